// Stand-in for Minecraft's PlayerModel: the humanoid parts at their vanilla rest pivots.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Lacks Minecraft's sleeve, pants and jacket layers; only the seven humanoid parts.
 */
public class PlayerModel<T> {
    public final ModelPart head = new ModelPart(0.0F, 0.0F, 0.0F);
    public final ModelPart hat = new ModelPart(0.0F, 0.0F, 0.0F);
    public final ModelPart body = new ModelPart(0.0F, 0.0F, 0.0F);
    public final ModelPart rightArm = new ModelPart(-5.0F, 2.0F, 0.0F);
    public final ModelPart leftArm = new ModelPart(5.0F, 2.0F, 0.0F);
    public final ModelPart rightLeg = new ModelPart(-1.9F, 12.0F, 0.0F);
    public final ModelPart leftLeg = new ModelPart(1.9F, 12.0F, 0.0F);

    public List<ModelPart> parts() {
        return List.of(head, hat, body, rightArm, leftArm, rightLeg, leftLeg);
    }
}
