// Stand-in for Minecraft's ServerPlayer: the server's player, joined to the client's player of the session.
package net.minecraft.server.level;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    // Host: the connected client's player, null when none
    public LocalPlayer client;
    private int containerCounter;

    public ServerPlayer(Level level) {
        super(level);
    }

    // As the game: container ids cycle 1..100.
    public int nextContainerId() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (client != null) {
            client.m_5661_(message, actionBar);
        }
    }

    // Closes the open menu here and on the client, with its screen.
    @Override
    public void m_6915_() {
        super.m_6915_();
        if (client != null) {
            client.closeLocal();
        }
    }

    // Host: the game's slot sync, through the open menu only: its slots of this inventory, or every slot
    // while the player's own inventory menu (no other menu) is open.
    public void syncInventory() {
        if (client == null) {
            return;
        }
        Inventory from = m_150109_(), to = client.m_150109_();
        if (f_36096_ == null) {
            for (int i = 0; i < from.m_6643_(); i++) {
                to.m_6836_(i, from.m_8020_(i).m_41777_());
            }
            return;
        }
        for (Slot slot : f_36096_.f_38839_) {
            if (slot.f_40218_ == from) {
                to.m_6836_(slot.getContainerSlot(), slot.m_7993_().m_41777_());
            }
        }
    }
}
