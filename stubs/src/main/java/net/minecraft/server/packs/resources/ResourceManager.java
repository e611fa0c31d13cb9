// Stand-in for Minecraft's ResourceManager: reads data/<namespace>/<path> from the data packs,
// later packs overriding earlier ones.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final List<Path> packs;

    /** Each pack is a folder or jar root that holds a data folder. */
    public ResourceManager(List<Path> packs) {
        this.packs = List.copyOf(packs);
    }

    public BufferedReader openAsReader(ResourceLocation id) throws IOException {
        for (int i = packs.size() - 1; i >= 0; i--) {
            Path file = packs.get(i).resolve("data").resolve(id.getNamespace()).resolve(id.getPath());
            if (Files.isRegularFile(file)) return Files.newBufferedReader(file);
        }
        throw new FileNotFoundException(id.toString());
    }

    /** The files under directory in every namespace whose ids pass the filter, in id order. */
    public Map<ResourceLocation, Path> listResources(String directory, Predicate<ResourceLocation> filter) {
        // Values are file paths here, not Minecraft's Resource objects; a later pack's file
        // replaces an earlier one's under the same id.
        Map<ResourceLocation, Path> found = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.toList()) {
                    Path folder = namespace.resolve(directory);
                    if (!Files.isDirectory(folder)) continue;
                    try (Stream<Path> files = Files.walk(folder)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                                    namespace.getFileName().toString().replace("/", ""),
                                    namespace.relativize(file).toString().replace('\\', '/'));
                            if (filter.test(id)) found.put(id, file);
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
