/*
 * Pushes disengage timing to the client as an invulnerability tick count and a cooldown tick
 * count. Both ints are written in that order, and decode reads them back in the same order because
 * Java evaluates constructor arguments left to right. On the client, handle passes both values to
 * DisengageClientState and also registers the cooldown with SkillCooldownClient under
 * Skill.DISENGAGE.
 */
package com.telmerex.network;

import com.telmerex.client.DisengageClientState;
import com.telmerex.client.SkillCooldownClient;
import com.telmerex.common.Skill;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncDisengageS2C {
    public final int invulnTicks;
    public final int cooldownTicks;

    public SyncDisengageS2C(int invulnTicks, int cooldownTicks) {
        this.invulnTicks = invulnTicks;
        this.cooldownTicks = cooldownTicks;
    }

    public static void encode(SyncDisengageS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.invulnTicks);
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncDisengageS2C decode(FriendlyByteBuf buf) {
        return new SyncDisengageS2C(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(SyncDisengageS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            DisengageClientState.set(msg.invulnTicks, msg.cooldownTicks);
            // The same cooldown value goes to the shared cooldown store, so both client stores
            // hold matching numbers.
            SkillCooldownClient.setCooldown(Skill.DISENGAGE, msg.cooldownTicks);
        }));
        c.setPacketHandled(true);
    }
}
