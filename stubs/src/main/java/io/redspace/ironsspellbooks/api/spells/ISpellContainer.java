// Stand-in for the spell mod's spell container: a scroll keeps its spell id and level in its stack tag.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface ISpellContainer {
    String TAG = "SpellContainer";

    boolean isEmpty();

    SpellData getSpellAtIndex(int index);

    static boolean isSpellContainer(ItemStack stack) {
        return stack != null && stack.m_41783_() != null && stack.m_41783_().m_128425_(TAG, 10);
    }

    static ISpellContainer get(ItemStack stack) {
        CompoundTag tag = isSpellContainer(stack) ? stack.m_41783_().m_128469_(TAG) : new CompoundTag();
        String id = tag.m_128461_("id");
        return new Scroll(id.isEmpty() ? null : ResourceLocation.m_135820_(id), tag.m_128451_("level"));
    }

    static ISpellContainer createScrollContainer(AbstractSpell spell, int level, ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", spell.getSpellResource().toString());
        tag.m_128405_("level", level);
        stack.m_41784_().m_128365_(TAG, tag);
        return get(stack);
    }

    /** One spell slot read from a tag; the spell is looked up in the registry (unknown ids give none()). */
    record Scroll(ResourceLocation id, int level) implements ISpellContainer {
        public boolean isEmpty() {
            return id == null;
        }

        public SpellData getSpellAtIndex(int index) {
            if (index != 0 || id == null) return null;
            AbstractSpell spell = SpellRegistry.REGISTRY.get().getValue(id);
            return new SpellData(spell != null ? spell : SpellRegistry.none(), level);
        }
    }
}
