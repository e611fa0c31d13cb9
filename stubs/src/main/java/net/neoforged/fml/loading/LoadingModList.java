// Stand-in for FML's LoadingModList: the loaded mods are those whose META-INF/neoforge.mods.toml
// is on the class path, each file with its root, its mod ids and its mixin configs.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LoadingModList {
    public record ModFileInfo(Path root, List<String> modIds, List<String> mixinConfigs) {
    }

    private static LoadingModList instance;
    private final List<ModFileInfo> files = new ArrayList<>();

    private LoadingModList() throws IOException, URISyntaxException {
        for (URL url : Collections.list(LoadingModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            String toml;
            try (InputStream in = url.openStream()) {
                toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            URI uri = url.toURI();
            if (uri.getScheme().equals("jar")) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException open) {
                    // The jar is already open, and Path.of finds it.
                }
            }
            files.add(new ModFileInfo(Path.of(uri).getParent().getParent(), values(toml, "modId"), values(toml, "config")));
        }
    }

    private static List<String> values(String toml, String key) {
        List<String> values = new ArrayList<>();
        // Reads only double-quoted values on one line, where FML parses the file as TOML, so
        // single-quoted or multiline strings are missed here.
        Matcher matcher = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        while (matcher.find()) values.add(matcher.group(1));
        return values;
    }

    /**
     * Builds the list on the first call, where FML's list is set by the loader while it loads
     * mods.
     */
    public static synchronized LoadingModList get() {
        if (instance == null) {
            try {
                instance = new LoadingModList();
            } catch (IOException | URISyntaxException e) {
                throw new UncheckedIOException(new IOException(e));
            }
        }
        return instance;
    }

    public List<ModFileInfo> getModFiles() {
        return files;
    }

    public ModFileInfo getModFileById(String modId) {
        return files.stream().filter(file -> file.modIds().contains(modId)).findFirst().orElse(null);
    }
}
