// Stand-in for Minecraft's HopperBlockEntity: a hopper with 5 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class HopperBlockEntity extends RandomizableContainerBlockEntity {
    public HopperBlockEntity(BlockPos pos) {
        super(pos, 5);
    }
}
