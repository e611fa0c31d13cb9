// Stand-in for the spell engine's mod class, with the spell power attributes it brings: registers
// spell_power:critical_damage when the mod bus posts RegisterEvent.
package net.spell_engine;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("spell_engine")
public final class SpellEngineMod {
    public SpellEngineMod(IEventBus modBus) {
        DeferredRegister<Attribute> attributes = DeferredRegister.create(BuiltInRegistries.ATTRIBUTE, "spell_power");
        attributes.register("critical_damage", () -> new Attribute(50.0));
        attributes.register(modBus);
    }
}
