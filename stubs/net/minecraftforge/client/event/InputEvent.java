// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Keyboard and mouse input (Forge bus). */
public abstract class InputEvent extends Event {
    /** A key was pressed, repeated or released (GLFW key code and action). */
    public static class Key extends InputEvent {
        public Key(int key, int scanCode, int action, int modifiers) {
        }
    }

    /** A mouse button was pressed or released: Pre before the game handles it (cancelable), then Post. */
    public abstract static class MouseButton extends InputEvent {
        private final int button;
        private final int action;

        protected MouseButton(int button, int action, int modifiers) {
            this.button = button;
            this.action = action;
        }

        public int getButton() { return button; }

        public int getAction() { return action; }

        @Cancelable
        public static class Pre extends MouseButton {
            public Pre(int button, int action, int modifiers) {
                super(button, action, modifiers);
            }
        }

        public static class Post extends MouseButton {
            public Post(int button, int action, int modifiers) {
                super(button, action, modifiers);
            }
        }
    }

    /** The attack (button 0), use (1) or pick-block (2) key mapping fired; cancel stops the action. */
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final int button;
        private boolean handSwing = true;

        public InteractionKeyMappingTriggered(int button, KeyMapping keyMapping, InteractionHand hand) {
            this.button = button;
        }

        public boolean isAttack() { return button == 0; }

        public void setSwingHand(boolean value) { handSwing = value; }
    }
}
