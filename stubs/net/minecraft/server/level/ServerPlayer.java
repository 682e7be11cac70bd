// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The server's player: its connection, the messages it was sent, teleports and respawn data. */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_; // connection
    public final MinecraftServer f_8924_; // server
    /** System and chat messages this player received, in order (what its chat shows). */
    public final List<Component> chatLines = new ArrayList<>();
    /** Messages shown on this player's action bar, in order. */
    public final List<Component> actionBarLines = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    @Override
    public void m_213846_(Component message) { m_240418_(message, false); }

    /** sendSystemMessage(message, overlay): overlay goes to the action bar */
    public void m_240418_(Component message, boolean overlay) { (overlay ? actionBarLines : chatLines).add(message); }

    @Override
    public void m_5661_(Component message, boolean actionBar) { m_240418_(message, actionBar); }

    @Override
    public void m_6021_(double x, double y, double z) {
        if (f_8906_ != null) f_8906_.m_9774_(x, y, z, m_146908_(), m_146909_());
        else super.m_6021_(x, y, z);
    }

    @Override
    public void m_6027_(double x, double y, double z) { m_6021_(x, y, z); }

    /** teleportTo(level, ...): within the level, or into another one (PlayerChangedDimensionEvent). */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (level == from) {
            if (f_8906_ != null) f_8906_.m_9774_(x, y, z, yRot, xRot);
            else m_7678_(x, y, z, yRot, xRot);
            return;
        }
        from.m_143261_(this, RemovalReason.CHANGED_DIMENSION);
        m_146912_();
        m_284535_(level);
        m_7678_(x, y, z, yRot, xRot);
        m_20256_(Vec3.f_82478_);
        level.m_7967_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
    }

    /**
     * restoreFrom: after a death only Forge's persisted data comes over (keepEverything: also health, experience
     * and the items); then PlayerEvent.Clone.
     */
    public void m_9015_(ServerPlayer that, boolean keepEverything) {
        if (keepEverything) {
            for (EquipmentSlot slot : EquipmentSlot.values()) m_8061_(slot, that.m_6844_(slot));
            for (int i = 0; i < m_150109_().m_6643_(); i++) m_150109_().m_6836_(i, that.m_150109_().m_8020_(i));
            m_150109_().f_35977_ = that.m_150109_().f_35977_;
            m_21153_(that.m_21223_());
            this.f_36078_ = that.f_36078_;
            this.f_36079_ = that.f_36079_;
            this.f_36080_ = that.f_36080_;
        }
        CompoundTag old = that.getPersistentData();
        if (old.m_128441_(PERSISTED_NBT_TAG)) getPersistentData().m_128365_(PERSISTED_NBT_TAG, old.m_128469_(PERSISTED_NBT_TAG).m_6426_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, that, !keepEverything));
    }
}
