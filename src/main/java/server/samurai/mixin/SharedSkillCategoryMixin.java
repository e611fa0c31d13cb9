/*
 * Lets SharedSkillTree post-process every skill category the skills mod parses, replacing the
 * parse result when it returns a different one.
 */
package server.samurai.mixin;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.puffish.skillsmod.api.config.ConfigContext;
import net.puffish.skillsmod.api.json.JsonElement;
import net.puffish.skillsmod.api.util.Problem;
import net.puffish.skillsmod.api.util.Result;
import net.puffish.skillsmod.config.CategoryConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import server.samurai.SharedSkillTree;

@Pseudo
@Mixin(
        targets = "net.puffish.skillsmod.config.CategoryConfig",
        remap = false
)
public abstract class SharedSkillCategoryMixin {
    @Inject(
            method = "parse(Lnet/minecraft/resources/ResourceLocation;ILnet/puffish/skillsmod/api/json/JsonElement;Lnet/puffish/skillsmod/api/json/JsonElement;Lnet/puffish/skillsmod/api/json/JsonElement;Lnet/puffish/skillsmod/api/json/JsonElement;Ljava/util/Optional;Ljava/util/Optional;Lnet/puffish/skillsmod/api/config/ConfigContext;)Lnet/puffish/skillsmod/api/util/Result;",
            at = @At("RETURN"),
            cancellable = true,
            require = 0
    )
    private static void samurai$extend(ResourceLocation id, int version, JsonElement config, JsonElement definitions, JsonElement skills, JsonElement connections, Optional<JsonElement> spritesheets, Optional<JsonElement> experience, ConfigContext context, CallbackInfoReturnable<Result<CategoryConfig, Problem>> returnable) {
        // The parse inputs and the original result, which may be a failure, all go to extend;
        // cancellable is needed for setReturnValue to take effect.
        Result<CategoryConfig, Problem> returnValue = returnable.getReturnValue();
        Result<CategoryConfig, Problem> result = SharedSkillTree.extend(id, version, config, definitions, skills, connections, spritesheets, experience, context, returnValue);
        // Reference comparison: the return value is replaced only when extend hands back a
        // different object.
        if (result != returnValue) {
            returnable.setReturnValue(result);
        }
    }
}
