// Stand-in for the spell engine's SpellCast: a cast in progress holds its spell.
package net.spell_engine.internals.casting;

import net.minecraft.core.Holder;
import net.spell_engine.api.spell.Spell;

public final class SpellCast {
    private SpellCast() {
    }

    public record Process(Holder<Spell> spell) {
    }
}
