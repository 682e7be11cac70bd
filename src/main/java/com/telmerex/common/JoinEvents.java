/*
 * Server-side handlers on the Forge event bus for login and dimension change. At login, a player
 * with no stored class is sent a packet to open the class screen. Then every player gets the same
 * welcome and keybind chat lines, and the class health is reapplied while keeping current health.
 * Finally, equipped skills are validated and synced, and illusion state is reset. A dimension
 * change repeats only the equipped-skill validation and sync.
 */
package com.telmerex.common;

import com.telmerex.network.CCNetwork;
import com.telmerex.network.OpenClassScreenS2C;
import com.telmerex.server.EquippedSkills;
import com.telmerex.server.SkillHandler;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class JoinEvents {
    private JoinEvents() {}

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Anything other than a server player is skipped, since the steps below need one for
        // packets and attributes.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only the presence of the key is checked, so a stored empty or unrecognised name does not
        // reopen the screen.
        if (!ClassData.hasChosenClass(player)) {
            CCNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenClassScreenS2C());
        }
        // Welcome / onboarding (always show on login)
        player.m_213846_(Component.m_237113_("Champions Compendium").m_130940_(ChatFormatting.GOLD).m_130944_(ChatFormatting.BOLD)
                .m_7220_(Component.m_237113_(" - Thank you for using Champions Compendium! Here is a quick breakdown of how to use your class.").m_130940_(ChatFormatting.YELLOW)));

        // The keys in these lines are fixed text and do not follow later rebinding, as the next
        // message says.
        player.m_213846_(Component.m_237113_("Default keybinds:").m_130940_(ChatFormatting.AQUA).m_130944_(ChatFormatting.BOLD));
        player.m_213846_(Component.m_237113_("Skill GUI").m_130940_(ChatFormatting.GREEN)
                .m_7220_(Component.m_237113_(" = ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_("H").m_130940_(ChatFormatting.WHITE).m_130944_(ChatFormatting.BOLD)));
        player.m_213846_(Component.m_237113_("Skill Slot 1").m_130940_(ChatFormatting.GREEN)
                .m_7220_(Component.m_237113_(" = ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_("R").m_130940_(ChatFormatting.WHITE).m_130944_(ChatFormatting.BOLD)));
        player.m_213846_(Component.m_237113_("Skill Slot 2").m_130940_(ChatFormatting.GREEN)
                .m_7220_(Component.m_237113_(" = ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_("G").m_130940_(ChatFormatting.WHITE).m_130944_(ChatFormatting.BOLD)));
        player.m_213846_(Component.m_237113_("Skill Slot 3").m_130940_(ChatFormatting.GREEN)
                .m_7220_(Component.m_237113_(" = ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_("Z").m_130940_(ChatFormatting.WHITE).m_130944_(ChatFormatting.BOLD)));

        player.m_213846_(Component.m_237113_("These binds can be changed in the keybinds menu.").m_130940_(ChatFormatting.GRAY));

        player.m_213846_(Component.m_237113_("Note:").m_130940_(ChatFormatting.LIGHT_PURPLE).m_130944_(ChatFormatting.BOLD)
                .m_7220_(Component.m_237113_(" Some class skills are passives and do not need to be triggered manually. Have Fun!").m_130940_(ChatFormatting.LIGHT_PURPLE)));
        // Reapply the class health without topping it off
        float health = player.m_21223_();
        // Health is saved before apply because apply heals knights and brutes to full. Taking the
        // smaller of the saved value and the new maximum stops login from acting as a free heal
        // and still clamps to a lowered maximum. For example, a knight logging in at 10 with a
        // maximum of 24 stays at 10.
        ClassAttributes.apply(player);
        player.m_21153_(Math.min(health, player.m_21233_()));
        // Validate equipped skills and sync them to the client
        EquippedSkills.validateAndSync(player);
        // Reset per-class illusion state for a fresh session
        SkillHandler.resetIllusionState(player);
    }

    @SubscribeEvent
    public static void onChangeDim(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only the skill sync is repeated here; class health and illusion state are left as they
        // were.
        EquippedSkills.validateAndSync(player);
    }
}
