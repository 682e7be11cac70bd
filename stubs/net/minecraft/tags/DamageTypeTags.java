// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.tags;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> f_268415_ = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("is_explosion"));

    /** The members of the tags above (vanilla's data: the two explosion types). */
    Map<TagKey<DamageType>, List<ResourceKey<DamageType>>> MEMBERS = Map.of(
            f_268415_, List.of(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("explosion")),
                    ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("player_explosion"))));

    static boolean contains(TagKey<DamageType> tag, Holder<DamageType> type) {
        return MEMBERS.getOrDefault(tag, List.of()).stream().anyMatch(type::m_203565_);
    }
}
