/*
 * Declares one channel and the packets between the satchel screen and the server. The button
 * packets carry no data, and each handler runs on the main thread through enqueueWork. It checks
 * that the sender has a valid ScrollSatchelMenu open and then calls the matching menu method.
 * ScrollEntryAction also carries a container id and acts only on that exact menu. BagSnapshot
 * travels the other way and reaches the menu through ClientSnapshot. register must run before any
 * packet is sent, and both sides must register the messages in the same order.
 */
package dev.zendera.scrollkeeperssatchel.network;

import dev.zendera.scrollkeeperssatchel.common.BagLocator;
import dev.zendera.scrollkeeperssatchel.common.EntryAction;
import dev.zendera.scrollkeeperssatchel.component.ScrollBagContents;
import dev.zendera.scrollkeeperssatchel.menu.ScrollSatchelMenu;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** Client<->server packets. */
public final class ScrollSatchelNetwork {
    /**
     * Both sides accept only an equal version string, so any change to the packet layout needs a
     * new value here.
     */
    private static final String PROTOCOL = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("scrollkeepers_satchel", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals);

    private ScrollSatchelNetwork() {
    }

    /** Client -> server: open the player's satchel. */
    public record OpenScrollBag() {
    }

    /** Client -> server: deposit every scroll in the player inventory. */
    public record DepositAll() {
    }

    /** Client -> server: flip Auto-pickup. */
    public record ToggleAutoPickup() {
    }

    /** Client -> server: advance the pickup filter. */
    public record CycleFilter() {
    }

    /** Client -> server: deposit scrolls from accessible containers near the player. */
    public record DepositNearby() {
    }

    /** Client -> server: act on one spell entry of the open satchel. */
    public record ScrollEntryAction(int containerId, ResourceLocation spellId, int level, EntryAction action) {
    }

    /** Server -> client: the open bag's current contents (+ its settings). */
    public record BagSnapshot(int containerId, ScrollBagContents contents, boolean autoPickup, int filter) {
    }

    public static void register() {
        // Ids follow registration order: OpenScrollBag is 0, the button packets are 1 to 4,
        // ScrollEntryAction is 5 and BagSnapshot is 6. Reordering these calls changes the ids on
        // the wire.
        int id = 0;
        CHANNEL.registerMessage(id++, OpenScrollBag.class, (msg, buf) -> {
        }, buf -> new OpenScrollBag(), ScrollSatchelNetwork::handleOpen);
        CHANNEL.registerMessage(id++, DepositAll.class, (msg, buf) -> {
        }, buf -> new DepositAll(), ScrollSatchelNetwork::handleDepositAll);
        CHANNEL.registerMessage(id++, ToggleAutoPickup.class, (msg, buf) -> {
        }, buf -> new ToggleAutoPickup(), ScrollSatchelNetwork::handleToggle);
        CHANNEL.registerMessage(id++, CycleFilter.class, (msg, buf) -> {
        }, buf -> new CycleFilter(), ScrollSatchelNetwork::handleCycleFilter);
        CHANNEL.registerMessage(id++, DepositNearby.class, (msg, buf) -> {
        }, buf -> new DepositNearby(), ScrollSatchelNetwork::handleDepositNearby);
        CHANNEL.registerMessage(id++, ScrollEntryAction.class, (msg, buf) -> {
            // The write order is container id, spell id, level, then action ordinal, and the
            // decoder must read in exactly this order. Because the action travels as an ordinal,
            // reordering EntryAction changes what received values mean.
            buf.m_130130_(msg.containerId());
            buf.m_130085_(msg.spellId());
            buf.m_130130_(msg.level());
            buf.m_130130_(msg.action().ordinal());
        }, buf -> new ScrollEntryAction(buf.m_130242_(), buf.m_130281_(), buf.m_130242_(),
                EntryAction.byId(buf.m_130242_())), ScrollSatchelNetwork::handleEntry);
        // This is the last registration, so the id is used without incrementing.
        CHANNEL.registerMessage(id, BagSnapshot.class, (msg, buf) -> {
            buf.m_130130_(msg.containerId());
            // The contents are written between the id and the flag; ScrollBagContents.read must
            // consume exactly what write produced, or the boolean and filter are read from the
            // wrong bytes.
            msg.contents().write(buf);
            buf.writeBoolean(msg.autoPickup());
            buf.m_130130_(msg.filter());
        }, buf -> new BagSnapshot(buf.m_130242_(), ScrollBagContents.read(buf), buf.readBoolean(),
                buf.m_130242_()), ScrollSatchelNetwork::handleSnapshot);
    }

    /** The player's open satchel menu with the given id, or null when there is none. */
    private static ScrollSatchelMenu openMenu(final ServerPlayer player, final int containerId) {
        // A menu counts only if its id matches the packet's id and the satchel is still reachable.
        // This stops an entry action sent for an earlier screen from acting on a newer one.
        return player.f_36096_ instanceof ScrollSatchelMenu menu
                && menu.f_38840_ == containerId && menu.m_6875_(player) ? menu : null;
    }

    private static void handleOpen(final OpenScrollBag msg, final Supplier<NetworkEvent.Context> ctx) {
        // The work is deferred to the main thread, and the sender is read inside it. A null sender
        // means there is no server player, and nothing happens.
        ctx.get().enqueueWork(() -> {
            final ServerPlayer player = ctx.get().getSender();
            if (player == null) {
                return;
            }
            // When no satchel is found, the player gets the no-satchel message instead of a
            // screen.
            BagLocator.find(player).ifPresentOrElse(
                    locator -> ScrollSatchelMenu.open(player, locator),
                    () -> player.m_5661_(Component.m_237115_("message.scrollkeepers_satchel.no_satchel"), true));
        });
        // The packet is marked handled at once, while the queued work runs later.
        ctx.get().setPacketHandled(true);
    }

    private static void handleDepositAll(final DepositAll msg, final Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            final ServerPlayer player = ctx.get().getSender();
            // The button handlers check only that a valid satchel menu is open, not its container
            // id.
            if (player != null && player.f_36096_ instanceof ScrollSatchelMenu menu && menu.m_6875_(player)) {
                menu.depositAll(player);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    private static void handleToggle(final ToggleAutoPickup msg, final Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            final ServerPlayer player = ctx.get().getSender();
            if (player != null && player.f_36096_ instanceof ScrollSatchelMenu menu && menu.m_6875_(player)) {
                menu.toggleAutoPickup();
            }
        });
        ctx.get().setPacketHandled(true);
    }

    private static void handleCycleFilter(final CycleFilter msg, final Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            final ServerPlayer player = ctx.get().getSender();
            if (player != null && player.f_36096_ instanceof ScrollSatchelMenu menu && menu.m_6875_(player)) {
                menu.cycleFilter();
            }
        });
        ctx.get().setPacketHandled(true);
    }

    private static void handleDepositNearby(final DepositNearby msg, final Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            final ServerPlayer player = ctx.get().getSender();
            if (player != null && player.f_36096_ instanceof ScrollSatchelMenu menu && menu.m_6875_(player)) {
                menu.depositNearby(player);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    private static void handleEntry(final ScrollEntryAction msg, final Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            final ServerPlayer player = ctx.get().getSender();
            if (player == null) {
                return;
            }
            // Unlike the button packets, this one uses openMenu, so a mismatched container id is
            // ignored.
            final ScrollSatchelMenu menu = openMenu(player, msg.containerId());
            if (menu != null) {
                menu.takeEntry(player, msg.spellId(), msg.level(), msg.action());
            }
        });
        ctx.get().setPacketHandled(true);
    }

    private static void handleSnapshot(final BagSnapshot msg, final Supplier<NetworkEvent.Context> ctx) {
        // The client-only code runs only on the client distribution, so ClientSnapshot and its
        // client classes are never loaded on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSnapshot.apply(msg)));
        ctx.get().setPacketHandled(true);
    }
}
