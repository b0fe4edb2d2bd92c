// Stand-in for Minecraft, not the real code.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();

    /**
     * Registering a path again replaces the value here, unlike Minecraft, which throws.
     */
    public void register(String path, T value) {
        this.byId.put(ResourceLocation.fromNamespaceAndPath("minecraft", path), value);
    }

    public ResourceLocation getKey(T value) {
        return this.byId.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public boolean containsKey(ResourceLocation id) {
        return this.byId.containsKey(id);
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(this.byId.get(id));
    }
}
