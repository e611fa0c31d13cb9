// Stand-in for Minecraft's WalkAnimationState: the limb swing speed, between the last tick's and this one's.
package net.minecraft.world.entity;

import net.minecraft.util.Mth;

public class WalkAnimationState {
    private float speedOld;
    private float speed;

    public void setSpeed(float speed) {
        this.speedOld = this.speed;
        this.speed = speed;
    }

    public float speed(float partialTick) {
        return Mth.lerp(partialTick, speedOld, speed);
    }
}
