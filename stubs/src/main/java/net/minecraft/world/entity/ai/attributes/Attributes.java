// Stand-in for Minecraft's Attributes: the vanilla player stats used here, with their player base values.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    public static final Holder<Attribute> ARMOR = register("generic.armor", 0);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = register("generic.armor_toughness", 0);
    /**
     * These are player bases, unlike Minecraft's defaults of 2 for attack damage and 0.7 for
     * movement speed.
     */
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage", 1);
    public static final Holder<Attribute> ATTACK_SPEED = register("generic.attack_speed", 4);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("generic.knockback_resistance", 0);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("generic.movement_speed", 0.1);
    public static final Holder<Attribute> SNEAKING_SPEED = register("player.sneaking_speed", 0.3);

    private Attributes() {
    }

    private static Holder<Attribute> register(String name, double base) {
        return BuiltInRegistries.ATTRIBUTE.register(ResourceLocation.withDefaultNamespace(name), new Attribute(base));
    }
}
