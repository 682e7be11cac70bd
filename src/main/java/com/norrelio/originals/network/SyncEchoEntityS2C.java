/*
 * Carries one echo clone's server-side position, rotation and motion to the client and applies
 * them there. The server builds the message, encode writes the nine fields, decode reads them back
 * in the same order on the client, and handle finds the entity by id and overwrites its transform
 * on the main thread.
 */
package com.norrelio.originals.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: snaps an echo clone to its server position, rotation and motion after a swap or a relayed move. */
public class SyncEchoEntityS2C {
    public final int entityId;
    public final double x;
    public final double y;
    public final double z;
    public final float yaw;
    public final float pitch;
    public final double motionX;
    public final double motionY;
    public final double motionZ;

    public SyncEchoEntityS2C(int entityId, double x, double y, double z, float yaw, float pitch,
                             double motionX, double motionY, double motionZ) {
        this.entityId = entityId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.motionX = motionX;
        this.motionY = motionY;
        this.motionZ = motionZ;
    }

    /**
     * Field order here is the wire format. decode must read the id first with m_130242_, then
     * three doubles, two floats and three doubles, or every later value shifts.
     */
    public static void encode(SyncEchoEntityS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeFloat(msg.yaw);
        buf.writeFloat(msg.pitch);
        buf.writeDouble(msg.motionX);
        buf.writeDouble(msg.motionY);
        buf.writeDouble(msg.motionZ);
    }

    public static SyncEchoEntityS2C decode(FriendlyByteBuf buf) {
        return new SyncEchoEntityS2C(buf.m_130242_(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat(), buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    /**
     * enqueueWork moves the update onto the main thread. The nested supplier under Dist.CLIENT
     * means the client-only Minecraft class is only reached on a physical client.
     */
    public static void handle(SyncEchoEntityS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Minecraft mc = Minecraft.m_91087_();
            // If f_91073_ is null, or it holds no entity with this id, the update is dropped.
            // Nothing is kept for a later retry.
            if (mc.f_91073_ == null) return;
            Entity entity = mc.f_91073_.m_6815_(msg.entityId);
            if (entity == null) return;
            // Position and rotation are set before motion. The same yaw is also passed to m_5616_,
            // so every rotation value the client holds comes from this one message.
            entity.m_7678_(msg.x, msg.y, msg.z, msg.yaw, msg.pitch);
            entity.m_5616_(msg.yaw);
            entity.m_20334_(msg.motionX, msg.motionY, msg.motionZ);
        }));
        context.setPacketHandled(true);
    }
}
