// Stand-in for Minecraft's ArmorItem: an item worn in the slot of its type.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final Type type;

    /**
     * Takes no armor material and keeps Item's empty default modifiers, where Minecraft's material
     * gives armor and toughness modifiers.
     */
    public ArmorItem(Type type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, 11, "helmet"),
        CHESTPLATE(EquipmentSlot.CHEST, 16, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, 15, "leggings"),
        BOOTS(EquipmentSlot.FEET, 13, "boots");

        private final EquipmentSlot slot;
        private final int durability;
        private final String name;

        Type(EquipmentSlot slot, int durability, String name) {
            this.slot = slot;
            this.durability = durability;
            this.name = name;
        }

        public EquipmentSlot getSlot() {
            return slot;
        }

        /** The slot's vanilla base durability times the multiplier. */
        public int getDurability(int multiplier) {
            return durability * multiplier;
        }

        public String getName() {
            return name;
        }
    }
}
