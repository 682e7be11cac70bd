// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** A player as the client sees it; no custom skins here, so every player wears the default skin of its UUID. */
public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
    }

    public ResourceLocation m_108560_() { // getSkinTextureLocation
        return DefaultPlayerSkin.m_118627_(this.m_20148_());
    }

    public String m_108564_() { // getModelName
        return DefaultPlayerSkin.m_118629_(this.m_20148_());
    }
}
