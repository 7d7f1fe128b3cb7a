/*
 * Defines the satchel's custom packets and binds each one to its codec and handler. Five empty
 * client-to-server requests and one entry action drive the open bag menu, and one server-to-client
 * snapshot carries the bag state back for display. Every handler moves its work onto the main
 * thread with enqueueWork. Server handlers act only when the player's current container is a
 * still-valid ScrollSatchelMenu. The client handler applies a snapshot only to the menu whose
 * container id it names.
 */
package dev.zendera.scrollkeeperssatchel.network;

import dev.zendera.scrollkeeperssatchel.common.BagLocator;
import dev.zendera.scrollkeeperssatchel.common.EntryAction;
import dev.zendera.scrollkeeperssatchel.component.ScrollBagContents;
import dev.zendera.scrollkeeperssatchel.menu.ScrollSatchelMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Custom payloads of the Scroll Satchel and their handlers. */
public final class ScrollSatchelPayloads {
    private ScrollSatchelPayloads() {}

    /**
     * Builds a packet id under the mod's namespace. Each path must be used by only one payload,
     * because the registrar keys handlers by this id.
     */
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> payloadType(String path) {
        return new CustomPacketPayload.Type<>(
                ResourceLocation.fromNamespaceAndPath("scrollkeepers_satchel", path));
    }

    // Client -> server: opening the bag and bag actions.

    public record OpenScrollBag() implements CustomPacketPayload {
        public static final Type<OpenScrollBag> TYPE = payloadType("open_scroll_bag");
        /**
         * The record has no fields, so the unit codec writes no bytes and always decodes to this
         * one shared instance. The four other empty requests below use the same pattern.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenScrollBag> STREAM_CODEC = StreamCodec.unit(new OpenScrollBag());
        @Override public Type<OpenScrollBag> type() { return TYPE; }
    }

    public record DepositAll() implements CustomPacketPayload {
        public static final Type<DepositAll> TYPE = payloadType("deposit_all");
        public static final StreamCodec<RegistryFriendlyByteBuf, DepositAll> STREAM_CODEC = StreamCodec.unit(new DepositAll());
        @Override public Type<DepositAll> type() { return TYPE; }
    }

    public record ToggleAutoPickup() implements CustomPacketPayload {
        public static final Type<ToggleAutoPickup> TYPE = payloadType("toggle_auto_pickup");
        public static final StreamCodec<RegistryFriendlyByteBuf, ToggleAutoPickup> STREAM_CODEC = StreamCodec.unit(new ToggleAutoPickup());
        @Override public Type<ToggleAutoPickup> type() { return TYPE; }
    }

    public record CycleFilter() implements CustomPacketPayload {
        public static final Type<CycleFilter> TYPE = payloadType("cycle_filter");
        public static final StreamCodec<RegistryFriendlyByteBuf, CycleFilter> STREAM_CODEC = StreamCodec.unit(new CycleFilter());
        @Override public Type<CycleFilter> type() { return TYPE; }
    }

    public record DepositNearby() implements CustomPacketPayload {
        public static final Type<DepositNearby> TYPE = payloadType("deposit_nearby");
        public static final StreamCodec<RegistryFriendlyByteBuf, DepositNearby> STREAM_CODEC = StreamCodec.unit(new DepositNearby());
        @Override public Type<DepositNearby> type() { return TYPE; }
    }

    /** Applies {@code action} to the bag entry for the given spell and level. */
    public record ScrollEntryAction(int containerId, ResourceLocation spellId, int level, EntryAction action)
            implements CustomPacketPayload {
        public static final Type<ScrollEntryAction> TYPE = payloadType("scroll_entry_action");
        /**
         * Fields go onto the wire in the listed order: container id, spell id, level, action.
         * Encoder and decoder share this one list, so reordering it changes the wire format on
         * both sides at once.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ScrollEntryAction> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, ScrollEntryAction::containerId,
                ResourceLocation.STREAM_CODEC, ScrollEntryAction::spellId,
                ByteBufCodecs.VAR_INT, ScrollEntryAction::level,
                EntryAction.STREAM_CODEC, ScrollEntryAction::action,
                ScrollEntryAction::new);
        @Override public Type<ScrollEntryAction> type() { return TYPE; }
    }

    // Server -> client: state of the open bag menu.

    public record BagSnapshot(int containerId, ScrollBagContents contents, boolean autoPickup, int filter)
            implements CustomPacketPayload {
        public static final Type<BagSnapshot> TYPE = payloadType("bag_snapshot");
        /**
         * The wire order is container id, contents, auto-pickup flag, filter. The filter travels
         * as a bare var-int, so the range limit of the save codec plays no part here.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, BagSnapshot> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, BagSnapshot::containerId,
                ScrollBagContents.STREAM_CODEC, BagSnapshot::contents,
                ByteBufCodecs.BOOL, BagSnapshot::autoPickup,
                ByteBufCodecs.VAR_INT, BagSnapshot::filter,
                BagSnapshot::new);
        @Override public Type<BagSnapshot> type() { return TYPE; }
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Client and server must register the same version string for this namespace. If they
        // differ, NeoForge treats the channels as mismatched when the player connects.
        final PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(OpenScrollBag.TYPE, OpenScrollBag.STREAM_CODEC, ScrollSatchelPayloads::handleOpen);
        registrar.playToServer(DepositAll.TYPE, DepositAll.STREAM_CODEC, ScrollSatchelPayloads::handleDepositAll);
        registrar.playToServer(ToggleAutoPickup.TYPE, ToggleAutoPickup.STREAM_CODEC, ScrollSatchelPayloads::handleToggle);
        registrar.playToServer(CycleFilter.TYPE, CycleFilter.STREAM_CODEC, ScrollSatchelPayloads::handleCycleFilter);
        registrar.playToServer(DepositNearby.TYPE, DepositNearby.STREAM_CODEC, ScrollSatchelPayloads::handleDepositNearby);
        registrar.playToServer(ScrollEntryAction.TYPE, ScrollEntryAction.STREAM_CODEC, ScrollSatchelPayloads::handleEntry);
        // This is the only payload accepted in the server-to-client direction; the six registered
        // above are accepted only from the client.
        registrar.playToClient(BagSnapshot.TYPE, BagSnapshot.STREAM_CODEC, ScrollSatchelPayloads::handleSnapshot);
    }

    /** The open scroll bag menu for this player, if it matches {@code containerId}. */
    private static ScrollSatchelMenu openMenu(IPayloadContext context, int containerId) {
        // Returns null unless three checks all pass: the player's current menu is a satchel menu,
        // its id equals the one in the packet, and it is still valid. For example, if a player
        // closes menu 3 and opens menu 4, a delayed action tagged 3 finds no menu and is dropped.
        return context.player().containerMenu instanceof ScrollSatchelMenu menu
                && menu.containerId == containerId
                && menu.stillValid(context.player()) ? menu : null;
    }

    private static void handleOpen(OpenScrollBag payload, IPayloadContext context) {
        // Payload handlers can be called off the main thread, so inventory and menu work is queued
        // to run on the main thread instead.
        context.enqueueWork(() -> {
            // On the server the context player is normally a ServerPlayer; this guard returns for
            // any other player type.
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            // With no satchel found, the player gets a translated message; the true argument shows
            // it above the hotbar rather than in chat.
            BagLocator.find(player).ifPresentOrElse(
                    locator -> ScrollSatchelMenu.open(player, locator),
                    () -> player.displayClientMessage(Component.translatable("message.scrollkeepers_satchel.no_satchel"), true));
        });
    }

    private static void handleDepositAll(DepositAll payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Unlike the entry action, these four requests carry no container id, so they go to
            // whichever satchel menu is currently open and valid.
            if (context.player() instanceof ServerPlayer player
                    && player.containerMenu instanceof ScrollSatchelMenu menu && menu.stillValid(player)) {
                menu.depositAll(player);
            }
        });
    }

    private static void handleToggle(ToggleAutoPickup payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player
                    && player.containerMenu instanceof ScrollSatchelMenu menu && menu.stillValid(player)) {
                menu.toggleAutoPickup();
            }
        });
    }

    private static void handleCycleFilter(CycleFilter payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player
                    && player.containerMenu instanceof ScrollSatchelMenu menu && menu.stillValid(player)) {
                menu.cycleFilter();
            }
        });
    }

    private static void handleDepositNearby(DepositNearby payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player
                    && player.containerMenu instanceof ScrollSatchelMenu menu && menu.stillValid(player)) {
                menu.depositNearby(player);
            }
        });
    }

    private static void handleEntry(ScrollEntryAction payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            // The container-id check in openMenu ties this action to the exact menu the client
            // built it for.
            final ScrollSatchelMenu menu = openMenu(context, payload.containerId());
            if (menu != null) {
                // The spell id, level and action reach takeEntry exactly as they were decoded from
                // the packet.
                menu.takeEntry(player, payload.spellId(), payload.level(), payload.action());
            }
        });
    }

    private static void handleSnapshot(BagSnapshot payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // On the client, only the container id is compared, with no stillValid check. A
            // snapshot that arrives after its menu has been replaced by another satchel menu is
            // therefore ignored.
            if (context.player().containerMenu instanceof ScrollSatchelMenu menu
                    && menu.containerId == payload.containerId()) {
                menu.acceptSnapshot(payload.contents(), payload.autoPickup(), payload.filter());
            }
        });
    }
}
