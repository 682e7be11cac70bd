// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

/** Level.damageSources(): the vanilla damage types used here; the sources without an entity are shared, as in the game. */
public class DamageSources {
    private final DamageSource generic = new DamageSource(type("generic"));
    private final DamageSource magic = new DamageSource(type("magic"));
    private final DamageSource lightningBolt = new DamageSource(type("lightning_bolt"));
    private final DamageSource fall = new DamageSource(type(DamageTypes.f_268671_, "fall"));
    private final Holder<DamageType> playerAttack = type("player_attack");
    private final Holder<DamageType> mobAttack = type("mob_attack");
    private final Holder<DamageType> mobProjectile = type("mob_projectile");
    private final Holder<DamageType> arrow = type("arrow");

    private static Holder<DamageType> type(String name) {
        return type(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(name)), name);
    }

    private static Holder<DamageType> type(ResourceKey<DamageType> key, String msgId) {
        // Every type here costs 0.1 exhaustion, while the game's generic, magic and fall types
        // cost none; the holders are built here instead of being looked up in the level's
        // registry.
        return new Holder.Reference<>(key, new DamageType(msgId, 0.1F));
    }

    public DamageSource m_269264_() { return generic; }
    public DamageSource m_269425_() { return magic; }
    public DamageSource m_269548_() { return lightningBolt; }
    public DamageSource m_268989_() { return fall; }
    public DamageSource m_269075_(Player player) { return new DamageSource(playerAttack, player); }
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(mobAttack, mob); }
    public DamageSource m_269299_(Entity projectile, LivingEntity owner) { return new DamageSource(mobProjectile, projectile, owner); }
    public DamageSource m_269418_(AbstractArrow arrow, Entity owner) { return new DamageSource(this.arrow, arrow, owner); }
}
