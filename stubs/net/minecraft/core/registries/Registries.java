// Stand-in for Minecraft, not the real code.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class Registries {
    /**
     * The parent is null here, where Minecraft uses minecraft:root.
     */
    public static final ResourceKey<Registry<Level>> DIMENSION = new ResourceKey<>(null, ResourceLocation.fromNamespaceAndPath("minecraft", "dimension"));
}
