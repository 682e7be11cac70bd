/*
 * Lets a player redirect an incoming attack once an ability is unlocked and placed in a slot. The
 * player must be one for whom OriginalsServerEvents.isEcho holds and must have a live active echo
 * from EchoServer. When every check passes, the attack is cancelled. In switcheroo mode the
 * attacker is moved to the echo's position; otherwise the player is moved there. The echo is then
 * cleared and a 600-tick cooldown starts, and both states are sent to the client. The unlock flag
 * lives in the player's persistent data, while cooldowns are held only in a static in-memory map
 * keyed by player UUID.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncRepositionStateS2C;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class RepositionServer {
    private static final String NBT_UNLOCK = "CE_Orig_RepositionUnlocked";

    private static final String EXTRA_ID = "ORIG_REPOSITION";

    private static final int UNLOCK_COST_LEVELS = 25;
    private static final long COOLDOWN_TICKS = 600L;
    /**
     * Holds the game time at which each player may trigger again. A missing entry reads as 0,
     * meaning no cooldown.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();

    private RepositionServer() {
    }

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag root = player.getPersistentData().m_128469_("PlayerPersisted");
        return root.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player)) {
            return;
        }
        if (player.f_36078_ < UNLOCK_COST_LEVELS) {
            return;
        }
        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag root = player.getPersistentData().m_128469_("PlayerPersisted");
        root.m_128379_(NBT_UNLOCK, true);
        player.getPersistentData().m_128365_("PlayerPersisted", root);
    }

    public static void reset(ServerPlayer player) {
        if (player == null) {
            return;
        }
        // Removing the entry makes the next sync send a cooldown of 0.
        COOLDOWNS.remove(player.m_20148_());
        sync(player);
    }

    public static int getCooldownTicks(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        long now = player.m_284548_().m_46467_();
        long ready = COOLDOWNS.getOrDefault(player.m_20148_(), 0L);
        // Gives the remaining ticks, never negative. With ready 1800 and now 1200 it returns 600,
        // and with no entry it returns 0.
        return (int) Math.max(0L, ready - now);
    }

    public static void sync(ServerPlayer player) {
        if (player == null) {
            return;
        }
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncRepositionStateS2C(getCooldownTicks(player)),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
    }

    @SubscribeEvent
    public static void onIncomingAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Client-side levels are skipped, so the teleport and the cooldown only happen on the
        // server.
        if (player.m_9236_().m_5776_()) {
            return;
        }
        if (!OriginalsServerEvents.isEcho(player)) {
            return;
        }
        if (!isUnlocked(player) || !isEquipped(player)) {
            return;
        }
        // Attacks of the damage type tested here pass through untouched and do not use up the
        // cooldown.
        if (event.getSource().m_276093_(DamageTypes.f_268671_)) {
            return;
        }

        long now = player.m_284548_().m_46467_();
        long cooldownEnd = COOLDOWNS.getOrDefault(player.m_20148_(), 0L);
        // The trigger is allowed again on the exact tick the stored end time is reached.
        if (cooldownEnd > now) {
            return;
        }

        Entity echo = EchoServer.getActiveEcho(player);
        if (echo == null || !echo.m_6084_()) {
            return;
        }

        Vec3 echoPos = echo.m_20182_();
        // The echo's position and mode are read here, before clearActiveEcho runs below.
        boolean switcherooMode = EchoServer.isSwitcherooMode(player);

        // Resolve attacker before echo cleanup.
        Entity attacker = event.getSource().m_7639_();
        if (attacker == null) {
            attacker = event.getSource().m_7640_();
        }

        // The attack is cancelled in both modes, even in switcheroo mode when no attacker was
        // found. The echo and the cooldown are used up in that case as well.
        event.setCanceled(true);
        if (switcherooMode) {
            if (attacker != null) {
                teleportEntityToEcho(attacker, echoPos);
            }
        } else {
            player.m_8999_(
                    player.m_284548_(),
                    echoPos.f_82479_,
                    echoPos.f_82480_,
                    echoPos.f_82481_,
                    player.m_146908_(),
                    player.m_146909_()
            );
            // After moving, the player's motion and the value in f_19789_ are reset, and the flags
            // are set so the new state reaches the client.
            player.m_20256_(Vec3.f_82478_);
            player.f_19812_ = true;
            player.f_19864_ = true;
            player.f_19789_ = 0.0F;
            player.m_183634_();
        }
        EchoServer.clearActiveEcho(player);
        // The cooldown is counted in game time. A trigger at tick 1200 blocks further triggers
        // until tick 1800.
        COOLDOWNS.put(player.m_20148_(), now + COOLDOWN_TICKS);
        sync(player);
        // The player's own cooldown sync happens first, then EchoServer's, so the client sees both
        // the new cooldown and the cleared echo.
        EchoServer.sync(player);
        player.m_5661_(Component.m_237113_("Reposition triggered."), true);
    }

    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag root = player.getPersistentData().m_128469_("PlayerPersisted");
        int slot = root.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    /**
     * Player targets use the same path as the player's own teleport and keep their rotation. Any
     * other entity is moved with m_6021_, and its motion and flags are reset in the same way.
     */
    private static void teleportEntityToEcho(Entity entity, Vec3 echoPos) {
        if (entity instanceof ServerPlayer targetPlayer) {
            targetPlayer.m_8999_(
                    targetPlayer.m_284548_(),
                    echoPos.f_82479_,
                    echoPos.f_82480_,
                    echoPos.f_82481_,
                    targetPlayer.m_146908_(),
                    targetPlayer.m_146909_()
            );
            targetPlayer.m_20256_(Vec3.f_82478_);
            targetPlayer.f_19812_ = true;
            targetPlayer.f_19864_ = true;
            targetPlayer.f_19789_ = 0.0F;
            targetPlayer.m_183634_();
            return;
        }

        entity.m_6021_(echoPos.f_82479_, echoPos.f_82480_, echoPos.f_82481_);
        entity.m_20256_(Vec3.f_82478_);
        entity.f_19812_ = true;
        entity.f_19864_ = true;
        entity.f_19789_ = 0.0F;
    }
}
