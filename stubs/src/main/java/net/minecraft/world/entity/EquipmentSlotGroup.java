// Stand-in for Minecraft's EquipmentSlotGroup: the slots an item's modifier applies in, one slot each here.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD;

    public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
        return valueOf(slot.name());
    }

    public boolean test(EquipmentSlot slot) {
        return this == bySlot(slot);
    }
}
