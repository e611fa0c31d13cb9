// Stand-in for Minecraft's Registry: each value registered once under its id, with one holder.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, Holder.Reference<T>> entries = new LinkedHashMap<>();

    /**
     * There is no freezing here: unlike Minecraft's registries, this one accepts registrations at
     * any time.
     */
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(id, value);
        if (entries.putIfAbsent(id, holder) != null) throw new IllegalStateException("Duplicate registration " + id);
        return holder;
    }

    public boolean containsKey(ResourceLocation id) {
        return entries.containsKey(id);
    }

    public T get(ResourceLocation id) {
        return getHolder(id).map(Holder::value).orElse(null);
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(entries.get(id));
    }
}
