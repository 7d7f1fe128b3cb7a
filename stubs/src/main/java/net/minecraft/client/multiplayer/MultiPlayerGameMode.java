// Stand-in for Minecraft's MultiPlayerGameMode: sends the player's slot clicks to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    private final LocalPlayer player;

    public MultiPlayerGameMode(LocalPlayer player) {
        this.player = player;
    }

    // Host: a shift-click on a slot, on the client menu, then on the server's menu of the same id while it is
    // still valid (the server ignores clicks on an invalid menu), then the sync.
    public void quickMove(AbstractContainerMenu clientMenu, int slotIndex) {
        clientMenu.quickMove(player, slotIndex);
        ServerPlayer server = player.server;
        AbstractContainerMenu menu = server.f_36096_;
        if (menu != null && menu.f_38840_ == clientMenu.f_38840_ && menu.m_6875_(server)) {
            menu.quickMove(server, slotIndex);
            menu.m_38946_();
        }
        server.syncInventory();
    }
}
