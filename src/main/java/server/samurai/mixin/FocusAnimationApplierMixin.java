/*
 * Hooks the animation applier's per-part update at its start and at its return, passing the
 * applier, part name and part to FocusPose, which only acts while a render frame for that same
 * applier is current.
 */
package server.samurai.mixin;

import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import server.samurai.client.FocusPose;

@Mixin(
        value = AnimationApplier.class,
        remap = false
)
public abstract class FocusAnimationApplierMixin {
    @Inject(
            method = "updatePart",
            at = @At("HEAD")
    )
    private void samurai$beforeFocusPart(String partName, ModelPart part, CallbackInfo info) {
        FocusPose.beforePart((AnimationApplier)(Object)this, partName, part);
    }

    /**
     * A RETURN injection fires before every return in updatePart, so afterPart runs on each exit
     * path.
     */
    @Inject(
            method = "updatePart",
            at = @At("RETURN")
    )
    private void samurai$afterFocusPart(String partName, ModelPart part, CallbackInfo info) {
        FocusPose.afterPart((AnimationApplier)(Object)this, partName, part);
    }
}
