// Stand-in for the guide-book framework's page palettes.
package dev.zendera.arcaneframework.codex;

public enum CodexPalette {
    PARCHMENT
}
