/*
 * Adjusts the player model while a focus animation runs or a Katana is held. The renderer wrap
 * opens a per-thread Frame for one player render, and the animation applier calls beforePart and
 * afterPart around each part update, where the Frame shifts the legs and upper body.
 * attachEntryWeapon blends the weapon transform while the pose enters from idle. The Frame reads
 * numeric channels from the animation to decide how much of the pre-animation leg pose to keep and
 * how far that entry has gone. Idle snapshots and the last cast speed live in a per-player State
 * that outlives each Frame, so a snapshot taken in one render feeds the entry blend of later ones.
 */
package server.samurai.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.impl.IAnimatedPlayer;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.spell_engine.internals.casting.SpellCast;
import net.spell_engine.internals.casting.SpellCaster;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import server.samurai.Samurai;

public final class FocusPose {
   /**
    * Frame of the render in progress on this thread; render saves and restores the previous value
    * so nested player renders each see their own frame.
    */
   private static final ThreadLocal<Frame> CURRENT = new ThreadLocal<>();
   /**
    * Weak keys let a State be dropped once its player object is no longer referenced elsewhere;
    * only render adds entries.
    */
   private static final Map<AbstractClientPlayer, State> STATES = new WeakHashMap<>();

   private FocusPose() {
   }

   public static void render(AbstractClientPlayer player, PlayerModel<?> model, float tickDelta, Runnable renderCall) {
      AnimationApplier applier = ((IAnimatedPlayer)player).playerAnimator_getAnimation();
      applier.setTickDelta(tickDelta);
      // Clamped so Frame.active, used as a blend weight, stays in [0, 1].
      float focusMotion = Mth.clamp(channel(applier, "focusMotion"), 0.0F, 1.0F);
      Item item = player.getMainHandItem().getItem();
      // With no focus motion and no Katana there is nothing to adjust or snapshot, so the render
      // runs with no Frame.
      if (focusMotion <= 0.0F && !(item instanceof Samurai.Katana)) {
         renderCall.run();
      } else {
         State state = STATES.computeIfAbsent(player, key -> new State());
         Frame frame = new Frame(player, model, applier, state, item, focusMotion, tickDelta);
         Frame previous = CURRENT.get();
         CURRENT.set(frame);

         try {
            renderCall.run();
            // Reached only when the render finishes without throwing, so a failed render never
            // stores an idle snapshot.
            frame.rememberIdle();
         } finally {
            // Restore the outer frame, or clear the slot so no stale Frame reaches later renders
            // on this thread.
            if (previous == null) {
               CURRENT.remove();
            } else {
               CURRENT.set(previous);
            }
         }
      }
   }

   public static void beforePart(AnimationApplier applier, String partName, ModelPart part) {
      Frame frame = CURRENT.get();
      if (frame != null) {
         // Only the applier captured for this frame is adjusted; active 0 marks a Katana-only
         // frame, which just takes the idle snapshot after rendering.
         if (frame.animation == applier) {
            if (frame.active > 0.0F) {
               frame.beforePart(partName, part);
            }
         }
      }
   }

   public static void afterPart(AnimationApplier applier, String partName, ModelPart part) {
      Frame frame = CURRENT.get();
      if (frame != null) {
         if (frame.animation == applier) {
            if (frame.active > 0.0F) {
               frame.afterPart(partName, part);
            }
         }
      }
   }

   /**
    * Returns true after pushing the weapon transform itself: while entry is below 1 and an idle
    * snapshot is valid, position and rotation are interpolated from the idle weapon attachment
    * toward the given animated ones, e.g. entry 0.25 puts the weapon a quarter of the way there.
    * Positions are divided by 16 to turn model pixels into block units. False leaves the stack
    * untouched.
    */
   public static boolean attachEntryWeapon(AbstractClientPlayer player, PoseStack stack, Vec3f position, Vec3f rotation) {
      Frame frame = CURRENT.get();
      if (frame != null) {
         if (frame.player == player) {
            if (!(frame.entry >= 1.0F) && frame.neutral != null) {
               Attachment weapon = frame.neutral.weapon;
               float entry = frame.entry;
               stack.translate(Mth.lerp(entry, weapon.position.x, position.getX()) / 16.0F, Mth.lerp(entry, weapon.position.y, position.getY()) / 16.0F, Mth.lerp(entry, weapon.position.z, position.getZ()) / 16.0F);
               // The stored rotation is copied first because slerp changes its receiver, and the
               // snapshot must stay intact for later frames.
               stack.mulPose(new Quaternionf(weapon.rotation).slerp(rotation(rotation), entry));
               return true;
            }
         }
      }

      return false;
   }

   // Animation channels are encoded in the X position of a named bone.
   private static float channel(AnimationApplier applier, String name) {
      // A missing bone yields Vec3f.ZERO, so an absent channel reads as 0.
      return applier.get3DTransform(name, TransformType.POSITION, Vec3f.ZERO).getX();
   }

   private static Quaternionf rotation(Vec3f angles) {
      // Applies the X angle first, then Y, then Z, the same order waist uses for part angles.
      return new Quaternionf().rotationZYX(angles.getZ(), angles.getY(), angles.getX());
   }

   // Smoothstep over [0, 1].
   private static float ease(float value) {
      float clamped = Mth.clamp(value, 0.0F, 1.0F);
      return clamped * clamped * (3.0F - 2.0F * clamped);
   }

   /**
    * Midpoint of the two leg pivots, the point the bottom of the torso is moved onto.
    */
   private static Vector3f hips(PlayerModel<?> model) {
      return new Vector3f((model.leftLeg.x + model.rightLeg.x) / 2.0F, (model.leftLeg.y + model.rightLeg.y) / 2.0F, (model.leftLeg.z + model.rightLeg.z) / 2.0F);
   }

   /**
    * Bottom of the torso: 12 model units down its local Y axis, scaled by yScale, rotated by the
    * body's angles and placed at the body pivot.
    */
   private static Vector3f waist(ModelPart body) {
      return new Vector3f(0.0F, 12.0F * body.yScale, 0.0F).rotate(new Quaternionf().rotationZYX(body.zRot, body.yRot, body.xRot)).add(body.x, body.y, body.z);
   }

   private static void translate(ModelPart part, Vector3f offset) {
      part.setPos(part.x + offset.x, part.y + offset.y, part.z + offset.z);
   }

   private static final class Frame {
      private final AbstractClientPlayer player;
      private final PlayerModel<?> model;
      private final AnimationApplier animation;
      private final State state;
      private final Item item;
      private final float active;
      private final float gait;
      private final float rootYaw;
      private final float entry;
      private final Neutral neutral;
      private Vector3f vanillaGap;
      private PartPose gaitLeg;

      /**
       * All blend weights are computed once here so every part update in this render uses the same
       * values.
       */
      private Frame(AbstractClientPlayer player, PlayerModel<?> model, AnimationApplier animation, State state, Item item, float active, float tickDelta) {
         this.player = player;
         this.model = model;
         this.animation = animation;
         this.state = state;
         this.item = item;
         this.active = active;
         SpellCast.Process process = ((SpellCaster.Player)player).getSpellCastProcess();
         if (SamuraiAimPreview.owns(process)) {
            // Kept in State so the spell's movement speed still applies after the cast process
            // ends, until rememberIdle clears it.
            state.castSpeed = process.spell().value().active.cast.movement_speed;
         }

         float castSpeed = state.castSpeed;
         if (castSpeed <= 0.0F && active > 0.0F) {
            // Fallback when no spell speed is known, e.g. a focusStride of 0.15 at active 0.5
            // gives 0.3.
            castSpeed = channel(animation, "focusStride") / active;
         }

         if (player.isCrouching()) {
            castSpeed *= Mth.clamp((float)player.getAttributeValue(Attributes.SNEAKING_SPEED), 0.0F, 1.0F);
         }

         // Walking speed relative to the slowed movement speed, so walking at the reduced cast
         // speed still counts as a full stride; the 0.04 floor keeps a zero or negative speed from
         // dividing by zero or flipping the sign.
         float stride = player.walkAnimation.speed(tickDelta) / Math.max(0.04F, castSpeed);
         float skillClock = channel(animation, "skillClock");
         boolean skillPhase = channel(animation, "skillPhase") >= 0.5F;
         // Lunge rises to 1 over skill clock 0 to 0.075 and falls back to 0 between 0.2 and 0.53;
         // e.g. clock 0.365 gives 1 × (1 − ease(0.5)) = 0.5.
         float lunge = skillPhase ? ease(skillClock / 0.075F) * (1.0F - ease((skillClock - 0.2F) / 0.33F)) : 0.0F;
         boolean onGround = player.onGround();
         // Early in a kind 6 skill, treat a player just above the ground as grounded.
         if (!onGround && active > 0.0F && skillPhase && skillClock <= 0.1F && Math.round(channel(animation, "skillKind")) == 6 && player.getDeltaMovement().y <= 0.0D) {
            // Probes for blocks within 0.125 below the bounding box.
            onGround = player.level().getBlockCollisions(player, player.getBoundingBox().move(0.0D, -0.125D, 0.0D)).iterator().hasNext();
         }

         // Gait is the weight of the pre-animation leg pose: 1 in the air or when riding,
         // otherwise a smoothstep of stride from 0.06 to 0.30, cut by up to 78% while lunging.
         // E.g. stride 0.18 gives ease(0.5) = 0.5, and with full lunge 0.5 × 0.22 = 0.11.
         this.gait = onGround && !player.isPassenger() ? ease((stride - 0.06F) / 0.24F) * (1.0F - 0.78F * lunge) : 1.0F;
         this.rootYaw = animation.get3DTransform("body", TransformType.ROTATION, Vec3f.ZERO).getY();
         Neutral idle = state.idle;
         // The snapshot is reused only if taken within 8 ticks with the same item and crouch state
         // and a right main arm, so an outdated or mismatched pose is never blended in.
         boolean idleValid = idle != null && idle.item == item && idle.crouching == player.isCrouching() && player.tickCount - idle.tick <= 8 && player.getMainArm() == HumanoidArm.RIGHT;
         this.neutral = idleValid ? idle : null;
         // Entry climbs from 0 to 1 over skill clock 0 to 0.22 outside the skill phase, e.g. clock
         // 0.11 gives 0.5; a value of 1 turns every entry blend off.
         this.entry = active > 0.0F && !skillPhase && idleValid ? ease(skillClock / 0.22F) : 1.0F;
      }

      private void beforePart(String partName, ModelPart part) {
         // Cleared on every part so afterPart only adjusts a leg whose pose was captured just
         // before its own update.
         this.gaitLeg = null;
         switch (partName) {
         case "head":
            // Gap between hip midpoint and torso bottom as it stands before the head update; the
            // torso step keeps (1 − active) of it.
            this.vanillaGap = hips(this.model).sub(waist(this.model.body));
            break;
         case "leftLeg":
         case "rightLeg":
            this.gaitLeg = new PartPose(part);
         }
      }

      private void afterPart(String partName, ModelPart part) {
         if (this.gaitLeg != null) {
            // Subtracting the resting hip point (±1.9 across, 12 down) leaves how far the
            // pre-animation leg was displaced from it.
            float hipOffset = partName.equals("leftLeg") ? 1.9F : -1.9F;
            float legX = this.gaitLeg.x - hipOffset;
            float legZ = this.gaitLeg.z;
            float cos = Mth.cos(this.rootYaw);
            float sin = Mth.sin(this.rootYaw);
            // That displacement, rotated by the animation's body yaw and scaled by active, is
            // added to the animated leg.
            part.setPos(part.x + this.active * (cos * legX + sin * legZ), part.y + this.active * (this.gaitLeg.y - 12.0F), part.z + this.active * (cos * legZ - sin * legX));
            // Gait 1 restores the pre-animation leg pose, gait 0 keeps the animated one.
            this.gaitLeg.blendFrom(part, this.gait);
         }

         // vanillaGap is null when no head update came first in this render, and the torso step is
         // then skipped.
         if (partName.equals("torso")) {
            if (this.vanillaGap != null) {
               Vector3f offset = hips(this.model).sub(waist(this.model.body));
               // offset = current gap − (1 − active) × vanillaGap: at active 1 the torso bottom
               // lands exactly on the hips, at lower values part of the earlier gap is kept.
               offset.fma(this.active - 1.0F, this.vanillaGap);
               // Head, hat and arms get the same shift so the upper body moves as one piece.
               translate(this.model.body, offset);
               translate(this.model.head, offset);
               translate(this.model.hat, offset);
               translate(this.model.rightArm, offset);
               translate(this.model.leftArm, offset);
               // Entry below 1 implies the constructor found a valid neutral snapshot.
               if (this.entry < 1.0F) {
                  this.neutral.blendInto(this.model, this.entry);
               }
            }
         }
      }

      private void rememberIdle() {
         // The snapshot is taken only when neither the focus blend nor a skill is active and a
         // Katana is held with a right main arm.
         if (!(this.active > 0.0F) && !(channel(this.animation, "skillActive") > 0.0F) && this.player.getMainArm() == HumanoidArm.RIGHT && this.item instanceof Samurai.Katana) {
            this.state.idle = new Neutral(this.model, this.item, this.player.isCrouching(), this.player.tickCount, Attachment.capture(this.animation));
            if (!SamuraiAimPreview.owns(((SpellCaster.Player)this.player).getSpellCastProcess())) {
               // Stops a stale spell speed from scaling stride once the player is idle and no aim
               // preview is running.
               this.state.castSpeed = 0.0F;
            }
         }
      }
   }

   /**
    * Per-player data kept across renders, unlike Frame, which lives for one render.
    */
   private static final class State {
      private Neutral idle;
      private float castSpeed;

      private State() {
      }
   }

   /**
    * Idle upper-body pose and weapon attachment, with the item, crouch state and tick used to
    * judge whether it is still valid.
    */
   private record Neutral(Item item, boolean crouching, int tick, Attachment weapon, PartPose body, PartPose head, PartPose rightArm, PartPose leftArm) {
      private Neutral(PlayerModel<?> model, Item item, boolean crouching, int tick, Attachment weapon) {
         this(item, crouching, tick, weapon, new PartPose(model.body), new PartPose(model.head), new PartPose(model.rightArm), new PartPose(model.leftArm));
      }

      private void blendInto(PlayerModel<?> model, float entry) {
         // Weight 1 − entry: the pose sits at the snapshot at entry 0 and reaches the animated
         // pose at entry 1.
         float weight = 1.0F - entry;
         this.body.blendFrom(model.body, weight);
         this.head.blendFrom(model.head, weight);
         // The hat takes the head's blended pose instead of being blended separately.
         model.hat.copyFrom(model.head);
         this.rightArm.blendFrom(model.rightArm, weight);
         this.leftArm.blendFrom(model.leftArm, weight);
      }
   }

   private record PartPose(float x, float y, float z, float pitch, float yaw, float roll) {
      private PartPose(ModelPart part) {
         this(part.x, part.y, part.z, part.xRot, part.yRot, part.zRot);
      }

      /**
       * Moves the part toward this stored pose by weight: 0 leaves the part, 1 sets it to the
       * stored values.
       */
      private void blendFrom(ModelPart part, float weight) {
         part.setPos(Mth.lerp(weight, part.x, this.x), Mth.lerp(weight, part.y, this.y), Mth.lerp(weight, part.z, this.z));
         part.setRotation(angle(weight, part.xRot, this.pitch), angle(weight, part.yRot, this.yaw), angle(weight, part.zRot, this.roll));
      }

      // Interpolates radians along the shortest arc.
      private static float angle(float weight, float from, float to) {
         // E.g. from 3.0 to −3.0 rad the raw difference of about −343.8° wraps to about 16.2°, so
         // the angle turns forward through π instead of back through zero.
         return from + weight * Mth.wrapDegrees((to - from) * Mth.RAD_TO_DEG) * Mth.DEG_TO_RAD;
      }
   }

   private record Attachment(Vector3f position, Quaternionf rotation) {
      private static Attachment capture(AnimationApplier applier) {
         Vec3f position = applier.get3DTransform("rightItem", TransformType.POSITION, Vec3f.ZERO);
         Vec3f rotation = applier.get3DTransform("rightItem", TransformType.ROTATION, Vec3f.ZERO);
         Quaternionf base = Axis.XP.rotationDegrees(-90.0F).mul(Axis.YP.rotationDegrees(180.0F));
         Vector3f offset = new Vector3f(1.0F + position.getX(), 2.0F + position.getY(), -10.0F + position.getZ()).rotate(base);
         // mul changes base in place, so the offset must be rotated before this line, with the
         // unmodified base.
         return new Attachment(offset, base.mul(FocusPose.rotation(rotation)));
      }
   }
}
