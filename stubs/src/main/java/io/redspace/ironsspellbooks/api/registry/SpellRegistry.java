// Stand-in for the spell mod's spell registry; whoever runs the game registers spells into REGISTRY.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

public final class SpellRegistry {
    private static final IForgeRegistry<AbstractSpell> SPELLS_REGISTRY = new ForgeRegistry<>(new ResourceLocation(IronsSpellbooks.MODID, "spells"));
    public static final Supplier<IForgeRegistry<AbstractSpell>> REGISTRY = () -> SPELLS_REGISTRY;
    public static final DeferredRegister<AbstractSpell> SPELLS = DeferredRegister.create(SPELLS_REGISTRY, IronsSpellbooks.MODID);
    private static final RegistryObject<AbstractSpell> NONE = SPELLS.register("none",
            () -> new AbstractSpell(new ResourceLocation(IronsSpellbooks.MODID, "none"), null, 0, 0) {});

    private SpellRegistry() {}

    public static AbstractSpell none() {
        return NONE.get();
    }
}
