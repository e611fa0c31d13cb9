// Stand-in for Minecraft's PreparableReloadListener: applies the data packs on each reload.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager resources);
}
