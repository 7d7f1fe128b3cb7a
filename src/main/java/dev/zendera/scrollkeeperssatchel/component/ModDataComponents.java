/*
 * Declares three item data components in the scrollkeepers_satchel namespace through one deferred
 * register: the bag's scroll list, an auto-pickup flag and a pickup filter number. Each is
 * persistent, so it is written with the item's saved data, and network-synchronized, so clients
 * receive the same values. The filter's save codec accepts only 0 to 2, while its network codec is
 * a plain variable-length int.
 */
package dev.zendera.scrollkeeperssatchel.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the data components that hold a Scroll Satchel's contents and options. */
public final class ModDataComponents {
    /**
     * The holders below resolve only after this register has been attached to the mod event bus
     * and registration has run; reading them earlier fails.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "scrollkeepers_satchel");

    /** The bag's listed scrolls — Codec for saving, stream codec for syncing. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ScrollBagContents>> SCROLL_BAG_CONTENTS =
            COMPONENTS.registerComponentType("scroll_bag_contents",
                    b -> b.persistent(ScrollBagContents.CODEC).networkSynchronized(ScrollBagContents.STREAM_CODEC));

    /** Whether the satchel picks up scrolls automatically. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> AUTO_PICKUP =
            COMPONENTS.registerComponentType("auto_pickup",
                    b -> b.persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL));

    /** The pickup filter mode, from 0 to 2. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> PICKUP_FILTER =
            COMPONENTS.registerComponentType("pickup_filter",
                    b -> b.persistent(Codec.intRange(0, 2)).networkSynchronized(ByteBufCodecs.VAR_INT));

    private ModDataComponents() {}
}
