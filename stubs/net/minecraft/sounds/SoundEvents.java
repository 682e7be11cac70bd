// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Only the sounds the mods play (named here by their field names: nothing is played). */
public class SoundEvents {
    /**
     * Each location's path here is the field's own name, not the sound id the game uses, and
     * creating one registers nothing.
     */
    public static final SoundEvent f_11705_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11705_"));
    public static final SoundEvent f_11736_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11736_"));
    public static final SoundEvent f_11738_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11738_"));
    public static final SoundEvent f_11739_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11739_"));
    public static final SoundEvent f_11852_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11852_"));
    public static final SoundEvent f_11862_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11862_"));
    public static final SoundEvent f_11871_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11871_"));
    public static final SoundEvent f_11874_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11874_"));
    public static final SoundEvent f_11894_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11894_"));
    public static final SoundEvent f_11913_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11913_"));
    public static final SoundEvent f_11983_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11983_"));
    public static final SoundEvent f_12229_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12229_"));
    public static final SoundEvent f_12296_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12296_"));
    public static final SoundEvent f_12404_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12404_"));
    public static final SoundEvent f_144243_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_144243_"));
    public static final SoundEvent f_215740_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_215740_"));
    public static final SoundEvent f_215746_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_215746_"));
    public static final SoundEvent f_215750_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_215750_"));
    public static final SoundEvent f_215771_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_215771_"));
}
