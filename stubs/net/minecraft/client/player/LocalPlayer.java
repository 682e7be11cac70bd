// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;

/** The client's own player: the host makes it with the same profile (UUID) as the server player. */
public class LocalPlayer extends AbstractClientPlayer {
    public Input f_108618_ = new Input(); // input

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}
