// Stand-in for Minecraft's server: its data packs (the loaded mod files, then the given folders),
// their reload, its players and their ticks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final Logger LOG = LoggerFactory.getLogger("MinecraftServer");
    private final List<Path> packs = new ArrayList<>();
    private final PlayerList playerList = new PlayerList();
    private ResourceManager resourceManager;

    public MinecraftServer(List<Path> dataPacks) {
        for (LoadingModList.ModFileInfo file : LoadingModList.get().getModFiles()) packs.add(file.root());
        packs.addAll(dataPacks);
        resourceManager = new ResourceManager(packs);
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /**
     * Reads the packs again and runs every listener that AddReloadListenerEvent collects. A listener
     * that throws fails the reload, which keeps the old resources; after a reload that succeeds every
     * player is synced.
     */
    public boolean reloadResources() {
        ResourceManager resources = new ResourceManager(packs);
        try {
            for (PreparableReloadListener listener : NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners()) {
                listener.reload(resources);
            }
        } catch (RuntimeException e) {
            LOG.error("Failed to reload data packs, keeping the old ones: {}", e.toString());
            return false;
        }
        resourceManager = resources;
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList, null));
        return true;
    }

    public void tickServer() {
        for (ServerPlayer player : playerList.getPlayers()) {
            player.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
    }
}
