package server.samurai;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import server.samurai.mixin.SamuraiMixinPlugin;

class SamuraiMixinPluginTest {
    @Test
    void choosesTheMixinsForTheModsLoadedHere() {
        SamuraiMixinPlugin plugin = new SamuraiMixinPlugin();
        String target = "net.minecraft.world.entity.player.Player";
        assertTrue(plugin.shouldApplyMixin(target, "server.samurai.mixin.SharedSkillCategoryMixin"));
        assertTrue(plugin.shouldApplyMixin(target, "server.samurai.mixin.SharedSkillFallbackMixin"));
        assertFalse(plugin.shouldApplyMixin(target, "server.samurai.mixin.BushidoAttackMixin"));
        assertTrue(plugin.shouldApplyMixin(target, "server.samurai.mixin.VanillaAttackMixin"));
    }
}
