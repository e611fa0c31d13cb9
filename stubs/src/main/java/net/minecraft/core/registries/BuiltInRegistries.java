// Stand-in for Minecraft's built-in registries, the item registry holding the vanilla repair items.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>();
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        // Only three items are registered; attributes and mob effects start empty, unlike
        // Minecraft's.
        for (String name : List.of("iron_ingot", "gold_ingot", "netherite_ingot")) {
            ITEM.register(ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()));
        }
    }

    private BuiltInRegistries() {
    }
}
