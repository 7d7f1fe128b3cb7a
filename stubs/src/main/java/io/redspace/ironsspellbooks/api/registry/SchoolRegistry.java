// Stand-in for the spell mod's school registry; whoever runs the game registers schools into REGISTRY.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;

public final class SchoolRegistry {
    private static final IForgeRegistry<SchoolType> SCHOOLS_REGISTRY = new ForgeRegistry<>(new ResourceLocation(IronsSpellbooks.MODID, "schools"));
    public static final Supplier<IForgeRegistry<SchoolType>> REGISTRY = () -> SCHOOLS_REGISTRY;

    private SchoolRegistry() {}
}
