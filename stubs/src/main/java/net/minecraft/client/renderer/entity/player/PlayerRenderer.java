// Stand-in for Minecraft's PlayerRenderer: poses the model from rest through the player's animation,
// then draws it.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;

public class PlayerRenderer {
    private final PlayerModel<AbstractClientPlayer> model = new PlayerModel<>();

    public PlayerModel<AbstractClientPlayer> getModel() {
        return model;
    }

    public void render(AbstractClientPlayer player, float yaw, float tickDelta, PoseStack stack, MultiBufferSource source, int light) {
        model.parts().forEach(ModelPart::resetPose);
        AnimationApplier animation = player.playerAnimator_getAnimation();
        animation.updatePart("head", model.head);
        animation.updatePart("torso", model.body);
        animation.updatePart("rightArm", model.rightArm);
        animation.updatePart("leftArm", model.leftArm);
        animation.updatePart("rightLeg", model.rightLeg);
        animation.updatePart("leftLeg", model.leftLeg);
        // Only asks for a buffer: unlike Minecraft, no vertices are drawn, and yaw, tick delta,
        // light and the pose stack are ignored.
        source.getBuffer("entity_translucent");
    }
}
