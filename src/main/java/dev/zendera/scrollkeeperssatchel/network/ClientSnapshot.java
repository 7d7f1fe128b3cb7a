/*
 * Applies a server BagSnapshot to the local player's open satchel menu only when that menu's
 * container id matches the snapshot's, so a snapshot for a menu that has since closed is dropped.
 */
package dev.zendera.scrollkeeperssatchel.network;

import dev.zendera.scrollkeeperssatchel.menu.ScrollSatchelMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/** Client-only snapshot application — kept in its own class so the dedicated server never loads client classes. */
final class ClientSnapshot {
    private ClientSnapshot() {
    }

    static void apply(final ScrollSatchelNetwork.BagSnapshot msg) {
        final LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null && player.f_36096_ instanceof ScrollSatchelMenu menu
                && menu.f_38840_ == msg.containerId()) {
            menu.acceptSnapshot(msg.contents(), msg.autoPickup(), msg.filter());
        }
    }
}
