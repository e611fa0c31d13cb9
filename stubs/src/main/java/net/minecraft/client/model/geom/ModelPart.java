// Stand-in for Minecraft's ModelPart: a model bone's pivot, rotation and scale, with its rest pose.
package net.minecraft.client.model.geom;

public final class ModelPart {
    private final float initialX;
    private final float initialY;
    private final float initialZ;
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float yScale = 1.0F;

    public ModelPart(float x, float y, float z) {
        this.initialX = x;
        this.initialY = y;
        this.initialZ = z;
        resetPose();
    }

    /**
     * Rotation always resets to zero here, whereas Minecraft's resetPose restores the part's
     * initial pose, rotation included.
     */
    public void resetPose() {
        setPos(initialX, initialY, initialZ);
        setRotation(0.0F, 0.0F, 0.0F);
        yScale = 1.0F;
    }

    public void setPos(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRotation(float xRot, float yRot, float zRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }

    public void copyFrom(ModelPart part) {
        setPos(part.x, part.y, part.z);
        setRotation(part.xRot, part.yRot, part.zRot);
        yScale = part.yScale;
    }
}
