// Stand-in for the skills mod's ConfigContext: what a category parse runs in.
package net.puffish.skillsmod.api.config;

import net.minecraft.server.MinecraftServer;

public interface ConfigContext {
    MinecraftServer getServer();
}
