// Stand-in host's example: starts the mod, logs one player into a level with three mobs in front of them, then reads
// the player's actions from standard input, one a line, and prints what the player sees.
//   /class choose knight   a chat command          key R | sneak key G   a key press (R, G, Z, H, escape, space)
//   click X Y              a click on the screen     screen                what the open screen draws
//   attack                 hit what is looked at     xp N                  give N levels
//   use | release          right-click, let go       struck                the nearest mob strikes the player
//   tp X Y Z | look YAW PITCH   move, turn           place X Y Z BLOCK     set a block by its registry name
//   respawn                the Respawn button
//   tick N                 run N ticks               status                class, health, XP, effects; the mobs'
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import com.telmerex.common.ClassData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import org.lwjgl.glfw.GLFW;

public final class Example {
    private static int chatSeen;
    private static int barSeen;
    private static Screen screenSeen;

    public static void main(String[] args) throws Exception {
        Host.start();
        ServerPlayer player = Host.login("Player", 0.5, 0.5);
        for (int i = 0; i < 3; i++) Host.spawn(new Zombie(Host.level), -1.5 + 2 * i, 4.5);
        report(player);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            String[] w = line.split("\\s+");
            if (line.startsWith("/")) Host.command(player, line);
            else if (w[0].equals("key") || (w[0].equals("sneak") && w.length > 2)) Host.key(player, keyCode(w[w.length - 1]), w[0].equals("sneak"));
            else if (w[0].equals("click")) Host.click(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
            else if (w[0].equals("screen")) printScreen();
            else if (w[0].equals("attack")) Host.attack(player);
            else if (w[0].equals("use")) Host.use(player);
            else if (w[0].equals("release")) Host.release(player);
            else if (w[0].equals("struck")) Host.struck(player);
            else if (w[0].equals("tp")) Host.tp(player, Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            else if (w[0].equals("look")) Host.look(player, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
            else if (w[0].equals("place")) Host.place(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), w[4]);
            else if (w[0].equals("respawn")) {
                player = Host.respawn(player);
                chatSeen = barSeen = 0;
            }
            else if (w[0].equals("xp")) player.m_6749_(Integer.parseInt(w[1]));
            else if (w[0].equals("tick")) Host.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            else if (w[0].equals("status")) status(player);
            else System.out.println("unknown action: " + line);
            report(player);
        }
    }

    /** The GLFW code of a key by its name: a letter, escape or space. */
    private static int keyCode(String name) {
        if (name.equalsIgnoreCase("escape")) return GLFW.GLFW_KEY_ESCAPE;
        if (name.equalsIgnoreCase("space")) return GLFW.GLFW_KEY_SPACE;
        return GLFW.GLFW_KEY_A + Character.toUpperCase(name.charAt(0)) - 'A';
    }

    /** Prints the chat and action-bar lines that came since the last action, and a screen that opened or closed. */
    private static void report(ServerPlayer player) {
        List<Component> chat = player.chatLines;
        for (; chatSeen < chat.size(); chatSeen++) System.out.println("[chat] " + chat.get(chatSeen).getString());
        List<Component> bar = player.actionBarLines;
        for (; barSeen < bar.size(); barSeen++) System.out.println("[action bar] " + bar.get(barSeen).getString());
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen != screenSeen) {
            System.out.println(screen == null ? "[screen] closed" : "[screen] opened: " + screen.getClass().getSimpleName());
            screenSeen = screen;
        }
    }

    private static void printScreen() {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) {
            System.out.println("[screen] none open");
            return;
        }
        System.out.println("[screen] " + screen.getClass().getSimpleName());
        for (GuiGraphics.Drawn d : Host.render().drawn) {
            String what = d.item() != null ? "item " + d.item() : d.kind() + " \"" + d.text() + "\"";
            System.out.println("  " + what + " at " + d.x() + "," + d.y());
        }
    }

    private static void status(ServerPlayer player) {
        String cls = ClassData.getRaw(player);
        System.out.println("class: " + (cls.isEmpty() ? "none" : cls));
        System.out.println("health: " + player.m_21223_() + " / max health: " + player.m_21233_() + " / XP level: " + player.f_36078_);
        System.out.println("effects: " + player.m_21220_());
        for (GuiGraphics.Drawn d : Host.renderHud().drawn) if (d.text() != null) System.out.println("[hud] " + d.text());
        for (LivingEntity mob : Host.level.m_6443_(LivingEntity.class, new AABB(player.m_20183_()).m_82400_(16.0),
                e -> !(e instanceof Player))) {
            System.out.printf("%s at %.1f,%.1f,%.1f: health %.1f, effects %s%n", mob.m_6095_(), mob.m_20185_(),
                    mob.m_20186_(), mob.m_20189_(), mob.m_21223_(), mob.m_21220_());
        }
    }
}
