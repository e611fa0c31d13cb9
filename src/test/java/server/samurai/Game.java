package server.samurai;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.spell_engine.SpellEngineMod;

/** Starts the mods once, as the example does, and runs servers and players on them for the tests. */
public final class Game {
    static {
        IEventBus modBus = BusBuilder.builder().build();
        new SpellEngineMod(modBus);
        new Samurai(modBus);
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    private Game() {
    }

    /** A server on the mod files' data packs and then the given folders, reloaded once. */
    public static MinecraftServer server(Path... packs) {
        MinecraftServer server = new MinecraftServer(List.of(packs));
        assertTrue(server.reloadResources());
        return server;
    }

    /** A player that joins the server wearing the four pieces of a set. */
    public static ServerPlayer join(MinecraftServer server, String set) {
        ServerPlayer player = new ServerPlayer(new Level(false));
        for (ArmorItem.Type type : SamuraiArmor.PARTS) {
            player.setItemSlot(type.getSlot(), new ItemStack(BuiltInRegistries.ITEM.get(Samurai.id(set + "_" + type.getName()))));
        }
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Writes a data pack file, data/<path>, into the pack folder. */
    public static void write(Path pack, String path, Object json) throws IOException {
        Path file = pack.resolve("data").resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, json.toString());
    }
}
