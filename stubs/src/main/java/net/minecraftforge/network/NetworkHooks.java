// Stand-in for Forge's NetworkHooks: opens a menu on the server and its screen on the player's client.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class NetworkHooks {
    private NetworkHooks() {
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.f_36096_ != null) {
            player.m_6915_();
        }
        int id = player.nextContainerId();
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        player.f_36096_ = menu;
        FriendlyByteBuf extra = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extra);
        if (player.client != null) {
            openOnClient(player.client, menu.m_6772_(), id, extra, provider.m_5446_());
        }
        menu.m_150429_();
    }

    // What the client does with the open-screen packet: its own menu from the bytes, then the bound screen.
    private static void openOnClient(LocalPlayer player, MenuType<?> type, int id, FriendlyByteBuf extra, Component title) {
        AbstractContainerMenu menu = type.create(id, player.m_150109_(), extra);
        player.f_36096_ = menu;
        Screen screen = MenuScreens.create(type, menu, player.m_150109_(), title);
        if (screen != null) {
            Minecraft.m_91087_().m_91152_(screen);
        }
    }
}
