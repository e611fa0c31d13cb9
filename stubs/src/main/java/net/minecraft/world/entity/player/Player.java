// Stand-in for Minecraft's Player: stats, effects and equipment, and the effects' countdown each tick.
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.WalkAnimationState;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    public Player(Level level) {
        super(level);
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Creates any attribute on demand, unlike Minecraft, which gives null for one the entity
        // lacks.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public void addEffect(MobEffectInstance instance) {
        // Replaces a present instance, unlike Minecraft, which merges it with the stronger or
        // longer one.
        effects.put(instance.getEffect(), instance);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }

    /** Puts the stack in the slot, moving the slot's stat modifiers from the old stack to the new one. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // Swaps modifiers at once, unlike Minecraft, which moves them on the entity's next tick.
        getItemBySlot(slot).getAttributeModifiers().forEach(slot, (attribute, modifier) ->
                getAttribute(attribute).removeModifier(modifier.id()));
        equipment.put(slot, stack);
        stack.getAttributeModifiers().forEach(slot, (attribute, modifier) ->
                getAttribute(attribute).addTransientModifier(modifier));
    }

    /** Counts the effects down; an effect that runs out is removed and told so. */
    public void tick() {
        tickCount++;
        effects.values().removeIf(instance -> {
            if (instance.tick()) return false;
            instance.getEffect().value().removeAttributeModifiers(this);
            return true;
        });
    }
}
