/*
 * Decides which mixins load, based on which mods appear in the loading mod list.
 */
package server.samurai.mixin;

import java.util.List;
import java.util.Set;

import net.neoforged.fml.loading.LoadingModList;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class SamuraiMixinPlugin implements IMixinConfigPlugin {
   /**
    * Simple class names of the mixins that load only when bettercombat is present.
    */
   private static final Set<String> BETTER_COMBAT = Set.of("BasicAttackMixin", "BushidoAttackMixin", "TreeReachMixin", "BushidoTrailViewMixin", "BushidoHitboxMixin");

   public void onLoad(String mixinPackage) {
   }

   public String getRefMapperConfig() {
      return null;
   }

   /**
    * The two shared-skill mixins need both puffish_skills and skill_tree_rpgs; the Better Combat
    * set loads only with bettercombat and VanillaAttackMixin only without it, so they never load
    * together; every other mixin applies. Names are matched on the part after the last dot.
    */
   public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
      String simpleName = mixinClassName.substring(mixinClassName.lastIndexOf('.') + 1);
      if (!simpleName.equals("SharedSkillCategoryMixin") && !simpleName.equals("SharedSkillFallbackMixin")) {
         boolean betterCombat = LoadingModList.get().getModFileById("bettercombat") != null;
         if (BETTER_COMBAT.contains(simpleName)) {
            return betterCombat;
         } else {
            return simpleName.equals("VanillaAttackMixin") ? !betterCombat : true;
         }
      } else {
         return LoadingModList.get().getModFileById("puffish_skills") != null && LoadingModList.get().getModFileById("skill_tree_rpgs") != null;
      }
   }

   public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
   }

   public List<String> getMixins() {
      // Null adds no mixins beyond those listed in the config.
      return null;
   }

   public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
   }

   public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
   }
}
