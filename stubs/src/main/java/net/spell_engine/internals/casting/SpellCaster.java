// Stand-in for the spell engine's SpellCaster: a player's cast in progress.
package net.spell_engine.internals.casting;

public final class SpellCaster {
    private SpellCaster() {
    }

    public interface Player {
        SpellCast.Process getSpellCastProcess();
    }
}
