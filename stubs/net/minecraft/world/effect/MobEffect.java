// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

/** A kind of effect; the vanilla ones do nothing each tick here, only their timers run. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** applyEffectTick */
    public void m_6742_(LivingEntity entity, int amplifier) { }

    /** isDurationEffectTick */
    public boolean m_6584_(int duration, int amplifier) { return false; }

    /** getDescriptionId: "effect.<namespace>.<name>" from the registered name */
    public String m_19481_() {
        if (descriptionId == null) {
            ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(this);
            if (key == null) return "effect.unregistered";
            descriptionId = "effect." + key.m_135827_() + "." + key.m_135815_();
        }
        return descriptionId;
    }
}
