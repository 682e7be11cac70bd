/*
 * Keeps a persisted on/off toggle for Relay and, while it is on, delays Echo actions by 15 ticks
 * before running them. The queue methods store at most one pending action per player, and a newer
 * action replaces an older one. onServerTick runs each due action through the matching EchoServer
 * relay method and removes it. Switching off, reset, going offline or no longer being Echo drops
 * the pending action unrun.
 */
package com.norrelio.originals.server;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public final class RelayServer {
    private static final String NBT_UNLOCK = "CE_Orig_RelayUnlocked";
    /**
     * The toggle lives in persisted NBT, while pending actions exist only in the in-memory map.
     */
    private static final String NBT_ON = "CE_Orig_RelayOn";
    private static final String EXTRA_ID = "ORIG_RELAY";
    private static final int UNLOCK_COST_LEVELS = 25;
    /**
     * 15 ticks is three quarters of a second at 20 ticks per second.
     */
    private static final long RELAY_DELAY_TICKS = 15L;

    /**
     * One action per player UUID; put replaces any earlier action for that player.
     */
    private static final Map<UUID, PendingRelayAction> PENDING = new HashMap<>();

    private RelayServer() {}

    public static boolean isUnlocked(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        return tag.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer player) {
        if (player == null || isUnlocked(player)) return;
        if (player.f_36078_ < UNLOCK_COST_LEVELS) return;
        player.m_6749_(-UNLOCK_COST_LEVELS);
        CompoundTag tag = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        tag.m_128379_(NBT_UNLOCK, true);
        player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, tag);
    }

    public static boolean isActive(ServerPlayer player) {
        if (player == null) return false;
        CompoundTag tag = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        return tag.m_128471_(NBT_ON);
    }

    public static void tryToggle(ServerPlayer player) {
        if (player == null || !OriginalsServerEvents.isEcho(player)) return;
        if (!isUnlocked(player) || !isEquipped(player)) return;
        if (PhaseServer.blocksSkillUse(player)) return;

        // Flips the stored flag; switching off also clears any pending action through setActive.
        boolean next = !isActive(player);
        setActive(player, next);
        EchoServer.sync(player);
    }

    /**
     * originalSwitcheroo is stored unchanged and passed to the EchoServer relay method when the
     * action runs.
     */
    public static void queueProjectionalLeap(ServerPlayer player, boolean originalSwitcheroo) {
        queue(player, PendingRelayAction.projectionalLeap(player, originalSwitcheroo));
    }

    public static void queueEchoSlashSummon(ServerPlayer player, boolean originalSwitcheroo) {
        queue(player, PendingRelayAction.echoSlash(player, originalSwitcheroo));
    }

    public static void queueRecursiveRewind(ServerPlayer player, boolean originalSwitcheroo) {
        queue(player, PendingRelayAction.recursiveRewind(player, originalSwitcheroo));
    }

    public static void reset(ServerPlayer player) {
        if (player == null) return;
        PENDING.remove(player.m_20148_());
        setActive(player, false);
        EchoServer.sync(player);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Skips the iteration entirely when nothing is queued.
        if (PENDING.isEmpty()) return;

        MinecraftServer server = event.getServer();
        Iterator<Map.Entry<UUID, PendingRelayAction>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, PendingRelayAction> entry = it.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            PendingRelayAction action = entry.getValue();
            // Entries for offline players, or for players who are no longer Echo, are dropped
            // without running.
            if (player == null || action == null || !OriginalsServerEvents.isEcho(player)) {
                it.remove();
                continue;
            }
            // Not yet due, so the entry stays for a later tick. The due time is compared with the
            // game time of the player's current level.
            if (player.m_284548_().m_46467_() < action.executeAtGameTime) {
                continue;
            }

            if (action.kind == PendingRelayKind.PROJECTIONAL_LEAP) {
                EchoServer.performRelayProjectionalLeap(player, action.originalSwitcheroo);
            } else if (action.kind == PendingRelayKind.ECHO_SLASH_SUMMON) {
                EchoServer.performRelayEchoSlash(player, action.originalSwitcheroo);
            } else if (action.kind == PendingRelayKind.RECURSIVE_REWIND) {
                EchoServer.performRelayRecursiveRewind(player, action.originalSwitcheroo);
            }
            // Removed through the iterator after running, so each action runs at most once.
            it.remove();
        }
    }

    private static void queue(ServerPlayer player, PendingRelayAction action) {
        // Nothing is queued while Relay is off.
        if (player == null || action == null || !isActive(player)) return;
        PENDING.put(player.m_20148_(), action);
    }

    private static boolean isEquipped(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        int slot = tag.m_128451_("CCX_SLOT_" + EXTRA_ID);
        return slot >= 1 && slot <= 3;
    }

    private static void setActive(ServerPlayer player, boolean active) {
        CompoundTag tag = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        // The compound is put back because a missing compound is read as a fresh, unattached tag.
        tag.m_128379_(NBT_ON, active);
        player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, tag);
        if (!active) {
            PENDING.remove(player.m_20148_());
        }
    }

    private enum PendingRelayKind {
        PROJECTIONAL_LEAP,
        ECHO_SLASH_SUMMON,
        RECURSIVE_REWIND
    }

    /**
     * A scheduled action: what to run, the game time it is due, and the flag to forward to
     * EchoServer.
     */
    private static final class PendingRelayAction {
        private final PendingRelayKind kind;
        private final long executeAtGameTime;
        private final boolean originalSwitcheroo;

        private PendingRelayAction(PendingRelayKind kind, long executeAtGameTime, boolean originalSwitcheroo) {
            this.kind = kind;
            this.executeAtGameTime = executeAtGameTime;
            this.originalSwitcheroo = originalSwitcheroo;
        }

        private static PendingRelayAction projectionalLeap(ServerPlayer player, boolean originalSwitcheroo) {
            // Due 15 ticks after queuing. An action queued at game time 1000 runs at the first
            // server tick end where the player's game time is 1015 or later.
            return new PendingRelayAction(PendingRelayKind.PROJECTIONAL_LEAP, player.m_284548_().m_46467_() + RELAY_DELAY_TICKS, originalSwitcheroo);
        }

        private static PendingRelayAction echoSlash(ServerPlayer player, boolean originalSwitcheroo) {
            return new PendingRelayAction(PendingRelayKind.ECHO_SLASH_SUMMON, player.m_284548_().m_46467_() + RELAY_DELAY_TICKS, originalSwitcheroo);
        }

        private static PendingRelayAction recursiveRewind(ServerPlayer player, boolean originalSwitcheroo) {
            return new PendingRelayAction(PendingRelayKind.RECURSIVE_REWIND, player.m_284548_().m_46467_() + RELAY_DELAY_TICKS, originalSwitcheroo);
        }
    }
}
