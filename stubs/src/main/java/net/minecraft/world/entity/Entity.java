// Stand-in for Minecraft's Entity: position, box, motion, ground and riding state in a level.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final Level level;
    public int tickCount;
    public double x;
    public double y;
    public double z;
    public boolean onGround;
    public boolean crouching;
    public Vec3 deltaMovement = Vec3.ZERO;
    public Entity vehicle;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isCrouching() {
        return crouching;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public AABB getBoundingBox() {
        // Always a 0.6 by 1.8 box; Minecraft sizes it by the entity's type and pose.
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }
}
