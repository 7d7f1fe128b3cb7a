// Stand-in for the game's NarrationElementOutput: where a widget puts what the narrator would say.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(String kind, Component text);
}
