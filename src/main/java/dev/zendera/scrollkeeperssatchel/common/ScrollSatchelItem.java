/*
 * Satchel item. Using it opens the satchel menu on the server for the slot of the hand in use. An
 * item override reports the stored auto-pickup flag, and the tooltip summarizes the contents and
 * the auto-pickup state. All of this state comes from ScrollBagStorage reading the stack's tag.
 */
package dev.zendera.scrollkeeperssatchel.common;

import dev.zendera.scrollkeeperssatchel.component.ScrollBagContents;
import dev.zendera.scrollkeeperssatchel.menu.ScrollSatchelMenu;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class ScrollSatchelItem extends Item {

    public ScrollSatchelItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player instanceof ServerPlayer serverPlayer) {
            // Only the server opens the menu, addressing the satchel by inventory slot: the
            // offhand becomes BagLocator.OFFHAND (40) and the main hand the selected hotbar slot,
            // which matches what InventorySlot.resolve reads back.
            int index = hand == InteractionHand.OFF_HAND ? BagLocator.OFFHAND : player.m_150109_().f_35977_;
            ScrollSatchelMenu.open(serverPlayer, new BagLocator.InventorySlot(index));
        }
        // The result is built with the level's client-side flag, so each side reports the use on
        // the same held stack.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Returns true exactly when the satchel's auto-pickup flag is set.
        return ScrollBagStorage.autoPickup(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        ScrollBagContents contents = ScrollBagStorage.contents(stack);
        // Shows the total scroll count and the number of stored entries, for example 12 scrolls
        // across 3 entries.
        tooltip.add(Component.m_237110_("item.scrollkeepers_satchel.scroll_satchel.stored",
                contents.totalScrolls(), contents.entries().size()).m_130940_(ChatFormatting.GRAY));

        boolean auto = ScrollBagStorage.autoPickup(stack);
        // The on/off word is colored green or red inside an otherwise gray line.
        tooltip.add(Component.m_237110_("item.scrollkeepers_satchel.scroll_satchel.auto_pickup",
                Component.m_237115_(auto ? "options.on" : "options.off")
                        .m_130940_(auto ? ChatFormatting.GREEN : ChatFormatting.RED))
                .m_130940_(ChatFormatting.GRAY));

        tooltip.add(Component.m_237115_("item.scrollkeepers_satchel.scroll_satchel.hint")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
