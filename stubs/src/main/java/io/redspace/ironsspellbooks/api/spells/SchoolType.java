// Stand-in for the spell mod's school of magic: an id, a focus item tag and a (coloured) display name.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public class SchoolType {
    private final ResourceLocation id;
    private final TagKey<Item> focus;
    private final Component displayName;

    public SchoolType(ResourceLocation id, TagKey<Item> focus, Component displayName) {
        this.id = id;
        this.focus = focus;
        this.displayName = displayName;
    }

    public ResourceLocation getId() {
        return id;
    }

    public TagKey<Item> getFocus() {
        return focus;
    }

    public Component getDisplayName() {
        return displayName;
    }
}
