/*
 * Handles a payload-free client request to cast Glacial Blade. The request must pass two gates:
 * the skill must be equipped, and a per-player cooldown must have expired. That cooldown is kept
 * in a static map keyed by UUID. On success it records the next allowed tick, sends the client the
 * cooldown length, and spawns a shard if creation returns one.
 */
package com.telmerex.network;

import com.telmerex.common.Skill;
import com.telmerex.entity.GlacialShardEntity;
import com.telmerex.server.EquippedSkills;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client asks the server to cast Glacial Blade. Server checks that the skill
 * is equipped, enforces the 2s cooldown, syncs the cooldown and launches a
 * shard from the player's eyes along their look direction.
 */
public class GlacialBladeSwingC2S {
    /**
     * Cooldown length in ticks: 40 ticks gives the 2s in the class comment at 20 ticks per second.
     */
    private static final int COOLDOWN = 40;
    private static final Map<UUID, Long> nextAllowed = new HashMap<>();

    public static void encode(GlacialBladeSwingC2S msg, FriendlyByteBuf buf) {}
    public static GlacialBladeSwingC2S decode(FriendlyByteBuf buf) { return new GlacialBladeSwingC2S(); }

    public static void handle(GlacialBladeSwingC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer player = c.getSender();
        c.enqueueWork(() -> {
            if (player == null) return;
            if (!EquippedSkills.has(player, Skill.GLACIAL_BLADE)) return;
            long tick = player.m_9236_().m_46467_();
            // A player with no entry defaults to 0, so the first cast passes; casting at tick 1000
            // blocks until tick 1040.
            if (tick < nextAllowed.getOrDefault(player.m_20148_(), 0L)) return;
            // The entry is written before the shard is created, so the cooldown holds even when
            // creation returns null.
            nextAllowed.put(player.m_20148_(), tick + COOLDOWN);
            CCNetwork.CHANNEL.sendTo(
                new SyncSkillCooldownS2C(Skill.GLACIAL_BLADE.name(), COOLDOWN),
                player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
            ServerLevel world = player.m_284548_();
            GlacialShardEntity e =
                GlacialShardEntity.create(
                    world,
                    player.m_20182_().m_82520_(0, player.m_20192_(), 0),
                    player.m_20154_().m_82541_().m_82490_(1.1D),
                    player
                );
            if (e != null) world.m_7967_(e);
        });
        c.setPacketHandled(true);
    }
}
