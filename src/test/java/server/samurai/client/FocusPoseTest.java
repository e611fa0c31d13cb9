package server.samurai.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.spell_engine.api.spell.Spell;
import net.spell_engine.internals.casting.SpellCast;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import server.samurai.Game;
import server.samurai.Samurai;

class FocusPoseTest {
    private final PlayerRenderer renderer = new PlayerRenderer();
    private final PlayerModel<?> model = renderer.getModel();

    private static AbstractClientPlayer player(boolean katana) {
        Game.server();
        AbstractClientPlayer player = new AbstractClientPlayer(new Level(true));
        if (katana) player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Samurai.KATANA.get()));
        player.onGround = true;
        return player;
    }

    private static void set(AbstractClientPlayer player, String bone, TransformType type, float x, float y, float z) {
        player.playerAnimator_getAnimation().setTransform(bone, type, new Vec3f(x, y, z));
    }

    private void render(AbstractClientPlayer player, MultiBufferSource source) {
        renderer.render(player, 0.0F, 1.0F, new PoseStack(), source, 0);
    }

    private static void assertPos(ModelPart part, float x, float y, float z) {
        assertEquals(x, part.x, 1e-3);
        assertEquals(y, part.y, 1e-3);
        assertEquals(z, part.z, 1e-3);
    }

    /** At stride 0.18 the gait is 0.5, so the animated left leg ends halfway back to its rest pivot. */
    private void assertHalfGait() {
        assertPos(model.leftLeg, (5.0F + 1.9F) / 2, 11.0F, 1.0F);
    }

    @Test
    void fullFocusPutsTheWaistOnTheHipsAndBlendsTheLegsByGait() {
        AbstractClientPlayer player = player(false);
        set(player, "focusMotion", TransformType.POSITION, 1, 0, 0);
        set(player, "focusStride", TransformType.POSITION, 1, 0, 0);
        set(player, "torso", TransformType.POSITION, 0, 3, -2);
        set(player, "leftLeg", TransformType.POSITION, 5, 10, 2);
        player.walkAnimation.setSpeed(0.18F);
        render(player, type -> { });
        // The waist, 12 below the body pivot, is on the rest hips at (0, 12, 0).
        assertPos(model.body, 0, 0, 0);
        assertPos(model.head, 0, -3, 2);
        assertHalfGait();
    }

    @Test
    void withoutFocusOrKatanaTheModelStaysAsAnimated() {
        AbstractClientPlayer player = player(false);
        set(player, "torso", TransformType.POSITION, 0, 3, -2);
        set(player, "leftLeg", TransformType.POSITION, 5, 10, 2);
        render(player, type -> { });
        assertPos(model.body, 0, 3, -2);
        assertPos(model.head, 0, 0, 0);
        assertPos(model.leftLeg, 5, 10, 2);
    }

    @Test
    void earlyEntryBlendsTowardTheIdlePoseAndAttachesTheWeapon() {
        AbstractClientPlayer player = player(true);
        render(player, type -> { });
        set(player, "focusMotion", TransformType.POSITION, 1, 0, 0);
        set(player, "skillClock", TransformType.POSITION, 0.1F, 0, 0);
        set(player, "torso", TransformType.POSITION, 0, 3, -2);
        set(player, "head", TransformType.ROTATION, 0.4F, 0, 0);
        PoseStack stack = new PoseStack();
        AtomicBoolean attached = new AtomicBoolean();
        render(player, type -> attached.set(FocusPose.attachEntryWeapon(player, stack, new Vec3f(1, 2, 3), Vec3f.ZERO)));
        assertTrue(attached.get());
        assertNotEquals(new Matrix4f(), stack.last());
        // Without the idle pose the head would sit at y -3 with pitch 0.4, the right arm at y -1.
        assertTrue(model.head.y > -3 && model.head.y < 0, "head y " + model.head.y);
        assertTrue(model.head.xRot > 0 && model.head.xRot < 0.4F, "head pitch " + model.head.xRot);
        assertTrue(model.rightArm.y > -1 && model.rightArm.y < 2, "right arm y " + model.rightArm.y);

        PoseStack outside = new PoseStack();
        assertFalse(FocusPose.attachEntryWeapon(player, outside, new Vec3f(1, 2, 3), Vec3f.ZERO));
        assertEquals(new Matrix4f(), outside.last());
    }

    @Test
    void anAimPreviewedCastSetsTheStrideFromItsMovementSpeed() {
        for (String namespace : new String[] {Samurai.MOD_ID, "other_mod"}) {
            AbstractClientPlayer player = player(true);
            Spell spell = new Spell();
            spell.active.cast.movement_speed = 0.5F;
            player.setSpellCastProcess(new SpellCast.Process(new Holder.Reference<>(ResourceLocation.fromNamespaceAndPath(namespace, "iaido"), spell)));
            set(player, "focusMotion", TransformType.POSITION, 1, 0, 0);
            set(player, "focusStride", TransformType.POSITION, 1, 0, 0);
            set(player, "leftLeg", TransformType.POSITION, 5, 10, 2);
            player.walkAnimation.setSpeed(0.09F);
            render(player, type -> { });
            if (namespace.equals(Samurai.MOD_ID)) {
                assertHalfGait();
            } else {
                // The other mod's cast is not previewed: the stride channel gives stride 0.09.
                assertTrue(model.leftLeg.x > 4.5F, "left leg x " + model.leftLeg.x);
            }
        }
    }
}
