package server.samurai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.puffish.skillsmod.SkillsMod;
import net.puffish.skillsmod.config.CategoryConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SharedSkillTreeTest {
    private static final ResourceLocation CLASS_SKILLS = ResourceLocation.parse("skill_tree_rpgs:class_skills");
    private static final ResourceLocation WEAPON_SKILLS = ResourceLocation.parse("skill_tree_rpgs:weapon_skills");
    private static final String STAND_IN_SKILLS = "skill_tree_rpgs/puffish_skills/categories/class_skills/skills.json";

    private static Map<ResourceLocation, CategoryConfig> load(MinecraftServer server) {
        Map<ResourceLocation, CategoryConfig> categories = new HashMap<>();
        assertTrue(new SkillsMod().loadPackConfig(server, categories, false));
        return categories;
    }

    private static Map<String, JsonObject> skills(Map<ResourceLocation, CategoryConfig> categories, ResourceLocation id) {
        return categories.get(id).skills().getMap();
    }

    private static JsonObject standIn(MinecraftServer server) throws Exception {
        try (Reader reader = server.getResourceManager().openAsReader(ResourceLocation.fromNamespaceAndPath("skill_tree_rpgs", STAND_IN_SKILLS.substring("skill_tree_rpgs/".length())))) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** The Samurai branch, or the stand-in's class the skill belongs to (warrior, ranger, ...). */
    private static String branch(String id) {
        return id.startsWith(Samurai.MOD_ID) ? Samurai.MOD_ID : id.substring(id.indexOf(':') + 1).split("_")[0];
    }

    private static double distance(JsonObject a, JsonObject b) {
        return Math.hypot(a.get("x").getAsDouble() - b.get("x").getAsDouble(), a.get("y").getAsDouble() - b.get("y").getAsDouble());
    }

    @Test
    void samuraiBranchesJoinTheSharedTreesWithRoom() throws Exception {
        MinecraftServer server = Game.server();
        Map<ResourceLocation, CategoryConfig> categories = load(server);
        Map<String, JsonObject> classSkills = skills(categories, CLASS_SKILLS);
        assertEquals(12, classSkills.size());

        List<Double> angles = new ArrayList<>();
        double cx = 0;
        double cy = 0;
        List<JsonObject> roots = classSkills.values().stream().filter(skill -> skill.has("root")).toList();
        for (JsonObject root : roots) {
            cx += root.get("x").getAsDouble() / roots.size();
            cy += root.get("y").getAsDouble() / roots.size();
        }
        for (JsonObject root : roots) angles.add(Math.toDegrees(Math.atan2(root.get("y").getAsDouble() - cy, root.get("x").getAsDouble() - cx)));
        angles.sort(null);
        assertEquals(5, angles.size());
        for (int i = 1; i < angles.size(); i++) assertEquals(72, angles.get(i) - angles.get(i - 1), 1.0);

        JsonObject original = standIn(server);
        for (var a : classSkills.entrySet()) {
            for (var b : classSkills.entrySet()) {
                if (!branch(a.getKey()).equals(branch(b.getKey()))) {
                    assertTrue(distance(a.getValue(), b.getValue()) >= 24, a.getKey() + " is too near " + b.getKey());
                } else if (original.has(a.getKey()) && original.has(b.getKey())) {
                    double before = distance(original.getAsJsonObject(a.getKey()), original.getAsJsonObject(b.getKey()));
                    assertEquals(before, distance(a.getValue(), b.getValue()), 1.5, a.getKey() + " did not move with " + b.getKey());
                }
            }
        }

        Map<String, JsonObject> weaponSkills = skills(categories, WEAPON_SKILLS);
        assertEquals(7, weaponSkills.size());
        for (var samurai : weaponSkills.entrySet()) {
            for (var other : weaponSkills.entrySet()) {
                if (samurai.getKey().startsWith(Samurai.MOD_ID) && !other.getKey().startsWith(Samurai.MOD_ID)) {
                    assertTrue(distance(samurai.getValue(), other.getValue()) >= 24);
                }
            }
        }
        assertFalse(categories.containsKey(Samurai.id("samurai_class")));
        assertFalse(categories.containsKey(Samurai.id("samurai_weapon")));

        Map<ResourceLocation, CategoryConfig> again = load(server);
        assertEquals(classSkills, skills(again, CLASS_SKILLS));
        assertEquals(weaponSkills, skills(again, WEAPON_SKILLS));
    }

    @Test
    void aLayoutThatCannotBeMetKeepsTheParsedCategory(@TempDir Path missingAnchor, @TempDir Path offRing) throws Exception {
        JsonObject layout;
        try (Reader reader = Game.server().getResourceManager().openAsReader(Samurai.id("samurai_tree/shared_layout.json"))) {
            layout = JsonParser.parseReader(reader).getAsJsonObject();
        }
        layout.addProperty("class_after", "no_such_class");
        Game.write(missingAnchor, "samurai_rpg/samurai_tree/shared_layout.json", layout);

        JsonObject skills = standIn(Game.server());
        skills.getAsJsonObject("skill_tree_rpgs:warrior").addProperty("x", 130);
        skills.getAsJsonObject("skill_tree_rpgs:warrior_might").addProperty("x", 170);
        Game.write(offRing, STAND_IN_SKILLS, skills);

        for (Path pack : List.of(missingAnchor, offRing)) {
            MinecraftServer server = Game.server(pack);
            Map<ResourceLocation, CategoryConfig> categories = load(server);
            assertEquals(standIn(server).keySet(), skills(categories, CLASS_SKILLS).keySet());
            assertEquals(standIn(server).get("skill_tree_rpgs:warrior"), skills(categories, CLASS_SKILLS).get("skill_tree_rpgs:warrior"));
            assertTrue(categories.containsKey(Samurai.id("samurai_class")));
            assertFalse(categories.containsKey(Samurai.id("samurai_weapon")));
        }
    }
}
