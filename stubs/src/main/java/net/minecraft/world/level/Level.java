// Stand-in for Minecraft's Level: its side and the boxes of its solid blocks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public class Level {
    public final boolean isClientSide;
    public final List<AABB> solidBlocks = new ArrayList<>();

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    /** The solid blocks' boxes that the box collides with. */
    public Iterable<AABB> getBlockCollisions(Entity entity, AABB box) {
        return solidBlocks.stream().filter(box::intersects).toList();
    }
}
