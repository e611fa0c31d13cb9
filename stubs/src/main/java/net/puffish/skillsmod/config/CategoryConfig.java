// Stand-in for the skills mod's CategoryConfig: a parsed skill category and its skills by id.
package net.puffish.skillsmod.config;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.puffish.skillsmod.api.config.ConfigContext;
import net.puffish.skillsmod.api.json.JsonElement;
import net.puffish.skillsmod.api.util.Problem;
import net.puffish.skillsmod.api.util.Result;

public record CategoryConfig(ResourceLocation id, Skills skills) {
    public record Skills(Map<String, JsonObject> map) {
        public Map<String, JsonObject> getMap() {
            return map;
        }
    }

    /**
     * Every skill must name a known definition and have x and y, and every connection must name
     * known skills; else the failure says what is wrong.
     */
    public static Result<CategoryConfig, Problem> parse(ResourceLocation id, int version, JsonElement config,
            JsonElement definitions, JsonElement skills, JsonElement connections, Optional<JsonElement> spritesheets,
            Optional<JsonElement> experience, ConfigContext context) {
        // This stub ignores version, config, spritesheets, experience and context and checks only
        // definitions, positions and connection names, whereas the skills mod's parse also reads
        // the category's own config.
        JsonObject known = definitions.getJson().getAsJsonObject();
        Map<String, JsonObject> parsed = new LinkedHashMap<>();
        for (var entry : skills.getJson().getAsJsonObject().entrySet()) {
            JsonObject skill = entry.getValue().getAsJsonObject();
            if (!skill.has("definition") || !known.has(skill.get("definition").getAsString())) {
                return Result.failure(new Problem(skills.getPath() + ": skill " + entry.getKey() + " has no known definition"));
            }
            if (!skill.has("x") || !skill.has("y")) {
                return Result.failure(new Problem(skills.getPath() + ": skill " + entry.getKey() + " has no position"));
            }
            parsed.put(entry.getKey(), skill);
        }
        for (var group : connections.getJson().getAsJsonObject().entrySet()) {
            for (var kind : group.getValue().getAsJsonObject().entrySet()) {
                for (var edge : kind.getValue().getAsJsonArray()) {
                    for (var skill : edge.getAsJsonArray()) {
                        if (!parsed.containsKey(skill.getAsString())) {
                            return Result.failure(new Problem(connections.getPath() + ": unknown skill " + skill.getAsString()));
                        }
                    }
                }
            }
        }
        return Result.success(new CategoryConfig(id, new Skills(parsed)));
    }
}
