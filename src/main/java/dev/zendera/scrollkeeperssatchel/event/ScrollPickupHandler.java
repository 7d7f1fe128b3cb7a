/*
 * Diverts a picked-up spell scroll into the first carried satchel that has auto-pickup on and
 * whose filter accepts it. Only server players and stacks that ScrollBagStorage reads as scrolls
 * are handled; anything else passes through untouched.
 */
package dev.zendera.scrollkeeperssatchel.event;

import dev.zendera.scrollkeeperssatchel.common.BagLocator;
import dev.zendera.scrollkeeperssatchel.common.ScrollBagStorage;
import dev.zendera.scrollkeeperssatchel.common.SpellKey;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ScrollPickupHandler {
    private ScrollPickupHandler() {}

    @SubscribeEvent
    public static void onPickup(EntityItemPickupEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemEntity entity = event.getItem();
        ItemStack ground = entity.m_32055_();
        Optional<SpellKey> key = ScrollBagStorage.readScrollKey(ground);
        if (key.isEmpty()) return;

        int moved = 0;
        for (ItemStack satchel : BagLocator.carried(player)) {
            if (!ScrollBagStorage.autoPickup(satchel) || !ScrollBagStorage.matchesFilter(satchel, key.get())) {
                continue;
            }
            // Satchels are tried in BagLocator order, and the loop stops at the first one that
            // takes any scrolls, so a single pickup never splits across satchels.
            moved = ScrollBagStorage.add(satchel, key.get().spellId(), key.get().level(), ground.m_41613_());
            if (moved > 0) break;
        }
        // Nothing stored: leave the pickup to the normal handling.
        if (moved <= 0) return;

        // The ground stack shrinks by the amount stored, and the event is cancelled so normal
        // pickup does not also run; the entity is discarded only once its stack is empty, leaving
        // any remainder on the ground.
        ground.m_41774_(moved);
        player.m_7938_(entity, moved);
        event.setCanceled(true);
        if (ground.m_41619_()) entity.m_146870_();
    }
}
