// Stand-in for the skills mod: loads the skill categories of the data packs, one folder each under
// data/<namespace>/puffish_skills/categories/<name>/.
package net.puffish.skillsmod;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.puffish.skillsmod.api.json.JsonElement;
import net.puffish.skillsmod.api.util.Problem;
import net.puffish.skillsmod.api.util.Result;
import net.puffish.skillsmod.config.CategoryConfig;
import net.puffish.skillsmod.impl.json.JsonElementImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SkillsMod {
    private static final Logger LOG = LoggerFactory.getLogger("SkillsMod");
    private static final String CATEGORIES = "puffish_skills/categories/";
    /**
     * The version is fixed here, and every category.json found is loaded; the skills mod instead
     * reads the version and the category list from each pack's config.json.
     */
    private static final int VERSION = 3;

    /** Parses each category folder into categories under its id; true when every one parsed. */
    public boolean loadPackConfig(MinecraftServer server, Map<ResourceLocation, CategoryConfig> categories, boolean reload) {
        ResourceManager resources = server.getResourceManager();
        boolean success = true;
        for (ResourceLocation file : resources.listResources(CATEGORIES, file -> file.getPath().endsWith("/category.json")).keySet()) {
            String folder = file.getPath().substring(0, file.getPath().lastIndexOf('/') + 1);
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    folder.substring(CATEGORIES.length(), folder.length() - 1));
            Result<CategoryConfig, Problem> result;
            try {
                // A category's experience.json is never read here, unlike in the skills mod; both
                // optional arguments stay empty.
                result = CategoryConfig.parse(id, VERSION, read(resources, file), read(resources, file, folder + "definitions.json"),
                        read(resources, file, folder + "skills.json"), read(resources, file, folder + "connections.json"),
                        Optional.empty(), Optional.empty(), () -> server);
            } catch (IOException | RuntimeException e) {
                result = Result.failure(new Problem(id + ": " + e));
            }
            result.getSuccess().ifPresent(category -> categories.put(id, category));
            result.getFailure().ifPresent(problem -> LOG.error("Skill category {}: {}", id, problem.message()));
            success &= result.getSuccess().isPresent();
        }
        return success;
    }

    private static JsonElement read(ResourceManager resources, ResourceLocation sibling, String path) throws IOException {
        return read(resources, ResourceLocation.fromNamespaceAndPath(sibling.getNamespace(), path));
    }

    private static JsonElement read(ResourceManager resources, ResourceLocation file) throws IOException {
        try (Reader reader = resources.openAsReader(file)) {
            return new JsonElementImpl(JsonParser.parseReader(reader), file.toString());
        }
    }
}
