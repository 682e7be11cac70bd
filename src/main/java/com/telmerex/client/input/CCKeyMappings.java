/*
 * Creates the mod's four key mappings under one shared category and registers them when the mod
 * event bus fires RegisterKeyMappingsEvent. The static fields are polled elsewhere for presses, so
 * they stay null until that event has run.
 */
package com.telmerex.client.input;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * Client-only keybinds:
 *  - H: Open class selection GUI
 *  - R: Skill 1
 *  - G: Skill 2
 *  - Z: Skill 3
 */
@Mod.EventBusSubscriber(modid = "champions_compendium", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CCKeyMappings {

    /**
     * Assigned only in onRegisterKeyMappings. The first constructor argument is the mapping's
     * name, the GLFW constant only sets its default key, and players can rebind it.
     */
    public static KeyMapping OPEN_CLASS_GUI;
    public static KeyMapping ACTIVATE_SKILL_1;
    public static KeyMapping ACTIVATE_SKILL_2;
    public static KeyMapping ACTIVATE_SKILL_3;

    private CCKeyMappings() {}

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // All four mappings share this category, so they are grouped together in the controls
        // list.
        final String category = "key.categories.champions_compendium";

        OPEN_CLASS_GUI = new KeyMapping("key.champions_compendium.open_class_gui", GLFW.GLFW_KEY_H, category);

        ACTIVATE_SKILL_1 = new KeyMapping("key.champions_compendium.skill_1", GLFW.GLFW_KEY_R, category);
        ACTIVATE_SKILL_2 = new KeyMapping("key.champions_compendium.skill_2", GLFW.GLFW_KEY_G, category);
        ACTIVATE_SKILL_3 = new KeyMapping("key.champions_compendium.skill_3", GLFW.GLFW_KEY_Z, category);

        // A mapping built but left unregistered would not show in the controls screen or report
        // presses.
        event.register(OPEN_CLASS_GUI);
        event.register(ACTIVATE_SKILL_1);
        event.register(ACTIVATE_SKILL_2);
        event.register(ACTIVATE_SKILL_3);
    }
}
