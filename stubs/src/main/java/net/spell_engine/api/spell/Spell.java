// Stand-in for the spell engine's Spell: the movement speed while it is cast.
package net.spell_engine.api.spell;

public class Spell {
    public Active active = new Active();

    public static class Active {
        public Cast cast = new Cast();

        public static class Cast {
            public float movement_speed;
        }
    }
}
