// The example start: does the host's part and no more. Starts the stand-in game on the client with the mod,
// registers a few schools and spells as the spell mod's content, gives the player a satchel and the scrolls
// named on the command line, presses the open key, clicks Deposit all, writes the screen as a PNG and prints
// the satchel's tooltip and any action-bar message.
// Arguments: <png path> [namespace:spell:level:count ...], e.g. satchel.png irons_spellbooks:fireball:3:5
package dev.zendera.scrollkeeperssatchel.example;

import dev.zendera.scrollkeeperssatchel.client.ScrollSatchelClientEvents;
import dev.zendera.scrollkeeperssatchel.common.ModItems;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import standin.Game;
import standin.Session;

public final class Example {
    public static void main(String[] args) throws Exception {
        Session session = new Session(Game.load(Dist.CLIENT, Files.createTempDirectory("config")));
        SchoolType fire = school("fire", 0xFF5522), ice = school("ice", 0x55CCFF), holy = school("holy", 0xFFE066);
        spell("fireball", fire, 1, 10);
        spell("firebolt", fire, 1, 10);
        spell("frostbolt", ice, 1, 10);
        spell("ice_block", ice, 1, 8);
        spell("heal", holy, 1, 10);
        spell("wisp", holy, 1, 5);

        session.give(new ItemStack(ModItems.SCROLL_SATCHEL.get()));
        for (int i = 1; i < args.length; i++) {
            String[] p = args[i].split(":");
            AbstractSpell spell = SpellRegistry.REGISTRY.get().getValue(new ResourceLocation(p[0], p[1]));
            if (spell == null) throw new IllegalArgumentException("unknown spell " + p[0] + ":" + p[1]);
            ItemStack scroll = new ItemStack(ItemRegistry.SCROLL.get(), Integer.parseInt(p[3]));
            ISpellContainer.createScrollContainer(spell, Integer.parseInt(p[2]), scroll);
            session.give(scroll);
        }

        session.pressKey(ScrollSatchelClientEvents.OPEN_KEY);
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) session.screen();
        screen.m_6375_(screen.getGuiLeft() + 188 + 30, screen.getGuiTop() + 54 + 9, 0);
        for (int i = 0; i < 20; i++) { // a second of game: the snapshot arrives, the deposit animation ends
            session.tick();
            Thread.sleep(50);
        }
        screen.renderImage(0, 0).writePng(Path.of(args[0]));

        session.tooltip(session.player.m_21120_(InteractionHand.MAIN_HAND)).forEach(c -> System.out.println(c.getString()));
        session.actionBar().forEach(c -> System.out.println("action bar: " + c.getString()));
    }

    private static SchoolType school(String name, int color) {
        ResourceLocation id = new ResourceLocation("irons_spellbooks", name);
        SchoolType school = new SchoolType(id, new TagKey<>(new ResourceLocation("irons_spellbooks", name + "_focus")),
                Component.m_237113_(title(name)).m_130938_(s -> s.m_178520_(color)));
        SchoolRegistry.REGISTRY.get().register(id, school);
        return school;
    }

    private static void spell(String name, SchoolType school, int min, int max) {
        AbstractSpell spell = new AbstractSpell(new ResourceLocation("irons_spellbooks", name), school, min, max) {
            @Override
            public MutableComponent getDisplayName(Player player) {
                return Component.m_237113_(title(name));
            }
        };
        SpellRegistry.REGISTRY.get().register(spell.getSpellResource(), spell);
    }

    private static String title(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1).replace('_', ' ');
    }
}
