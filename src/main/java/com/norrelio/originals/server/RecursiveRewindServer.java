/*
 * Gates a rewind ability for Echo players who have unlocked it for 20 levels and equipped it in
 * slot 1–3. tryActivate checks eligibility, blocks from three other abilities and a 300-tick
 * cooldown, then asks EchoServer to perform the rewind. Cooldowns are kept per UUID only in memory
 * and pushed to the client by sync.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncRecursiveRewindStateS2C;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkDirection;

public final class RecursiveRewindServer {
    private static final String NBT_UNLOCK = "CE_Orig_RecursiveRewindUnlocked";
    private static final String EXTRA_ID = "ORIG_RECURSIVE_REWIND";
    private static final int UNLOCK_COST_LEVELS = 20;
    /**
     * 300 ticks is 15 seconds at 20 ticks per second.
     */
    private static final long COOLDOWN_TICKS = 300L;
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();

    private RecursiveRewindServer() {}

    public static boolean isUnlocked(ServerPlayer player) {
        if (player == null) return false;
        CompoundTag tag = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        return tag.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player)) return;
        if (player.f_36078_ < UNLOCK_COST_LEVELS) return;
        // The compound is put back because a missing compound is read as a fresh, unattached tag.
        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag tag = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        tag.m_128379_(NBT_UNLOCK, true);
        player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, tag);
    }

    public static void tryActivate(ServerPlayer player) {
        if (player == null || !OriginalsServerEvents.isEcho(player)) return;
        if (!isUnlocked(player) || !isEquipped(player)) return;
        if (PhaseServer.blocksSkillUse(player)) return;
        if (TrespassServer.blocksOtherSkillUse(player)) return;
        if (HopeServer.blocksSkillUse(player)) return;

        long now = player.m_284548_().m_46467_();
        long readyAt = COOLDOWNS.getOrDefault(player.m_20148_(), 0L);
        if (readyAt > now) {
            long remain = readyAt - now;
            // Remaining ticks are rounded up to whole seconds: 21 ticks gives (21 + 19) / 20 = 2,
            // and 20 ticks gives 1.
            long seconds = (remain + 19L) / 20L;
            player.m_5661_(Component.m_237113_("Recursive Rewind is on cooldown for " + seconds + "s."), true);
            sync(player);
            return;
        }

        // The cooldown starts only when EchoServer reports the rewind happened, so a refused
        // attempt costs nothing.
        if (!EchoServer.tryRecursiveRewind(player)) {
            return;
        }

        COOLDOWNS.put(player.m_20148_(), now + COOLDOWN_TICKS);
        sync(player);
    }

    public static void reset(ServerPlayer player) {
        if (player == null) return;
        COOLDOWNS.remove(player.m_20148_());
        sync(player);
    }

    public static int getCooldownTicks(ServerPlayer player) {
        if (player == null) return 0;
        long now = player.m_284548_().m_46467_();
        // Floored at 0 because expired entries are never removed.
        return (int) Math.max(0L, COOLDOWNS.getOrDefault(player.m_20148_(), 0L) - now);
    }

    public static void sync(ServerPlayer player) {
        if (player == null) return;
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncRecursiveRewindStateS2C(getCooldownTicks(player)),
                player.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
        );
        // Echo state is re-sent after every rewind cooldown packet.
        EchoServer.sync(player);
    }

    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        int slot = tag.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }
}
