// Stand-in for the player animator's IAnimatedPlayer: a player with its animation.
package dev.kosmx.playerAnim.impl;

import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

public interface IAnimatedPlayer {
    AnimationApplier playerAnimator_getAnimation();
}
