package server.samurai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArmorDataTest {
    private static final String EQUIPMENT = "samurai_rpg/samurai_armor/equipment.json";

    /** The default values' json, changed in its "sets" object. */
    private static JsonObject defaults(Consumer<JsonObject> change) {
        JsonObject data = ArmorData.json(ArmorData.DEFAULTS);
        change.accept(data.getAsJsonObject("sets"));
        return data;
    }

    @Test
    void reloadWithOtherValuesReachesTheWornSetAfterSync(@TempDir Path pack) throws Exception {
        MinecraftServer server = Game.server(pack);
        ServerPlayer player = Game.join(server, "samurai");
        assertEquals(11, player.getAttributeValue(Attributes.ARMOR), 1e-9);
        assertEquals(1.08, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);

        Game.write(pack, EQUIPMENT, defaults(sets -> {
            JsonObject set = sets.getAsJsonObject("samurai");
            set.getAsJsonObject("defense").addProperty("helmet", 5);
            set.addProperty("toughness_per_piece", 0.5);
            set.addProperty("attack_damage_per_piece", 0.1);
        }));
        assertTrue(server.reloadResources());
        assertEquals(14, player.getAttributeValue(Attributes.ARMOR), 1e-9);
        assertEquals(2, player.getAttributeValue(Attributes.ARMOR_TOUGHNESS), 1e-9);
        assertEquals(1.4, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
    }

    @Test
    void parseRejectsBadDataAndTheValuesInForceStay(@TempDir Path pack) throws Exception {
        MinecraftServer server = Game.server(pack);
        Map<String, ArmorData.Stats> before = ArmorData.values;
        Map<String, Consumer<JsonObject>> broken = Map.of(
                "Missing armor samurai", sets -> sets.remove("samurai"),
                "Unknown repair item", sets -> sets.getAsJsonObject("samurai").addProperty("repair", "minecraft:diamond"),
                "Integer required: durability_multiplier", sets -> sets.getAsJsonObject("samurai").addProperty("durability_multiplier", 1.5),
                "enchantability", sets -> sets.getAsJsonObject("samurai").addProperty("enchantability", 1001));
        for (var entry : broken.entrySet()) {
            JsonObject data = defaults(entry.getValue());
            String thrown = assertThrows(JsonParseException.class, () -> ArmorData.parse(data)).getMessage();
            assertTrue(thrown.contains(entry.getKey()), thrown);
            Game.write(pack, EQUIPMENT, data);
            assertFalse(server.reloadResources());
            assertSame(before, ArmorData.values);
        }
    }

    @Test
    void jsonThenParseGivesTheSameValues() {
        assertEquals(ArmorData.DEFAULTS, ArmorData.parse(ArmorData.json(ArmorData.DEFAULTS)));
    }

    @Test
    void aStackWithItsOwnModifiersGetsThePieceDefaultsBack() {
        Game.server();
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(Samurai.id("samurai_helmet")));
        ResourceLocation perSet = Samurai.id("samurai_helmet");
        ResourceLocation slot = ResourceLocation.withDefaultNamespace("armor.helmet");
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR, new AttributeModifier(perSet, 7, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.HEAD)
                .add(Attributes.ARMOR, new AttributeModifier(slot, 9, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.HEAD)
                .add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(slot, 1, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.HEAD)
                .build());
        // The per-set id and the knockback entry are dropped, and the slot id's armor is the piece's again.
        assertEquals(Set.copyOf(ArmorData.attributes("samurai", ArmorItem.Type.HELMET).modifiers()),
                Set.copyOf(stack.getAttributeModifiers().modifiers()));
    }
}
