/*
 * Invulnerability ticks travel before cooldown ticks, each written with m_130130_ and read back
 * with m_130242_. handle applies them on the client's main thread when the queued work runs.
 */
package com.telmerex.network;

import com.telmerex.client.RiposteClientState;
import com.telmerex.client.SkillCooldownClient;
import com.telmerex.common.Skill;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Syncs Riposte invulnerability and cooldown ticks to the client,
 *  updating both the Riposte state and the skill cooldown. */
public class SyncRiposteS2C {
    public final int invulnTicks;
    public final int cooldownTicks;

    public SyncRiposteS2C(int invulnTicks, int cooldownTicks) {
        this.invulnTicks = invulnTicks;
        this.cooldownTicks = cooldownTicks;
    }

    public static void encode(SyncRiposteS2C msg, FriendlyByteBuf buf) {
        // The write order must match the read order in decode. Swapping these lines would silently
        // exchange the invulnerability and cooldown values, since both are plain ints.
        buf.m_130130_(msg.invulnTicks);
        buf.m_130130_(msg.cooldownTicks);
    }

    public static SyncRiposteS2C decode(FriendlyByteBuf buf) {
        // The reads go into separate locals to fix their order: inv first, cd second, mirroring
        // encode.
        int inv = buf.m_130242_();
        int cd = buf.m_130242_();
        return new SyncRiposteS2C(inv, cd);
    }

    public static void handle(SyncRiposteS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            RiposteClientState.set(msg.invulnTicks, msg.cooldownTicks);
            SkillCooldownClient.setCooldown(Skill.RIPOSTE, msg.cooldownTicks);
        }));
        c.setPacketHandled(true);
    }
}
