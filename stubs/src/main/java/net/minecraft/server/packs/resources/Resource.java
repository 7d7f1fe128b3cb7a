// Stand-in for the game's Resource: one file found in the resources (here on the classpath).
package net.minecraft.server.packs.resources;

public class Resource {
}
