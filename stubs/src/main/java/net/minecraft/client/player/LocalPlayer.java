// Stand-in for Minecraft's LocalPlayer: the client's player, joined to the server's player of the session.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    // Host: this player on the server
    public ServerPlayer server;
    // Host: action-bar messages shown, oldest first
    public final List<Component> actionBar = new ArrayList<>();

    public LocalPlayer(Level level) {
        super(level);
    }

    // Chat messages are not kept: nothing reads them.
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) {
            this.actionBar.add(message);
        }
    }

    @Override
    public void m_6915_() {
        server.m_6915_();
    }

    // Host: the client side of closing a menu (its menu and screen).
    public void closeLocal() {
        f_36096_ = null;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ != null) {
            minecraft.m_91152_(null);
        }
    }
}
