// Stand-in for Minecraft's RandomizableContainerBlockEntity: a container block that may hold a loot table or a lock.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items;
    private ResourceLocation lootTable;
    private boolean locked;

    protected RandomizableContainerBlockEntity(BlockPos pos, int size) {
        super(pos);
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public void setLootTable(ResourceLocation lootTable) {
        this.lootTable = lootTable;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean m_7525_(Player player) {
        return !locked;
    }

    @Override
    public CompoundTag m_187482_() {
        CompoundTag tag = super.m_187482_();
        if (lootTable != null) tag.m_128359_("LootTable", lootTable.toString());
        return tag;
    }

    @Override
    public int m_6643_() {
        return items.length;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // The game first fills the slots from a set loot table; here the loot table is never
        // rolled.
        return items[slot];
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /**
     * Empty here; the game's marks the block entity as changed.
     */
    @Override
    public void m_6596_() {
    }
}
