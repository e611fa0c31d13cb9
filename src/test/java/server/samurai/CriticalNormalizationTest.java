package server.samurai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;

import org.junit.jupiter.api.Test;

class CriticalNormalizationTest {
    private static final ResourceLocation POINTS = Samurai.id("crimson_moon_critical_points");

    @Test
    void pointsStayUnscaledByTheOtherMultipliersButNotByBushido() {
        MinecraftServer server = Game.server();
        ServerPlayer player = Game.join(server, "crimson_moon");
        AttributeInstance crit = player.getAttribute(Samurai.Bushido.crit("damage"));
        crit.addTransientModifier(new AttributeModifier(POINTS, 5, Operation.ADD_VALUE));
        crit.addTransientModifier(new AttributeModifier(Samurai.id("test_base"), 0.5, Operation.ADD_MULTIPLIED_BASE));
        crit.addTransientModifier(new AttributeModifier(Samurai.id("test_total"), 0.25, Operation.ADD_MULTIPLIED_TOTAL));
        server.tickServer();
        assertEquals(50 * 1.5 * 1.25 + 5, crit.getValue(), 1e-9);

        player.addEffect(new MobEffectInstance(Samurai.BUSHIDO, 100, 1));
        server.tickServer();
        assertEquals(0.2, crit.getModifier(CombatData.CRIT_DAMAGE).amount(), 1e-9);
        assertEquals((50 + 5 / (1.5 * 1.25)) * 1.7 * 1.25, crit.getValue(), 1e-9);

        crit.removeModifier(POINTS);
        server.tickServer();
        assertNull(crit.getModifier(Samurai.id("armor_critical_normalization")));
        assertEquals(50 * 1.7 * 1.25, crit.getValue(), 1e-9);
    }

    @Test
    void bushidoModifierLastsAsLongAsTheEffect() {
        MinecraftServer server = Game.server();
        ServerPlayer player = Game.join(server, "samurai");
        AttributeInstance crit = player.getAttribute(Samurai.Bushido.crit("damage"));
        player.addEffect(new MobEffectInstance(Samurai.BUSHIDO, 2, 0));
        server.tickServer();
        assertEquals(0.1, crit.getModifier(CombatData.CRIT_DAMAGE).amount(), 1e-9);
        server.tickServer();
        assertFalse(player.hasEffect(Samurai.BUSHIDO));
        assertNull(crit.getModifier(CombatData.CRIT_DAMAGE));
    }
}
