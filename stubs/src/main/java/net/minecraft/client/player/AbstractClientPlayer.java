// Stand-in for Minecraft's AbstractClientPlayer, with what the player animator and the spell engine add.
package net.minecraft.client.player;

import dev.kosmx.playerAnim.impl.IAnimatedPlayer;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.spell_engine.internals.casting.SpellCast;
import net.spell_engine.internals.casting.SpellCaster;

public class AbstractClientPlayer extends Player implements IAnimatedPlayer, SpellCaster.Player {
    private final AnimationApplier animation = new AnimationApplier();
    private SpellCast.Process spellCastProcess;

    /**
     * Takes only a level here, unlike Minecraft, whose constructor takes a client level and a game
     * profile.
     */
    public AbstractClientPlayer(Level level) {
        super(level);
    }

    @Override
    public AnimationApplier playerAnimator_getAnimation() {
        return animation;
    }

    @Override
    public SpellCast.Process getSpellCastProcess() {
        return spellCastProcess;
    }

    public void setSpellCastProcess(SpellCast.Process process) {
        spellCastProcess = process;
    }
}
