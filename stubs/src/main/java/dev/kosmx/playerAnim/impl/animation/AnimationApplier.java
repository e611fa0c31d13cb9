// Stand-in for the player animator's AnimationApplier: the playing animation's bone transforms,
// applied to the model's parts.
package dev.kosmx.playerAnim.impl.animation;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

public class AnimationApplier {
    private final Map<String, Vec3f> transforms = new HashMap<>();
    private float tickDelta;

    public void setTickDelta(float tickDelta) {
        this.tickDelta = tickDelta;
    }

    /** Sets the playing animation's transform of a bone. */
    public void setTransform(String bone, TransformType type, Vec3f value) {
        transforms.put(bone + "." + type, value);
    }

    public Vec3f get3DTransform(String bone, TransformType type, Vec3f defaultValue) {
        return transforms.getOrDefault(bone + "." + type, defaultValue);
    }

    /** Moves the part to its bone's position and rotation; what the animation leaves out stays. */
    public void updatePart(String partName, ModelPart part) {
        Vec3f position = get3DTransform(partName, TransformType.POSITION, new Vec3f(part.x, part.y, part.z));
        Vec3f rotation = get3DTransform(partName, TransformType.ROTATION, new Vec3f(part.xRot, part.yRot, part.zRot));
        part.setPos(position.getX(), position.getY(), position.getZ());
        part.setRotation(rotation.getX(), rotation.getY(), rotation.getZ());
    }
}
