// Stand-in for NeoForge's DeferredHolder: names an entry now, holds it once it is registered.
package net.neoforged.neoforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceLocation id;
    private Holder<R> bound;

    DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    void bind(Registry<R> registry, R value) {
        bound = registry.register(id, value);
    }

    @Override
    public R value() {
        // Only a bind from its DeferredRegister fills this stub's holder, whereas NeoForge's
        // holder also looks its id up in the registry on access.
        return Objects.requireNonNull(bound, "Trying to access unbound value: " + id).value();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) value();
    }

    @Override
    public String getRegisteredName() {
        return id.toString();
    }
}
