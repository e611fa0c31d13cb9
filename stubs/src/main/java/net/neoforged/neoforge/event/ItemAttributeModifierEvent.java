// Stand-in for NeoForge's ItemAttributeModifierEvent: lets listeners change a stack's modifiers.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.Event;

public class ItemAttributeModifierEvent extends Event {
    private final ItemStack stack;
    private final List<ItemAttributeModifiers.Entry> entries;

    public ItemAttributeModifierEvent(ItemStack stack, ItemAttributeModifiers modifiers) {
        this.stack = stack;
        this.entries = new ArrayList<>(modifiers.modifiers());
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public boolean removeModifier(Holder<Attribute> attribute, ResourceLocation id) {
        return entries.removeIf(entry -> entry.attribute().equals(attribute) && entry.modifier().id().equals(id));
    }

    /** Adds the modifier in place of any with its id on that attribute. */
    public void replaceModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        removeModifier(attribute, modifier.id());
        entries.add(new ItemAttributeModifiers.Entry(attribute, modifier, slot));
    }

    public ItemAttributeModifiers build() {
        return new ItemAttributeModifiers(List.copyOf(entries));
    }
}
