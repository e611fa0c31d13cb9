package server.samurai;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's entry point: registers its content on the mod bus and hooks up the armor data. */
@Mod(Samurai.MOD_ID)
public final class Samurai {
    public static final String MOD_ID = "samurai_rpg";

    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(BuiltInRegistries.MOB_EFFECT, MOD_ID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, MOD_ID);

    public static final DeferredHolder<MobEffect, Bushido> BUSHIDO = EFFECTS.register("bushido", Bushido::new);
    public static final DeferredHolder<Item, Katana> KATANA = ITEMS.register("katana", () -> new Katana(new Item.Properties()));

    public Samurai(IEventBus modBus) {
        EFFECTS.register(modBus);
        ITEMS.register(modBus);
        SamuraiArmor.register(modBus);
        ArmorData.register(modBus);
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /** While it lasts, CombatData.bushido keeps a crit damage bonus on the player; it goes when the effect ends. */
    public static final class Bushido extends MobEffect {
        /** The spell power critical-hit attribute for stat, or null where that mod registers none. */
        public static Holder<Attribute> crit(String stat) {
            return BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.fromNamespaceAndPath("spell_power", "critical_" + stat)).orElse(null);
        }

        @Override
        public void removeAttributeModifiers(Player player) {
            Holder<Attribute> damage = crit("damage");
            if (damage != null) player.getAttribute(damage).removeModifier(CombatData.CRIT_DAMAGE);
        }
    }

    /** The katana: holding it lets the focus pose take over the player model. */
    public static final class Katana extends Item {
        public Katana(Properties properties) {
            super(properties);
        }
    }
}
