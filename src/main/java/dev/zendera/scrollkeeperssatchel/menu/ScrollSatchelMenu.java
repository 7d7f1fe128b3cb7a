/*
 * Presents the satchel's screen to a player. The menu itself holds only the 36 player inventory
 * slots, while the bag's contents, auto-pickup flag and filter live on the satchel stack that the
 * locator resolves each time they are needed. On the server, each broadcast compares those three
 * values with the last ones sent and pushes a BagSnapshot when any of them differs. On the client,
 * acceptSnapshot stores them and the accessors read them back. Every server-side action resolves
 * the satchel first and does nothing once it is gone, and the actions that change inventories end
 * with a broadcast so the client sees the result.
 */
package dev.zendera.scrollkeeperssatchel.menu;

import dev.zendera.scrollkeeperssatchel.ScrollSatchelServerConfig;
import dev.zendera.scrollkeeperssatchel.common.BagLocator;
import dev.zendera.scrollkeeperssatchel.common.EntryAction;
import dev.zendera.scrollkeeperssatchel.common.ModItems;
import dev.zendera.scrollkeeperssatchel.common.ModMenus;
import dev.zendera.scrollkeeperssatchel.common.PickupFilter;
import dev.zendera.scrollkeeperssatchel.common.ScrollBagStorage;
import dev.zendera.scrollkeeperssatchel.component.ScrollBagContents;
import dev.zendera.scrollkeeperssatchel.network.ScrollSatchelNetwork;

import io.redspace.ironsspellbooks.registries.ItemRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

/** The satchel UI: shows the player's inventory slots; the bag contents are synced separately as snapshots. */
public final class ScrollSatchelMenu extends AbstractContainerMenu {
    /**
     * Slot positions are this origin plus 18 per column or row plus 1, so the first main-inventory
     * slot sits at (9, 167).
     */
    public static final int INV_X = 8;
    public static final int INV_Y = 166;
    /**
     * The constructor does not read this constant; it computes the hotbar row as INV_Y + 3 * 18 +
     * 5 = 225, which is this value plus the same 1-pixel offset.
     */
    public static final int HOTBAR_Y = 224;

    private final BagLocator locator;
    private final Player player;
    /**
     * Client-side copies of the bag state. They hold EMPTY, false and 0 until the first snapshot
     * arrives.
     */
    private ScrollBagContents clientContents = ScrollBagContents.EMPTY;
    private boolean clientAuto;
    private int clientFilter;
    /**
     * Server-side record of what was last sent. A null contents never equals real contents, and -1
     * matches no filter ordinal, so the first broadcast always sends a snapshot.
     */
    private ScrollBagContents lastSent;
    private boolean lastAuto;
    private int lastFilter = -1;

    /**
     * Adds the slots in a fixed order: menu indices 0..26 are inventory slots 9..35 and indices
     * 27..35 are the hotbar slots 0..8. The shift-click logic splits on index 27 and depends on
     * this order.
     */
    public ScrollSatchelMenu(final int containerId, final Inventory inventory, final BagLocator locator) {
        super(ModMenus.SCROLL_SATCHEL.get(), containerId);
        this.locator = locator;
        this.player = inventory.f_35978_;

        for (int row = 0; row < 3; ++row) { // the player's main inventory
            for (int column = 0; column < 9; ++column) {
                // Example: row 1, column 2 maps to inventory slot 2 + 9 + 9 = 20 and is drawn at
                // (8 + 36 + 1, 166 + 18 + 1) = (45, 185).
                m_38897_(new Slot(inventory, column + row * 9 + 9, INV_X + column * 18 + 1, INV_Y + row * 18 + 1));
            }
        }
        for (int column = 0; column < 9; ++column) { // the hotbar
            // The last main row is at y 203, so the next row would be at 221; the hotbar at 225
            // leaves an extra 4-pixel gap.
            m_38897_(new Slot(inventory, column, INV_X + column * 18 + 1, INV_Y + 3 * 18 + 5));
        }
    }

    /** Opens the bag for `player` from the item described by `locator`. */
    public static void open(final ServerPlayer player, final BagLocator locator) {
        // The locator is also written into the open-screen data, so the client side builds its
        // menu for the same satchel.
        NetworkHooks.openScreen(player, new SimpleMenuProvider(
                (containerId, inventory, openedBy) -> new ScrollSatchelMenu(containerId, inventory, locator),
                Component.m_237115_("container.scrollkeepers_satchel.scroll_satchel")), locator::write);
    }

    public BagLocator locator() {
        return this.locator;
    }

    /** Resolves the backing satchel stack, or empty when it is no longer reachable. */
    public ItemStack satchel() {
        // The stack is resolved again on every call rather than cached, so a satchel that was
        // moved or replaced by another item yields an empty stack.
        final ItemStack stack = this.locator.resolve(this.player);
        return stack.m_150930_(ModItems.SCROLL_SATCHEL.get()) ? stack : ItemStack.f_41583_;
    }

    /** The bag contents — server reads live data, the client shows the synced snapshot. */
    public ScrollBagContents contents() {
        // The branch follows the level's client flag. Client code therefore never reads the stack
        // directly and only sees what the last snapshot delivered.
        return this.player.m_9236_().f_46443_ ? this.clientContents : ScrollBagStorage.contents(satchel());
    }

    public boolean autoPickup() {
        return this.player.m_9236_().f_46443_ ? this.clientAuto : ScrollBagStorage.autoPickup(satchel());
    }

    public PickupFilter filter() {
        // The filter is carried as an ordinal int, so the server path converts the enum to its
        // ordinal and back through PickupFilter.of, matching the client path.
        return PickupFilter.of(this.player.m_9236_().f_46443_
                ? this.clientFilter : ScrollBagStorage.filter(satchel()).ordinal());
    }

    /**
     * This is only reached from ClientSnapshot.apply, after the container id has been checked.
     */
    public void acceptSnapshot(final ScrollBagContents contents, final boolean auto, final int filter) {
        this.clientFilter = filter;
        this.clientContents = contents;
        this.clientAuto = auto;
    }

    /** The menu stays valid while the satchel can still be resolved. */
    @Override
    public boolean m_6875_(final Player player) {
        // This returns false as soon as the locator stops finding a satchel stack, and every
        // network handler also uses it to ignore the menu.
        return !satchel().m_41619_();
    }

    /** Pushes fresh contents to the client only when the bag actually changed. */
    @Override
    public void m_38946_() {
        // The superclass call runs first so the ordinary slot sync happens; the bag comparison
        // below runs only for a server player.
        super.m_38946_();
        if (!(this.player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        final ItemStack satchel = satchel();
        if (satchel.m_41619_()) {
            return;
        }
        final ScrollBagContents now = ScrollBagStorage.contents(satchel);
        final boolean auto = ScrollBagStorage.autoPickup(satchel);
        final int filter = ScrollBagStorage.filter(satchel).ordinal();
        // Any single change triggers a full snapshot. For example, toggling auto-pickup alone
        // still resends the whole contents.
        if (!now.equals(this.lastSent) || auto != this.lastAuto || filter != this.lastFilter) {
            this.lastSent = now;
            this.lastAuto = auto;
            this.lastFilter = filter;
            // The snapshot carries this menu's container id, so the client can drop it when a
            // different menu is open.
            ScrollSatchelNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new ScrollSatchelNetwork.BagSnapshot(this.f_38840_, now, auto, filter));
        }
    }

    /** Forces a fresh snapshot on the next broadcast. */
    @Override
    public void m_150429_() {
        // Clearing only the contents is enough, because null never equals the current contents on
        // the next comparison.
        this.lastSent = null; // re-sync on the next broadcast
        super.m_150429_();
    }

    /** Shift-click: scrolls are deposited into the satchel; other stacks move between
     *  the main inventory and the hotbar. */
    @Override
    public ItemStack m_7648_(final Player player, final int index) {
        final Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        // The copy is taken before the stack is changed. Returning it reports that something
        // moved, and returning empty ends the shift-click.
        final ItemStack before = stack.m_41777_();
        if (stack.m_150930_(ItemRegistry.SCROLL.get())) { // a scroll shift-clicked into the satchel
            // The client does not predict the deposit; the result arrives through the slot sync
            // and the next snapshot.
            if (player.m_9236_().f_46443_) {
                return ItemStack.f_41583_; // the server performs the deposit
            }
            final ItemStack satchel = satchel();
            // The deposit works on the slot's own stack, so the slot is marked changed afterwards.
            // When nothing is stored (for example the satchel is full or gone), the scroll falls
            // through to the normal move below.
            if (!satchel.m_41619_() && ScrollBagStorage.depositScrollStack(satchel, stack) > 0) {
                slot.m_6654_();
                return before;
            }
        }
        // Example: index 30 (hotbar column 3) tries menu slots 0 to 26, while index 5 tries the
        // hotbar slots 27 to 35.
        final boolean moved = index < 27
                ? this.m_38903_(stack, 27, 36, false) // main inventory -> hotbar
                : this.m_38903_(stack, 0, 27, false); // hotbar -> main inventory
        if (!moved) {
            return ItemStack.f_41583_;
        }
        // A stack that was fully moved is replaced by the empty stack; a partly moved one only
        // marks the slot changed.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return before;
    }

    /** Server side: extracts the given spell entry from the satchel to the player. */
    public void takeEntry(final ServerPlayer player, final ResourceLocation spellId, final int level,
                          final EntryAction action) {
        final ItemStack satchel = satchel();
        // The level comes from a client packet, so values below 1 are rejected before any
        // extraction.
        if (satchel.m_41619_() || level < 1) {
            return;
        }
        if (ScrollBagStorage.extractToPlayer(player, satchel, spellId, level, action) > 0) {
            // The broadcast goes through the player's open menu, which the handler has already
            // confirmed to be this one.
            player.f_36096_.m_38946_(); // push the updated bag back to the client
        }
    }

    /** Server side: deposit every scroll in the main inventory, the hotbar and the offhand. */
    public void depositAll(final ServerPlayer player) {
        final ItemStack satchel = satchel();
        if (satchel.m_41619_()) {
            return;
        }
        final Inventory inv = player.m_150109_();
        // Armour slots 36..39 are not visited; only the hotbar, the main inventory and the offhand
        // are emptied of scrolls.
        for (int i = 0; i < 36; ++i) { // 0..8 hotbar, 9..35 main
            ScrollBagStorage.depositScrollStack(satchel, inv.m_8020_(i));
        }
        ScrollBagStorage.depositScrollStack(satchel, inv.m_8020_(BagLocator.OFFHAND));
        // A single broadcast after all deposits sends one snapshot instead of one per slot.
        player.f_36096_.m_38946_();
    }

    /** Server side: advance the pickup filter. */
    public void cycleFilter() {
        final ItemStack satchel = satchel();
        if (satchel.m_41619_()) {
            return;
        }
        // Nothing is broadcast here; the next broadcast notices the changed filter ordinal and
        // sends it.
        ScrollBagStorage.cycleFilter(satchel);
    }

    /**
     * Server side: moves scrolls from every accessible container within the configured
     * radius into the satchel. Hoppers, dispensers and containers with an unrolled loot
     * table are skipped.
     */
    public void depositNearby(final ServerPlayer player) {
        final ItemStack satchel = satchel();
        if (satchel.m_41619_()) {
            return;
        }
        // The loop walks the whole cube and then trims it to a sphere. Example: r = 4 visits 9 × 9
        // × 9 = 729 positions and keeps those whose squared distance is at most 16.
        final int r = ScrollSatchelServerConfig.CHEST_RADIUS.get();
        final Level level = player.m_9236_();
        final BlockPos center = player.m_20183_();
        final double limit = (double) r * r;
        int moved = 0;
        int containers = 0;
        for (final BlockPos pos : BlockPos.m_121940_(center.m_7918_(-r, -r, -r), center.m_7918_(r, r, r))) {
            // The player's squared distance to the block centre is compared with r * r, so no
            // square root is needed.
            if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > limit) {
                continue; // the AABB corners are beyond the real sphere
            }
            final BlockEntity be = level.m_7702_(pos);
            if (!(be instanceof RandomizableContainerBlockEntity container)
                    || be instanceof HopperBlockEntity || be instanceof DispenserBlockEntity
                    || be.m_187482_().m_128441_("LootTable") // unrolled loot table
                    || !container.m_7525_(player)) {
                continue;
            }
            // moved adds up every scroll taken, while containers counts only the containers that
            // actually gave something.
            final int n = ScrollBagStorage.depositFromContainer(satchel, container);
            if (n > 0) {
                moved += n;
                containers++;
            }
        }
        // Example: 12 scrolls from 3 chests produce the moved message with 12 and 3; when nothing
        // moves, the message shows the radius instead.
        player.m_5661_(moved > 0
                ? Component.m_237110_("message.scrollkeepers_satchel.chests.moved", moved, containers)
                : Component.m_237110_("message.scrollkeepers_satchel.chests.none", r), true);
        player.f_36096_.m_38946_();
    }

    /** Server side: flip the Auto-pickup setting. */
    public void toggleAutoPickup() {
        final ItemStack satchel = satchel();
        if (satchel.m_41619_()) {
            return;
        }
        // As with the filter, the new flag reaches the client through the next broadcast's
        // comparison.
        ScrollBagStorage.setAutoPickup(satchel, !ScrollBagStorage.autoPickup(satchel));
    }
}
