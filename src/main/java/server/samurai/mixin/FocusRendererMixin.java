/*
 * Wraps the whole player render in FocusPose.render, so the focus frame is current while the
 * original render and every part update inside it run.
 */
package server.samurai.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.spongepowered.asm.mixin.Mixin;

import server.samurai.client.FocusPose;

@Mixin(PlayerRenderer.class)
public abstract class FocusRendererMixin {
    @WrapMethod(
            method = "render(Lnet/minecraft/client/player/AbstractClientPlayer;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V"
    )
    private void samurai$focusRender(AbstractClientPlayer player, float yaw, float tickDelta, PoseStack stack, MultiBufferSource source, int light, Operation<Void> operation) {
        PlayerModel<?> model = ((PlayerRenderer)(Object)this).getModel();
        // The original call goes in as a Runnable with unchanged arguments, and FocusPose decides
        // whether to run it with or without a frame.
        FocusPose.render(player, model, tickDelta, () -> {
            operation.call(player, yaw, tickDelta, stack, source, light);
        });
    }
}
