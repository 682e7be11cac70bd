/*
 * Keeps an artificer's ingenuity in the player's PlayerPersisted compound, read as clamped to
 * 0..10, and sends the value to that player's client through OriginalsNetwork after it changes.
 * onPlayerTick regenerates one point per REGEN_TICKS against a stored next-regen game time,
 * catching up on missed intervals. initialize sets the starting amount and the first regen time. A
 * per-player PvP mode flag is stored alongside. Class membership comes from ClassData's raw string
 * compared case-insensitively with ARTIFICER.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncArtificerIngenuityV2S2C;
import com.telmerex.common.ClassData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class ArtificerServer {
    private static final String NBT_INGENUITY = "CE_Orig_ArtificerIngenuity";
    private static final String NBT_NEXT_REGEN = "CE_Orig_ArtificerNextRegen";
    private static final String NBT_PVP_MODE = "CE_Orig_ArtificerPvpMode";

    private static final int STARTING_INGENUITY = 3;
    private static final int MAX_INGENUITY = 10;
    private static final long REGEN_TICKS = 100L;

    private ArtificerServer() {
    }

    public static boolean isArtificer(ServerPlayer sp) {
        if (sp == null) {
            return false;
        }
        String raw = ClassData.getRaw(sp);
        return raw != null && "ARTIFICER".equalsIgnoreCase(raw);
    }

    /**
     * Overwrites any existing amount with STARTING_INGENUITY and schedules the first regen 100
     * ticks from now.
     */
    public static void initialize(ServerPlayer sp) {
        if (sp == null) {
            return;
        }
        CompoundTag tag = getPersistedTag(sp);
        tag.m_128405_(NBT_INGENUITY, STARTING_INGENUITY);
        tag.m_128356_(NBT_NEXT_REGEN, sp.m_284548_().m_46467_() + REGEN_TICKS);
        sp.getPersistentData().m_128365_("PlayerPersisted", tag);
        sync(sp);
    }

    public static void sync(ServerPlayer sp) {
        if (sp == null) {
            return;
        }
        OriginalsNetwork.CHANNEL.sendTo(
                new SyncArtificerIngenuityV2S2C(getIngenuity(sp)),
                sp.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT);
    }

    public static int getIngenuity(ServerPlayer sp) {
        if (sp == null) {
            return 0;
        }
        CompoundTag tag = getPersistedTag(sp);
        // Stored values outside 0..10 read as the nearer bound.
        return Math.max(0, Math.min(MAX_INGENUITY, tag.m_128451_(NBT_INGENUITY)));
    }

    public static boolean trySpendIngenuity(ServerPlayer sp, int amount) {
        // A null player or a non-positive amount counts as paid and changes nothing.
        if (sp == null || amount <= 0) {
            return true;
        }
        CompoundTag tag = getPersistedTag(sp);
        int current = getIngenuity(sp);
        if (current < amount) {
            // Resyncs even on failure, so the client display matches the server after a refused
            // spend.
            sync(sp);
            return false;
        }

        long now = sp.m_284548_().m_46467_();
        long nextRegen = tag.m_128454_(NBT_NEXT_REGEN);
        tag.m_128405_(NBT_INGENUITY, current - amount);
        // Reschedules only when regen is already due. A pending countdown is kept, and a stale one
        // cannot grant catch-up points on the next tick.
        if (nextRegen <= now) {
            tag.m_128356_(NBT_NEXT_REGEN, now + REGEN_TICKS);
        }
        sp.getPersistentData().m_128365_("PlayerPersisted", tag);
        sync(sp);
        return true;
    }

    public static void addIngenuity(ServerPlayer sp, int amount) {
        if (sp == null || amount <= 0) {
            return;
        }
        CompoundTag tag = getPersistedTag(sp);
        int current = getIngenuity(sp);
        // Capped at MAX_INGENUITY; when already full, nothing is written or synced.
        int updated = Math.min(MAX_INGENUITY, current + amount);
        if (updated == current) {
            return;
        }
        tag.m_128405_(NBT_INGENUITY, updated);
        sp.getPersistentData().m_128365_("PlayerPersisted", tag);
        sync(sp);
    }

    public static boolean isPvpModeEnabled(ServerPlayer sp) {
        if (sp == null) {
            return false;
        }
        return getPersistedTag(sp).m_128471_(NBT_PVP_MODE);
    }

    public static void togglePvpMode(ServerPlayer sp) {
        // Non-artificers cannot toggle; the new state is shown to the player as a status message.
        if (sp == null || !isArtificer(sp)) {
            return;
        }

        CompoundTag tag = getPersistedTag(sp);
        boolean enabled = !tag.m_128471_(NBT_PVP_MODE);
        tag.m_128379_(NBT_PVP_MODE, enabled);
        sp.getPersistentData().m_128365_("PlayerPersisted", tag);
        sp.m_5661_(Component.m_237113_("Artificer PvP Mode: " + (enabled ? "ON" : "OFF")), true);
    }

    private static CompoundTag getPersistedTag(ServerPlayer sp) {
        return sp.getPersistentData().m_128469_("PlayerPersisted");
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer sp)) {
            return;
        }
        if (!isArtificer(sp)) {
            return;
        }

        CompoundTag tag = getPersistedTag(sp);
        long now = sp.m_284548_().m_46467_();
        int current = Math.max(0, Math.min(MAX_INGENUITY, tag.m_128451_(NBT_INGENUITY)));
        long nextRegen = tag.m_128454_(NBT_NEXT_REGEN);

        // While full, the regen time keeps being pushed forward, so no backlog of missed intervals
        // builds up to pay out after the next spend.
        if (current >= MAX_INGENUITY) {
            if (nextRegen <= now) {
                tag.m_128356_(NBT_NEXT_REGEN, now + REGEN_TICKS);
                sp.getPersistentData().m_128365_("PlayerPersisted", tag);
            }
            return;
        }

        // A missing or zero schedule is initialized and this tick grants nothing.
        if (nextRegen <= 0) {
            nextRegen = now + REGEN_TICKS;
            tag.m_128356_(NBT_NEXT_REGEN, nextRegen);
            sp.getPersistentData().m_128365_("PlayerPersisted", tag);
            return;
        }

        if (now < nextRegen) {
            return;
        }

        // Grant one point plus one for every full regen interval missed since the scheduled tick.
        long elapsed = now - nextRegen;
        int pointsToAdd = 1 + (int) (elapsed / REGEN_TICKS);
        int updated = Math.min(MAX_INGENUITY, current + pointsToAdd);
        tag.m_128405_(NBT_INGENUITY, updated);
        // Advancing by whole intervals keeps the regen phase: with nextRegen 1000 and now 1250,
        // elapsed 250 gives 3 points and the next regen at 1300.
        tag.m_128356_(NBT_NEXT_REGEN, nextRegen + pointsToAdd * REGEN_TICKS);
        sp.getPersistentData().m_128365_("PlayerPersisted", tag);
        sync(sp);
    }
}
