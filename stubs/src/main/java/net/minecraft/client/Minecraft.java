// Stand-in for the game's Minecraft client: the player, the open screen, the font, resources.
package net.minecraft.client;

import java.util.Optional;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    // The GUI size screens are opened with; it fits a 256 x 256 panel.
    public static final int GUI_WIDTH = 320, GUI_HEIGHT = 260;
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public MultiPlayerGameMode f_91072_;
    private final ResourceManager resources = id -> Optional.ofNullable(Minecraft.class.getClassLoader()
            .getResource("assets/" + id.m_135827_() + "/" + id.m_135815_())).map(u -> new Resource());

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public ResourceManager m_91098_() {
        return resources;
    }
}
