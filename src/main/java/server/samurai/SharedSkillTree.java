/*
 * Merges Samurai branch data into the shared skill_tree_rpgs class and weapon categories when they
 * are parsed, and drops the standalone Samurai categories once that merge holds. extend takes a
 * category that has already been parsed. For the two shared paths it reads the branch's skills,
 * definitions and connections from this mod's resources, lets SkillBranchLayout place the new
 * skills, and parses the merged JSON again with CategoryConfig.parse. A thread-local flag makes
 * extend return its input unchanged if it is reached again during that nested parse. Any failure
 * logs a warning and keeps the original parsed result.
 */
package server.samurai;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.puffish.skillsmod.api.config.ConfigContext;
import net.puffish.skillsmod.api.json.JsonElement;
import net.puffish.skillsmod.api.util.Problem;
import net.puffish.skillsmod.api.util.Result;
import net.puffish.skillsmod.config.CategoryConfig;
import net.puffish.skillsmod.impl.json.JsonElementImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Server-side compatibility layer for the shared skill_tree_rpgs engine data packs. */
public final class SharedSkillTree {
    private static final Logger LOG = LoggerFactory.getLogger("SamuraiSkillTree");
    /**
     * Set only around the nested CategoryConfig.parse call in extend and cleared in finally. If
     * extend is reached again on the same thread during that parse, it passes the result through
     * instead of merging a second time.
     */
    private static final ThreadLocal<Boolean> PARSING_MERGE = new ThreadLocal<>();

    private SharedSkillTree() {
    }

    public static Result<CategoryConfig, Problem> extend(
        ResourceLocation id,
        int version,
        JsonElement config,
        JsonElement definitions,
        JsonElement skills,
        JsonElement connections,
        Optional<JsonElement> spritesheets,
        Optional<JsonElement> experience,
        ConfigContext context,
        Result<CategoryConfig, Problem> parsed
    ) {
        // Only successful parses of skill_tree_rpgs categories that have a server are touched;
        // every other input is returned as it is.
        if (!"skill_tree_rpgs".equals(id.getNamespace()) || Boolean.TRUE.equals(PARSING_MERGE.get()) || parsed.getSuccess().isEmpty() || context.getServer() == null) {
            return parsed;
        }
        boolean classTree = "class_skills".equals(id.getPath());
        if (!classTree && !"weapon_skills".equals(id.getPath())) {
            return parsed;
        }

        try {
            ResourceManager resources = context.getServer().getResourceManager();
            String branchFolder = "puffish_skills/categories/" + (classTree ? "samurai_class" : "samurai_weapon") + "/";
            JsonObject branchSkills = read(resources, branchFolder + "skills.json");
            // If the loaded category already holds every branch skill id, nothing is added, so
            // running extend on data that is already merged does nothing.
            if (parsed.getSuccess().orElseThrow().skills().getMap().keySet().containsAll(branchSkills.keySet())) {
                return parsed;
            }

            // Deep copies keep the caller's JSON untouched, so returning parsed on any later
            // failure still matches its source data.
            JsonObject mergedDefinitions = definitions.getJson().getAsJsonObject().deepCopy();
            JsonObject mergedSkills = skills.getJson().getAsJsonObject().deepCopy();
            JsonObject mergedConnections = connections.getJson().getAsJsonObject().deepCopy();
            // Checks the branch ids before layout writes positions into them; an empty branch or
            // any id clash throws into the catch below.
            checkNewIds(mergedSkills, branchSkills);
            addEntries(mergedDefinitions, read(resources, branchFolder + "definitions.json"));
            JsonObject layout = read(resources, "samurai_tree/shared_layout.json");
            // Layout runs while mergedSkills still holds only the existing skills, because it
            // reads their positions and branch structure from that object.
            if (classTree) {
                SkillBranchLayout.addClassBranch(mergedSkills, mergedConnections, branchSkills, layout);
            } else {
                SkillBranchLayout.addWeaponBranch(mergedSkills, branchSkills, layout);
            }
            // Adds the branch skills, which now carry the coordinates that layout wrote.
            addEntries(mergedSkills, branchSkills);
            addConnections(mergedConnections, read(resources, branchFolder + "connections.json"));
            PARSING_MERGE.set(true);
            var merged = CategoryConfig.parse(
                id,
                version,
                config,
                new JsonElementImpl(mergedDefinitions, definitions.getPath()),
                new JsonElementImpl(mergedSkills, skills.getPath()),
                new JsonElementImpl(mergedConnections, connections.getPath()),
                spritesheets,
                experience,
                context
            );
            // The merge is accepted only if the parse succeeded and kept every branch skill id; a
            // success that lost some ids is treated like a failure.
            if (merged.getSuccess().filter(category -> category.skills().getMap().keySet().containsAll(branchSkills.keySet())).isPresent()) {
                return merged;
            }
            LOG.warn(
                "Could not add Samurai to {}. Keeping the loaded category: {}",
                id,
                merged.getFailure().map(Object::toString).orElse("Samurai skills were filtered out")
            );
            return parsed;
        } catch (IOException | RuntimeException exception) {
            LOG.warn("Could not add Samurai to {}. Keeping the loaded category: {}", id, exception.toString());
            return parsed;
        } finally {
            // Runs on every exit path. On the early returns the flag was never set, so removing it
            // has no effect.
            PARSING_MERGE.remove();
        }
    }

    /**
     * Takes the Samurai class and weapon categories out of the map when the shared categories
     * already contain their skills.
     */
    public static void hideMergedFallbacks(Map<ResourceLocation, CategoryConfig> categories) {
        hideFallback(categories, "class_skills", "samurai_class");
        hideFallback(categories, "weapon_skills", "samurai_weapon");
    }

    private static void hideFallback(Map<ResourceLocation, CategoryConfig> categories, String sharedPath, String samuraiPath) {
        ResourceLocation samuraiId = Samurai.id(samuraiPath);
        CategoryConfig samurai = categories.get(samuraiId);
        CategoryConfig shared = categories.get(ResourceLocation.parse("skill_tree_rpgs:" + sharedPath));
        // The Samurai category is removed only when it has skills and every one of its skill ids
        // appears in the shared category; otherwise it stays as a separate category.
        if (samurai != null && shared != null && !samurai.skills().getMap().isEmpty() && shared.skills().getMap().keySet().containsAll(samurai.skills().getMap().keySet())) {
            categories.remove(samuraiId);
        }
    }

    /**
     * Resolves the path in this mod's namespace and closes the reader through try-with-resources;
     * content that is not a JSON object throws.
     */
    private static JsonObject read(ResourceManager resources, String path) throws IOException {
        try (var reader = resources.openAsReader(Samurai.id(path))) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * Rejects an empty source object and any key that target already has, so no existing entry is
     * overwritten.
     */
    private static void checkNewIds(JsonObject skills, JsonObject newSkills) {
        if (newSkills.size() == 0) {
            throw new IllegalArgumentException("empty Samurai branch file");
        }
        for (var key : newSkills.keySet()) {
            if (skills.has(key)) {
                throw new IllegalArgumentException("duplicate skill or definition: " + key);
            }
        }
    }

    private static void addEntries(JsonObject target, JsonObject source) {
        checkNewIds(target, source);
        for (var entry : source.entrySet()) {
            target.add(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Merges two-level connection maps by appending arrays instead of replacing them, and does not
     * remove duplicates. For example, target normal.a [[x,y]] plus source normal.a [[y,z]] gives
     * normal.a [[x,y],[y,z]].
     */
    private static void addConnections(JsonObject target, JsonObject source) {
        for (var fromEntry : source.entrySet()) {
            if (!target.has(fromEntry.getKey())) target.add(fromEntry.getKey(), new JsonObject());
            JsonObject destination = target.getAsJsonObject(fromEntry.getKey());
            for (var toEntry : fromEntry.getValue().getAsJsonObject().entrySet()) {
                if (!destination.has(toEntry.getKey())) destination.add(toEntry.getKey(), new JsonArray());
                destination.getAsJsonArray(toEntry.getKey()).addAll(toEntry.getValue().getAsJsonArray());
            }
        }
    }
}
