// Stand-in for the spell mod's spell: an id, a school and a level range.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractSpell {
    private final ResourceLocation id;
    private final SchoolType school;
    private final int minLevel;
    private final int maxLevel;

    /**
     * Id and school are constructor arguments here; in the spell mod, subclasses override
     * getSpellResource and getSchoolType instead.
     */
    protected AbstractSpell(ResourceLocation id, SchoolType school, int minLevel, int maxLevel) {
        this.id = id;
        this.school = school;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
    }

    public ResourceLocation getSpellResource() {
        return id;
    }

    public SchoolType getSchoolType() {
        return school;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public MutableComponent getDisplayName(Player player) {
        return Component.m_237115_("spell." + id.m_135827_() + "." + id.m_135815_());
    }

    public ResourceLocation getSpellIconResource() {
        return new ResourceLocation(id.m_135827_(), "textures/gui/spell_icons/" + id.m_135815_() + ".png");
    }
}
