/*
 * Runs the Ember Shield skill on the server for players whose raw class is FIRE_SORCERER.
 * Unlocking costs experience levels and tells the client. Activating applies an effect for
 * DURATION_TICKS and records both an active-until and a cooldown-until game time. While active and
 * with absorption left, any living attacker who hurts the player is set burning. The tick handler
 * prunes expired active entries, and reset clears both maps and sends a zero cooldown to the
 * client.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncEmberShieldStateS2C;
import com.norrelio.originals.network.SyncEmberShieldUnlockS2C;
import com.telmerex.common.ClassData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber
public final class EmberShieldServer {
    private EmberShieldServer() {}

    private static final String NBT_UNLOCK = "CE_Orig_EmberShieldUnlocked";
    private static final int COST_LEVELS = 20;
    private static final int DURATION_TICKS = 300;
    private static final int COOLDOWN_TICKS = 500;
    private static final int FIRE_SECONDS = 7;

    /**
     * Both maps hold game times keyed by player UUID and live only in memory.
     */
    private static final Map<UUID, Long> cooldownUntil = new HashMap<>();
    private static final Map<UUID, Long> activeUntil = new HashMap<>();

    public static boolean isUnlocked(ServerPlayer sp) {
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        return tag.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer sp) {
        if (isUnlocked(sp)) return;
        if (sp.f_36078_ < COST_LEVELS) return;
        sp.m_6749_(-COST_LEVELS);
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        tag.m_128379_(NBT_UNLOCK, true);
        // The tag is put back so the flag is kept when the read created a new compound. The client
        // is then told the skill is unlocked.
        sp.getPersistentData().m_128365_("PlayerPersisted", tag);
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncEmberShieldUnlockS2C(true),
                sp.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    public static void tryActivate(ServerPlayer sp) {
        String raw = ClassData.getRaw(sp);
        // The class check ignores case, and a player with no stored class cannot activate.
        if (raw == null || !raw.equalsIgnoreCase("FIRE_SORCERER")) return;
        if (!isUnlocked(sp)) return;

        ServerLevel level = sp.m_284548_();
        long now = level.m_46467_();
        long cd = cooldownUntil.getOrDefault(sp.m_20148_(), 0L);
        if (now < cd) {
            // While on cooldown, the remaining ticks are resent and nothing else changes. Example:
            // a cooldown ending at 1500 with the time now at 1200 sends 300.
            int cdRemain = (int) (cd - now);
            OriginalsNetwork.CHANNEL.sendTo(
                    new SyncEmberShieldStateS2C(cdRemain),
                    sp.f_8906_.f_9742_,
                    NetworkDirection.PLAY_TO_CLIENT
            );
            return;
        }

        // Server-side truth: absorption + active window
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19617_, DURATION_TICKS, 1, false, false));
        // The active window is 300 ticks and the cooldown 500, both counted from now, so the
        // shield always ends 200 ticks before it can be reused.
        activeUntil.put(sp.m_20148_(), now + DURATION_TICKS);
        cooldownUntil.put(sp.m_20148_(), now + COOLDOWN_TICKS);

        // The full cooldown length is sent, since it has just started.
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncEmberShieldStateS2C(COOLDOWN_TICKS),
                sp.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        UUID id = sp.m_20148_();
        Long until = activeUntil.get(id);
        if (until == null) return;
        ServerLevel level = sp.m_284548_();
        long now = level.m_46467_();
        // The window still counts on its final tick, because only a time strictly after until
        // exits here.
        if (now > until) return;

        // Only when shield would actually absorb the hit
        if (sp.m_6103_() <= 0.0F) return;

        Entity src = event.getSource().m_7639_();
        // Hits with no attacking entity, or self-inflicted ones, set nothing on fire.
        if (src instanceof LivingEntity le && le != sp) {
            le.m_20254_(FIRE_SECONDS);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (activeUntil.isEmpty() && cooldownUntil.isEmpty()) return;
        if (!activeUntil.isEmpty()) {
            long nowGlobal = ServerLifecycleHooks.getCurrentServer().m_129783_().m_46467_();
            // Only active windows are pruned. Cooldown entries stay, and tryActivate just compares
            // their times.
            activeUntil.entrySet().removeIf(e -> nowGlobal >= e.getValue());
        }
    }

    public static void reset(ServerPlayer sp) {
        UUID id = sp.m_20148_();
        activeUntil.remove(id);
        cooldownUntil.remove(id);
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncEmberShieldStateS2C(0),
                sp.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }
}
