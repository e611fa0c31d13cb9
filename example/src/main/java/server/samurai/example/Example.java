package server.samurai.example;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.puffish.skillsmod.SkillsMod;
import net.puffish.skillsmod.config.CategoryConfig;
import net.spell_engine.SpellEngineMod;

import server.samurai.Samurai;
import server.samurai.SamuraiArmor;

/**
 * Plays NeoForge's part for the mod: builds the mod bus, constructs the mods, posts the mod bus
 * events, then runs a server on the data packs (the mod files', then the folders given as
 * arguments), a player on it and one client frame, printing what the mod computed at each step.
 */
public final class Example {
    private static final String SET = "samurai";

    private Example() {
    }

    public static void main(String[] args) {
        IEventBus modBus = BusBuilder.builder().build();
        new SpellEngineMod(modBus);
        new Samurai(modBus);
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterPayloadHandlersEvent());

        MinecraftServer server = new MinecraftServer(Stream.of(args).map(Path::of).toList());
        System.out.println("data packs reloaded: " + server.reloadResources());

        Map<ResourceLocation, CategoryConfig> categories = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        System.out.println("skill categories loaded: " + new SkillsMod().loadPackConfig(server, categories, false));
        categories.forEach((id, category) -> {
            System.out.println("  category " + id + ": " + category.skills().getMap().size() + " skills");
            category.skills().getMap().forEach((skill, body) -> {
                if (skill.startsWith(Samurai.MOD_ID + ":") && id.getNamespace().equals("skill_tree_rpgs")) {
                    System.out.println("    " + skill + " at (" + body.get("x") + ", " + body.get("y") + ")");
                }
            });
        });
        System.out.println("standalone Samurai categories still there: " + categories.containsKey(Samurai.id("samurai_class"))
                + ", " + categories.containsKey(Samurai.id("samurai_weapon")));

        ServerPlayer player = new ServerPlayer(new Level(false));
        for (ArmorItem.Type type : SamuraiArmor.PARTS) {
            player.setItemSlot(type.getSlot(), new ItemStack(BuiltInRegistries.ITEM.get(Samurai.id(SET + "_" + type.getName()))));
        }
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Samurai.KATANA.get()));
        server.getPlayerList().placeNewPlayer(player);
        System.out.printf("player joined in the full %s set: armor %.2f, toughness %.2f, attack damage %.4f%n", SET,
                player.getAttributeValue(Attributes.ARMOR), player.getAttributeValue(Attributes.ARMOR_TOUGHNESS),
                player.getAttributeValue(Attributes.ATTACK_DAMAGE));

        AttributeInstance crit = player.getAttribute(Samurai.Bushido.crit("damage"));
        crit.addTransientModifier(new AttributeModifier(Samurai.id("crimson_moon_critical_points"), 5, AttributeModifier.Operation.ADD_VALUE));
        crit.addTransientModifier(new AttributeModifier(Samurai.id("example_bonus"), 0.2, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        player.addEffect(new MobEffectInstance(Samurai.BUSHIDO, 2, 0));
        System.out.printf("crit damage with 5 critical points, +20%% and Bushido, before a tick: %.4f%n", crit.getValue());
        server.tickServer();
        System.out.printf("crit damage after a tick: %.4f%n", crit.getValue());
        server.tickServer();
        System.out.printf("crit damage after Bushido ends: %.4f%n", crit.getValue());

        AbstractClientPlayer client = new AbstractClientPlayer(new Level(true));
        client.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Samurai.KATANA.get()));
        client.onGround = true;
        PlayerRenderer renderer = new PlayerRenderer();
        renderer.render(client, 0.0F, 1.0F, new PoseStack(), type -> { }, 0xF000F0);
        print("idle frame with the katana", renderer.getModel());

        AnimationApplier animation = client.playerAnimator_getAnimation();
        for (var channel : Map.of("focusMotion", 1.0F, "skillClock", 0.1F, "skillPhase", 0.0F, "skillKind", 6.0F, "focusStride", 1.0F).entrySet()) {
            animation.setTransform(channel.getKey(), TransformType.POSITION, new Vec3f(channel.getValue(), 0.0F, 0.0F));
        }
        animation.setTransform("torso", TransformType.POSITION, new Vec3f(0.0F, 3.0F, -2.0F));
        animation.setTransform("head", TransformType.ROTATION, new Vec3f(0.4F, 0.0F, 0.0F));
        animation.setTransform("rightArm", TransformType.ROTATION, new Vec3f(-1.4F, 0.0F, 0.2F));
        animation.setTransform("leftLeg", TransformType.POSITION, new Vec3f(3.0F, 11.0F, 2.0F));
        client.tickCount++;
        renderer.render(client, 0.0F, 1.0F, new PoseStack(), type -> { }, 0xF000F0);
        print("focus frame early in the entry", renderer.getModel());
    }

    private static void print(String frame, PlayerModel<?> model) {
        System.out.println(frame + ":");
        for (var part : List.of(Map.entry("body", model.body), Map.entry("head", model.head), Map.entry("rightArm", model.rightArm),
                Map.entry("leftLeg", model.leftLeg), Map.entry("rightLeg", model.rightLeg))) {
            ModelPart p = part.getValue();
            System.out.printf("  %-8s pos (%.2f, %.2f, %.2f) rot (%.2f, %.2f, %.2f)%n", part.getKey(), p.x, p.y, p.z, p.xRot, p.yRot, p.zRot);
        }
    }
}
