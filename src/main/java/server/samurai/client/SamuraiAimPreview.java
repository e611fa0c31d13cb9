package server.samurai.client;

import net.spell_engine.internals.casting.SpellCast;

import server.samurai.Samurai;

/** Tells the casts of this mod's spells, whose movement speed the focus pose takes for the stride. */
public final class SamuraiAimPreview {
    private SamuraiAimPreview() {
    }

    public static boolean owns(SpellCast.Process process) {
        return process != null && process.spell().getRegisteredName().startsWith(Samurai.MOD_ID + ":");
    }
}
