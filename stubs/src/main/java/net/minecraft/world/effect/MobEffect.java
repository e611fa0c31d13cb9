// Stand-in for Minecraft's MobEffect: a status effect, told when one of its instances ends.
package net.minecraft.world.effect;

import net.minecraft.world.entity.player.Player;

public class MobEffect {
    /** Called when an instance of this effect ends on the player; this base effect keeps nothing to remove. */
    public void removeAttributeModifiers(Player player) {
    }
}
