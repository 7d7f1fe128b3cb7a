// Stand-in for a single-player game: the integrated server and the client, one player on each, and the player's actions.
package standin;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

public final class Session {
    public final Game game;
    public final Level serverLevel = new Level(false);
    public final Level clientLevel = new Level(true);
    public final ServerPlayer serverPlayer = new ServerPlayer(serverLevel);
    public final LocalPlayer player = new LocalPlayer(clientLevel);
    public final Minecraft minecraft = new Minecraft();

    public Session(Game game) {
        this.game = game;
        serverPlayer.client = player;
        player.server = serverPlayer;
        minecraft.f_91074_ = player;
        minecraft.f_91072_ = new MultiPlayerGameMode(player);
    }

    public void serverTick() {
        AbstractContainerMenu menu = serverPlayer.f_36096_;
        if (menu != null && !menu.m_6875_(serverPlayer)) {
            serverPlayer.m_6915_();
        } else if (menu != null) {
            menu.m_38946_();
        }
        serverPlayer.syncInventory();
    }

    public void clientTick() {
        // A client tick here is only these two ClientTickEvent posts; nothing else of the game's
        // client tick runs.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void tick() {
        serverTick();
        clientTick();
    }

    // The held item used on the client, then on the server; the two results in that order.
    public List<InteractionResultHolder<ItemStack>> useItem(InteractionHand hand) {
        InteractionResultHolder<ItemStack> client = player.m_21120_(hand).m_41720_().m_7203_(clientLevel, player, hand);
        InteractionResultHolder<ItemStack> server = serverPlayer.m_21120_(hand).m_41720_().m_7203_(serverLevel, serverPlayer, hand);
        return List.of(client, server);
    }

    public void pressKey(KeyMapping key) {
        key.press();
        clientTick();
    }

    // Returns whether a listener cancelled the pickup.
    public boolean pickup(ItemEntity entity) {
        EntityItemPickupEvent event = new EntityItemPickupEvent(serverPlayer, entity);
        // Only cancellation is checked here; the event's ALLOW or DENY result and the item
        // entity's pickup delay, which the game looks at, are ignored.
        MinecraftForge.EVENT_BUS.post(event);
        if (event.isCanceled()) {
            return true;
        }
        serverPlayer.m_150109_().m_36054_(entity.m_32055_());
        if (entity.m_32055_().m_41619_()) {
            entity.m_146870_();
        }
        return false;
    }

    public List<Component> tooltip(ItemStack stack) {
        return stack.m_41651_(player, TooltipFlag.NORMAL);
    }

    // Stacks as /give does: into the server inventory, then synced.
    public void give(ItemStack stack) {
        serverPlayer.m_150109_().m_36054_(stack);
        serverPlayer.syncInventory();
    }

    // The hotbar slot the player selects, on both sides.
    public void select(int slot) {
        serverPlayer.m_150109_().f_35977_ = slot;
        player.m_150109_().f_35977_ = slot;
    }

    public void setPos(double x, double y, double z) {
        serverPlayer.m_6034_(x, y, z);
        player.m_6034_(x, y, z);
    }

    public List<Component> actionBar() {
        return player.actionBar;
    }

    public Screen screen() {
        return minecraft.f_91080_;
    }
}
