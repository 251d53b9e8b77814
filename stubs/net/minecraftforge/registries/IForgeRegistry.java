// Stand-in for Forge's IForgeRegistry: the ids and values of one registry, in the order they were registered.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> {
    final String name;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();

    IForgeRegistry(String name) {
        this.name = name;
    }

    public ResourceLocation getKey(V value) {
        return values.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public V getValue(ResourceLocation key) {
        return values.get(key);
    }

    public <T extends V> T register(ResourceLocation key, T value) {
        values.put(key, value);
        return value;
    }
}
