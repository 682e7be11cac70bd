package com.telmerex;

import java.util.List;

import host.Host;
import host.Zombie;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import org.lwjgl.glfw.GLFW;

/** One player's session in the stand-in host (a fresh level each time), acting as the player does. */
public final class Session {
    public final ServerPlayer player;

    private Session(ServerPlayer player) {
        this.player = player;
    }

    /** Empties the level and logs a new player in at 0.5, 64, 0.5 (facing +z, where mobs are put). */
    public static Session login(String name) {
        Host.reset();
        Session s = new Session(Host.login(name, 0.5, 0.5));
        Host.tick();
        return s;
    }

    /** A mob on the floor at x, z. */
    public Zombie mob(double x, double z) {
        return Host.spawn(new Zombie(Host.level), x, z);
    }

    public void command(String line) {
        Host.command(player, line);
    }

    /** Presses a letter key (R, G, Z, H), sneaking or not, and runs the tick it is held for. */
    public void key(char key, boolean sneak) {
        // GLFW letter codes run consecutively from A, so the offset from 'A' gives the key; a
        // digit or symbol yields a wrong code.
        Host.key(player, GLFW.GLFW_KEY_A + Character.toUpperCase(key) - 'A', sneak);
    }

    public void key(char key) {
        key(key, false);
    }

    public void click(double x, double y) {
        Host.click(x, y);
    }

    /** Opens the skill screen (H) and clicks the given top-row icons in turn (a locked one unlocks, an unlocked one goes
     *  to the first free slot), then closes it. */
    public void onSkillScreen(int... icons) {
        key('H');
        // Storage icon i sits at 99 + 26i, y 70; adding 10 to both hits the middle of the 20 px
        // slot.
        for (int i : icons) click(109 + 26 * i, 80);
        ((Screen) screen()).m_7379_();
    }

    /** The nearest mob strikes the player. */
    public void struck() {
        Host.struck(player);
    }

    public void attack() {
        Host.attack(player);
    }

    public void tick(int n) {
        Host.tick(n);
    }

    public void xp(int levels) {
        player.m_6749_(levels);
    }

    public List<String> chat() {
        return player.chatLines.stream().map(Component::getString).toList();
    }

    public String lastChat() {
        List<String> chat = chat();
        // Null when no chat line has arrived yet.
        return chat.isEmpty() ? null : chat.get(chat.size() - 1);
    }

    public List<String> actionBar() {
        return player.actionBarLines.stream().map(Component::getString).toList();
    }

    public Object screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    /** The text and item names that the open screen draws. */
    public List<String> screenText() {
        return drawn(Host.render());
    }

    /** The text that the HUD draws. */
    public List<String> hud() {
        return drawn(Host.renderHud());
    }

    private static List<String> drawn(GuiGraphics g) {
        // Drawn entries with neither an item nor text come through as null.
        return g.drawn.stream().map(d -> d.item() != null ? d.item().m_41786_().getString() : d.text()).toList();
    }
}
