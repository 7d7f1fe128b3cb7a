/*
 * Starts the game for tests and sets up a small catalogue under the testmagic namespace. After
 * Game.load it registers two schools and three spells and keeps them in static fields that the
 * tests read. session() loads a client-side game with a new temporary config directory on every
 * call, so each call registers the schools and spells again and replaces the static fields. scroll
 * and satchel build the item stacks the tests store, deposit and pick up.
 */
package dev.zendera.scrollkeeperssatchel;

import dev.zendera.scrollkeeperssatchel.common.ModItems;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;

import standin.Game;
import standin.Session;

/** The game as the tests run it: the stand-in host with the mod loaded and a small spell catalogue. */
public final class TestGame {
    /**
     * Assigned by load, so these fields are null before the first load and refer to the latest
     * game's objects afterwards.
     */
    public static SchoolType fire;
    public static SchoolType ice;
    /** testmagic:fireball (fire, levels 1-3), testmagic:frostbolt (ice, 1-5), testmagic:spark (fire, 0-2). */
    public static AbstractSpell fireball;
    public static AbstractSpell frostbolt;
    public static AbstractSpell spark;

    private TestGame() {}

    /** Loads the game afresh on a Dist with a config dir of its own, leaving out the named optional mods. */
    public static Game load(Dist dist, Path configDir, String... leftOut) {
        Game game = Game.load(dist, configDir, leftOut);
        fire = school("fire", 0xFF5522);
        ice = school("ice", 0x55CCFF);
        // The schools are registered before the spells that are built with them.
        fireball = spell("fireball", fire, 1, 3);
        frostbolt = spell("frostbolt", ice, 1, 5);
        spark = spell("spark", fire, 0, 2);
        return game;
    }

    /** A single-player session on the client Dist with every optional mod present. */
    public static Session session() {
        try {
            // Each session gets its own config directory. deleteOnExit removes it at JVM exit only
            // if it is empty by then.
            Path config = Files.createTempDirectory("config");
            config.toFile().deleteOnExit();
            return new Session(load(Dist.CLIENT, config));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ResourceLocation id(String path) {
        return new ResourceLocation("testmagic", path);
    }

    private static SchoolType school(String name, int color) {
        // Each school gets the focus tag id <name>_focus and the display key
        // school.testmagic.<name>, styled with the given colour.
        SchoolType school = new SchoolType(id(name), new TagKey<>(id(name + "_focus")),
                Component.m_237115_("school.testmagic." + name).m_130938_(style -> style.m_178520_(color)));
        SchoolRegistry.REGISTRY.get().register(school.getId(), school);
        return school;
    }

    private static AbstractSpell spell(String name, SchoolType school, int min, int max) {
        AbstractSpell spell = new AbstractSpell(id(name), school, min, max) {};
        // Registered under its own resource id, which is how SpellCatalog and the scroll helpers
        // find it.
        SpellRegistry.REGISTRY.get().register(spell.getSpellResource(), spell);
        return spell;
    }

    public static ItemStack scroll(AbstractSpell spell, int level, int count) {
        // count is passed straight through, so scroll(spell, 1, 0) gives a zero-count stack.
        // StorageTest expects that stack not to read as a scroll key.
        ItemStack stack = new ItemStack(ItemRegistry.SCROLL.get(), count);
        ISpellContainer.createScrollContainer(spell, level, stack);
        return stack;
    }

    public static ItemStack satchel() {
        // A new satchel: its filter reads as ALL and its stored contents as empty.
        return new ItemStack(ModItems.SCROLL_SATCHEL.get());
    }
}
