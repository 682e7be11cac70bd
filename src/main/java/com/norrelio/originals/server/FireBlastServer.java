/*
 * Runs a fire-sorcerer fireball ability on the server. A one-time unlock spends experience levels
 * and sets a persisted flag; activation then checks the class and the flag, enforces a per-player
 * cooldown and launches a large fireball. Two static UUID-keyed maps hold cooldown end times and
 * fireball casters. They are shared by activation, by reset and by the hurt handler that spares
 * casters from their own fireballs, and each cooldown change is sent to the client as remaining
 * ticks.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncFireBlastStateS2C;
import com.telmerex.common.ClassData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class FireBlastServer {

    private FireBlastServer() {}

    private static final String NBT_UNLOCK = "CE_Orig_FireBlastUnlocked";
    private static final int COST_LEVELS = 20;
    private static final int COOLDOWN_TICKS = 300; // 15s

    /**
     * Game-time tick at which each player may fire again; a missing entry reads as 0, which means
     * ready.
     */
    private static final Map<UUID, Long> cooldownUntil = new HashMap<>();
    /**
     * Maps each spawned fireball's UUID to its caster's UUID so the hurt handler can match a
     * fireball to its caster.
     */
    private static final Map<UUID, UUID> projectileOwner = new HashMap<>();

    public static boolean isUnlocked(ServerPlayer sp) {
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        return tag.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer sp) {
        if (isUnlocked(sp)) return;
        // With fewer than 20 levels nothing is charged and the flag stays unset.
        if (sp.f_36078_ < COST_LEVELS) return;
        sp.m_6749_(-COST_LEVELS);
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        tag.m_128379_(NBT_UNLOCK, true);
        // Puts the nested compound back under the same key, so the flag is kept even when the
        // lookup returned a new, detached compound.
        sp.getPersistentData().m_128365_("PlayerPersisted", tag);
    }

    public static void tryActivate(ServerPlayer sp) {
        // Server-authoritative class gate
        String raw = ClassData.getRaw(sp);
        if (raw == null || !raw.equalsIgnoreCase("FIRE_SORCERER")) return;

        if (!isUnlocked(sp)) return;
        ServerLevel level = sp.m_284548_();
        long now = level.m_46467_();
        long cd = cooldownUntil.getOrDefault(sp.m_20148_(), 0L);
        if (now < cd) {
            // Reports the remaining ticks instead of firing. For example, after firing at tick
            // 1000 the cooldown ends at 1300, so a retry at 1150 reports 150.
            int cdRemain = (int)(cd - now);
            OriginalsNetwork.CHANNEL.sendTo(new SyncFireBlastStateS2C(cdRemain), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            return;
        }

        Vec3 look = sp.m_20154_();
        double x = sp.m_20185_();
        double y = sp.m_20188_() - 0.1;
        double z = sp.m_20189_();

        LargeFireball fb = new LargeFireball(level, sp, look.f_82479_, look.f_82480_, look.f_82481_, 1);
        // Starts 1.5 blocks along the look vector from just below eye height, so the fireball
        // begins clear of the caster.
        fb.m_6034_(x + look.f_82479_ * 1.5, y + look.f_82480_ * 1.5, z + look.f_82481_ * 1.5);
        level.m_7967_(fb);

        projectileOwner.put(fb.m_20148_(), sp.m_20148_());
        cooldownUntil.put(sp.m_20148_(), now + COOLDOWN_TICKS);
        OriginalsNetwork.CHANNEL.sendTo(new SyncFireBlastStateS2C(COOLDOWN_TICKS), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        // Prevent self-damage from our own projectiles
        if (!event.getSource().m_269533_(DamageTypeTags.f_268415_)) return;
        Entity direct = event.getSource().m_7640_();
        if (direct instanceof LargeFireball lf) {
            UUID owner = projectileOwner.get(lf.m_20148_());
            // Cancels the damage only when the recorded caster is the player being hurt; other
            // players' fireballs still deal damage.
            if (owner != null && owner.equals(sp.m_20148_())) {
                event.setCanceled(true);
            }
        }
    }

    public static void reset(ServerPlayer sp) {
        UUID id = sp.m_20148_();
        cooldownUntil.remove(id);
        // Sending 0 tells the client the cooldown is over; fireball ownership entries are left in
        // place.
        OriginalsNetwork.CHANNEL.sendTo(new SyncFireBlastStateS2C(0), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
}
