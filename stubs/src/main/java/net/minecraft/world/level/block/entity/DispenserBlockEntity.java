// Stand-in for Minecraft's DispenserBlockEntity: a dispenser with 9 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class DispenserBlockEntity extends RandomizableContainerBlockEntity {
    public DispenserBlockEntity(BlockPos pos) {
        super(pos, 9);
    }
}
