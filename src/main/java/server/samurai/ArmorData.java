/*
 * Keeps the armor statistics each Samurai set uses, starting from built-in defaults and replacing
 * them when the server's samurai_armor data reloads or a client receives a Sync payload. parse
 * checks every default set and turns it into an immutable Stats record, and json writes the same
 * shape back so the server can send its live table during datapack sync. attributes builds a
 * piece's item modifiers from the live table, while refresh and restoreDefaultsOnCustomStack fit
 * those defaults to stacks that carry their own modifier component. A server-side post-tick hook
 * offsets the Crimson Moon critical modifier on the Bushido critical-damage attribute. register
 * must be called with the mod event bus to wire all of this.
 */
package server.samurai;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Owns live armor values and normalizes Bushido critical damage. */
public final class ArmorData {
    /**
     * defense holds four values in helmet, chestplate, leggings, boots order, and toughness
     * applies per piece. damage, speed and movement are ADD_MULTIPLIED_BASE fractions per worn
     * piece, so 0.020 adds 2% of base attack damage for each piece.
     */
    public record Stats(List<Integer> defense, double toughness, double damage,
                        double speed, double movement, int durability,
                        int enchantability, String repair) {}

    /**
     * Carries the whole armor table as JSON text from server to client. The codec caps the string
     * at 32767 characters on both write and read.
     */
    public record Sync(String json) implements CustomPacketPayload {
        public static final Type<Sync> TYPE = new Type<>(Samurai.id("armor_data"));

        public static final StreamCodec<RegistryFriendlyByteBuf, Sync> CODEC =
                StreamCodec.of((b, p) -> b.writeUtf(p.json, 32767), b -> new Sync(b.readUtf(32767)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Modifiers on these two attributes also use the uniform per-piece id, and refresh and the
     * item event strip that id.
     */
    private static final List<Holder<Attribute>> DEFENSE_ATTRIBUTES = List.of(
            Attributes.ARMOR, Attributes.ARMOR_TOUGHNESS);

    /**
     * These keys decide which sets parse requires. A data file missing any of the five fails to
     * load, and extra sets in it are ignored.
     */
    public static final Map<String, Stats> DEFAULTS = Map.of(
            "samurai", new Stats(List.of(2, 4, 4, 1), 0.0, 0.020, 0.020, 0.0, 15, 9, "minecraft:iron_ingot"),
            "master_samurai", new Stats(List.of(2, 6, 5, 2), 0.0, 0.035, 0.025, 0.0, 25, 12, "minecraft:gold_ingot"),
            "netherite_samurai", new Stats(List.of(2, 6, 5, 2), 1.0, 0.040, 0.030, 0.0, 37, 15, "minecraft:netherite_ingot"),
            "crimson_moon", new Stats(List.of(4, 9, 7, 4), 2.5, 0.060, 0.020, 0.0, 40, 18, "minecraft:netherite_ingot"),
            "black_oni", new Stats(List.of(3, 7, 6, 2), 1.0, 0.040, 0.040, 0.0, 40, 18, "minecraft:netherite_ingot"));

    /**
     * Volatile so a table swapped in by the reload listener or the payload handler is seen by
     * later readers. Every stored map is immutable (Map.of or Map.copyOf), so the table is
     * replaced whole and never edited.
     */
    public static volatile Map<String, Stats> values = DEFAULTS;

    /**
     * Returns null for a key absent from the current table.
     */
    public static Stats stats(String key) {
        return values.get(key);
    }

    static final Gson GSON = new Gson();

    static double number(JsonObject json, String key, double min, double max) {
        return CombatData.number(json, key, min, max);
    }

    static int integer(JsonObject json, String key, int min, int max) {
        // Read as a double so the same range check applies, then fractional values are rejected.
        // For example, 2.5 fails because rint gives 2.0, while 3.0 passes and casts to 3.
        double value = number(json, key, min, max);
        if (value != Math.rint(value)) throw new JsonParseException("Integer required: " + key);
        return (int) value;
    }

    /**
     * Only the default keys are read. A missing set, an unknown repair item, a fractional integer
     * or a failed range check throws JsonParseException before anything is returned.
     */
    public static Map<String, Stats> parse(JsonObject data) {
        Map<String, Stats> parsed = new HashMap<>();
        JsonObject sets = data.getAsJsonObject("sets");
        for (String key : DEFAULTS.keySet()) {
            JsonObject set = sets.getAsJsonObject(key);
            if (set == null) throw new JsonParseException("Missing armor " + key);
            String repair = set.get("repair").getAsString();
            // A malformed id already throws inside ResourceLocation.parse, before the registry
            // lookup.
            if (!BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(repair))) {
                throw new JsonParseException("Unknown repair item " + repair);
            }
            List<Integer> defense = new ArrayList<>();
            // This order sets the index of each piece's defense value, and attributes reads it by
            // the piece's position in SamuraiArmor.PARTS.
            for (String piece : List.of("helmet", "chestplate", "leggings", "boots")) {
                defense.add(integer(set.getAsJsonObject("defense"), piece, 0, 1000));
            }
            parsed.put(key, new Stats(List.copyOf(defense), number(set, "toughness_per_piece", 0, 1000),
                    number(set, "attack_damage_per_piece", 0, 10),
                    number(set, "attack_speed_per_piece", 0, 10),
                    number(set, "movement_speed_per_piece", 0, 10),
                    integer(set, "durability_multiplier", 1, 10_000),
                    integer(set, "enchantability", 0, 1000),
                    repair));
        }
        // Copied into an immutable map before it can be published to values.
        return Map.copyOf(parsed);
    }

    /**
     * Writes exactly the keys parse reads, so the client can rebuild the server's table with
     * parse. Every entry of the given map is written, not only the default keys.
     */
    public static JsonObject json(Map<String, Stats> map) {
        JsonObject root = new JsonObject();
        JsonObject sets = new JsonObject();
        for (var entry : map.entrySet()) {
            Stats stats = entry.getValue();
            JsonObject set = new JsonObject();
            JsonObject defense = new JsonObject();
            List<String> pieces = List.of("helmet", "chestplate", "leggings", "boots");
            // Expects four defense entries, which both parse and DEFAULTS supply.
            for (int i = 0; i < 4; i++) defense.addProperty(pieces.get(i), stats.defense.get(i));
            set.add("defense", defense);
            set.addProperty("toughness_per_piece", stats.toughness);
            set.addProperty("attack_damage_per_piece", stats.damage);
            set.addProperty("attack_speed_per_piece", stats.speed);
            set.addProperty("movement_speed_per_piece", stats.movement);
            set.addProperty("durability_multiplier", stats.durability);
            set.addProperty("enchantability", stats.enchantability);
            set.addProperty("repair", stats.repair);
            sets.add(entry.getKey(), set);
        }
        root.add("sets", sets);
        return root;
    }

    /**
     * Gives ids such as minecraft:armor.chestplate for CHESTPLATE, and the armor and toughness
     * modifiers share this id.
     */
    private static ResourceLocation defenseId(ArmorItem.Type type) {
        return ResourceLocation.withDefaultNamespace("armor." + type.getName());
    }

    /**
     * A black_oni chestplate gets Samurai.id("black_oni_chestplate"), so every set-and-slot pair
     * has its own id.
     */
    private static ResourceLocation pieceId(String key, ArmorItem.Type type) {
        return Samurai.id(key + "_" + type.getName());
    }

    /**
     * Reads the live table at call time, so the result follows the latest reload. The modifiers
     * are bound to the piece's slot group and count only while worn there. A samurai chestplate
     * gives armor 4 (index 1), toughness 0.0 and +0.020 attack damage as multiplied base.
     */
    public static ItemAttributeModifiers attributes(String key, ArmorItem.Type type) {
        Stats stats = stats(key);
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        ResourceLocation defense = defenseId(type);
        ResourceLocation uniform = pieceId(key, type);
        EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(type.getSlot());
        builder.add(Attributes.ARMOR, new AttributeModifier(
                        defense, stats.defense.get(SamuraiArmor.PARTS.indexOf(type)),
                        AttributeModifier.Operation.ADD_VALUE),
                group);
        builder.add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(
                        defense, stats.toughness, AttributeModifier.Operation.ADD_VALUE),
                group);
        // The per-piece ids keep each slot's bonus separate. Four samurai pieces give four
        // modifiers of 0.020, adding 8% of base attack damage.
        builder.add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                        uniform, stats.damage, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                group);
        builder.add(Attributes.ATTACK_SPEED, new AttributeModifier(
                        uniform, stats.speed, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                group);
        builder.add(Attributes.MOVEMENT_SPEED, new AttributeModifier(
                        uniform, stats.movement, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                group);
        return builder.build();
    }

    /**
     * Removes the default modifiers of each equipped piece from the player and
     * re-adds the matching modifiers stored on the worn stack.
     */
    public static void refresh(ServerPlayer player) {
        for (ArmorItem.Type type : SamuraiArmor.PARTS) {
            EquipmentSlot slot = type.getSlot();
            ItemStack stack = player.getItemBySlot(slot);
            if (!(stack.getItem() instanceof SamuraiArmor.Piece piece)) continue;
            ResourceLocation uniform = pieceId(piece.key, type);
            // Maps each attribute to this piece's default modifier id. The stack pass below
            // re-adds only modifiers that replace a default.
            Map<Holder<Attribute>, ResourceLocation> modIds = new HashMap<>();
            for (var default_ : piece.getDefaultAttributeModifiers().modifiers()) {
                modIds.put(default_.attribute(), default_.modifier().id());
                AttributeInstance attribute = player.getAttribute(default_.attribute());
                if (attribute == null) continue;
                // Removal comes first because addTransientModifier throws on an id already present
                // on the attribute. Without it, the re-add below would fail for ids the player
                // already holds.
                attribute.removeModifier(default_.modifier().id());
                if (DEFENSE_ATTRIBUTES.contains(default_.attribute())) attribute.removeModifier(uniform);
            }
            // Visits only the stack modifiers registered for this piece's slot.
            stack.getAttributeModifiers().forEach(slot, (attribute, modifier) -> {
                ResourceLocation id = modifier.id();
                // Keeps a modifier whose id is the default id for its attribute, or the uniform id
                // on armor or toughness. Everything else is skipped.
                if (!id.equals(modIds.get(attribute))
                        && (!id.equals(uniform) || !DEFENSE_ATTRIBUTES.contains(attribute))) {
                    return;
                }
                AttributeInstance instance = player.getAttribute(attribute);
                // Transient modifiers are not saved with the player.
                if (instance != null) instance.addTransientModifier(modifier);
            });
        }
    }

    private static void restoreDefaultsOnCustomStack(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        if (!(stack.getItem() instanceof SamuraiArmor.Piece piece)) return;
        // Stacks with no ATTRIBUTE_MODIFIERS component, or an empty one, keep the event's
        // modifiers unchanged.
        if (stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
                .modifiers().isEmpty()) {
            return;
        }
        ArmorItem.Type type = piece.getType();
        ResourceLocation uniform = pieceId(piece.key, type);
        // Drops the stack's uniform-id armor and toughness entries. Only the default entries
        // re-added below remain under these attributes.
        for (Holder<Attribute> defense : DEFENSE_ATTRIBUTES) {
            event.removeModifier(defense, uniform);
        }
        // A knockback-resistance modifier under the defense id is dropped, and the loop below
        // brings one back only if the piece's defaults contain it.
        event.removeModifier(Attributes.KNOCKBACK_RESISTANCE, defenseId(type));
        for (var default_ : piece.getDefaultAttributeModifiers().modifiers()) {
            // replaceModifier swaps in each default under its own id and slot, so the defaults win
            // over same-id entries from the custom stack.
            event.replaceModifier(default_.attribute(), default_.modifier(), default_.slot());
        }
    }

    public static void register(IEventBus modBus) {
        NeoForge.EVENT_BUS.addListener(ArmorData::restoreDefaultsOnCustomStack);
        // Protocol version "1", server to client only. enqueueWork runs the parse on the client's
        // main thread, and bad data throws before values is assigned.
        modBus.addListener((RegisterPayloadHandlersEvent e) -> e.registrar("1").playToClient(
                Sync.TYPE, Sync.CODEC, (p, c) -> c.enqueueWork(
                        () -> values = parse(JsonParser.parseString(p.json).getAsJsonObject()))));
        NeoForge.EVENT_BUS.addListener((AddReloadListenerEvent e) ->
                e.addListener(new SimpleJsonResourceReloadListener(GSON, "samurai_armor") {
                    @Override
                    protected void apply(Map<ResourceLocation, JsonElement> data, ResourceManager rm,
                                         ProfilerFiller profiler) {
                        // Of all JSON under samurai_armor, only the file whose id is
                        // Samurai.id("equipment") is used. If it is missing or invalid, this
                        // listener throws before assigning values and the previous table stays.
                        JsonElement root = data.get(Samurai.id("equipment"));
                        if (root == null) throw new JsonParseException("Missing Samurai armor equipment data");
                        values = parse(root.getAsJsonObject());
                    }
                }));
        NeoForge.EVENT_BUS.addListener((OnDatapackSyncEvent e) -> {
            // Serialized once and sent to each target. getPlayer is non-null for a single joining
            // player and null for a reload, which targets everyone.
            Sync payload = new Sync(GSON.toJson(json(values)));
            if (e.getPlayer() != null) {
                PacketDistributor.sendToPlayer(e.getPlayer(), payload);
                // Reapplies stack modifiers so pieces already worn follow the new values.
                refresh(e.getPlayer());
            } else {
                for (ServerPlayer player : e.getPlayerList().getPlayers()) {
                    PacketDistributor.sendToPlayer(player, payload);
                    refresh(player);
                }
            }
        });
        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post e) -> {
            // Runs after every player tick, but only on the logical server.
            if (!e.getEntity().level().isClientSide) normalizeCriticalPoints(e.getEntity());
        });
    }

    /**
     * Offsets the Crimson Moon ADD_VALUE critical modifier so that multiplied-base
     * and multiplied-total modifiers on the attribute do not scale it.
     */
    public static void normalizeCriticalPoints(Player player) {
        Holder<Attribute> damage = Samurai.Bushido.crit("damage");
        // Returns when no critical-damage holder is available or the player lacks the attribute.
        if (damage == null) return;
        AttributeInstance attribute = player.getAttribute(damage);
        if (attribute == null) return;
        ResourceLocation criticalId = Samurai.id("crimson_moon_critical_points");
        ResourceLocation normalizationId = Samurai.id("armor_critical_normalization");
        AttributeModifier critical = attribute.getModifier(criticalId);
        // Without an ADD_VALUE Crimson Moon critical modifier, the offset is removed so no stale
        // value stays.
        if (critical == null || critical.operation() != AttributeModifier.Operation.ADD_VALUE) {
            attribute.removeModifier(normalizationId);
        } else {
            double base = 1.0;
            double total = 1.0;
            for (AttributeModifier modifier : attribute.getModifiers()) {
                // Skips its own offset and the crit_damage modifier, so neither counts in the
                // scaling product.
                if (modifier.id().equals(normalizationId)
                        || modifier.id().equals(Samurai.id("crit_damage"))) continue;
                switch (modifier.operation()) {
                    case ADD_MULTIPLIED_BASE -> base += modifier.amount();
                    case ADD_MULTIPLIED_TOTAL -> total *= 1 + modifier.amount();
                    default -> {
                    }
                }
            }
            double product = base * total;
            // Works because ADD_VALUE sums are multiplied by base and then by total. With critical
            // 0.2 and one multiplied-base 0.5, the product is 1.5 and the offset is 0.2/1.5 − 0.2
            // = −0.0667, so (0.2 − 0.0667)·1.5 = 0.2. A product of zero or less gives offset 0 and
            // avoids dividing by it.
            double normalized = product > 0 ? critical.amount() / product - critical.amount() : 0;
            AttributeModifier current = attribute.getModifier(normalizationId);
            // Replaced only when the amount changes, since this runs every tick. The remove must
            // come before the add because an existing id makes the add throw.
            if (current == null || current.amount() != normalized) {
                attribute.removeModifier(normalizationId);
                attribute.addTransientModifier(new AttributeModifier(
                        normalizationId, normalized, AttributeModifier.Operation.ADD_VALUE));
            }
        }
        // Bushido values are reapplied while the effect is active.
        if (player.hasEffect(Samurai.BUSHIDO)) CombatData.bushido(player);
    }
}
