// Stand-in for Minecraft's Item (with NeoForge's getMaxDamage): a plain item's defaults.
package net.minecraft.world.item;

import net.minecraft.world.item.component.ItemAttributeModifiers;

public class Item {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        return ItemAttributeModifiers.EMPTY;
    }

    public int getMaxDamage(ItemStack stack) {
        // Ignores the stack, where NeoForge reads the stack's max damage component.
        return properties.durability;
    }

    public int getEnchantmentValue() {
        return 0;
    }

    public boolean isValidRepairItem(ItemStack stack, ItemStack repairCandidate) {
        return false;
    }

    public static class Properties {
        private int durability;

        public Properties durability(int durability) {
            this.durability = durability;
            return this;
        }
    }
}
