package server.samurai;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The armor pieces of every set in ArmorData, registered as samurai_rpg:<set>_<part>. */
public final class SamuraiArmor {
    /** In the order of ArmorData's defense lists. */
    public static final List<ArmorItem.Type> PARTS = List.of(
            ArmorItem.Type.HELMET, ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS, ArmorItem.Type.BOOTS);

    private SamuraiArmor() {
    }

    static void register(IEventBus modBus) {
        DeferredRegister<Item> items = DeferredRegister.create(BuiltInRegistries.ITEM, Samurai.MOD_ID);
        for (String key : ArmorData.DEFAULTS.keySet()) {
            for (ArmorItem.Type type : PARTS) items.register(key + "_" + type.getName(), () -> new Piece(key, type));
        }
        items.register(modBus);
    }

    /** A piece of one set; its modifiers and stats follow that set's live values. */
    public static final class Piece extends ArmorItem {
        public final String key;

        Piece(String key, Type type) {
            super(type, new Properties());
            this.key = key;
        }

        @Override
        public ItemAttributeModifiers getDefaultAttributeModifiers() {
            return ArmorData.attributes(key, getType());
        }

        @Override
        public int getMaxDamage(ItemStack stack) {
            return getType().getDurability(ArmorData.stats(key).durability());
        }

        @Override
        public int getEnchantmentValue() {
            return ArmorData.stats(key).enchantability();
        }

        @Override
        public boolean isValidRepairItem(ItemStack stack, ItemStack repairCandidate) {
            return repairCandidate.getItem() == BuiltInRegistries.ITEM.get(ResourceLocation.parse(ArmorData.stats(key).repair()));
        }
    }
}
