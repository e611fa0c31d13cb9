// Stand-in for Minecraft's SimpleJsonResourceReloadListener: hands apply every <directory>/**.json
// of every namespace, parsed and keyed by its id without the directory and ".json".
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /**
     * Runs synchronously with a null profiler, unlike Minecraft's asynchronous prepare-then-apply.
     */
    @Override
    public void reload(ResourceManager resources) {
        Map<ResourceLocation, JsonElement> data = new HashMap<>();
        // An unreadable or malformed file fails the whole reload; Minecraft logs and skips it.
        resources.listResources(directory, id -> id.getPath().endsWith(".json")).forEach((id, file) -> {
            String path = id.getPath();
            try (Reader reader = Files.newBufferedReader(file)) {
                data.put(ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                        path.substring(directory.length() + 1, path.length() - ".json".length())),
                        gson.fromJson(reader, JsonElement.class));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        apply(data, resources, null);
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> data, ResourceManager resources, ProfilerFiller profiler);
}
