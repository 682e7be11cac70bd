// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    /** getEntity: who is to blame */
    public Entity m_7639_() { return causingEntity; }
    /** getDirectEntity: what hit (the arrow for a shot) */
    public Entity m_7640_() { return directEntity; }

    public DamageType m_269415_() { return type.m_203334_(); }
    public String m_19385_() { return m_269415_().f_268677_(); }
    public boolean m_276093_(ResourceKey<DamageType> key) { return type.m_203565_(key); }
    public boolean m_269533_(TagKey<DamageType> tag) { return DamageTypeTags.contains(tag, type); }

    @Override
    public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
