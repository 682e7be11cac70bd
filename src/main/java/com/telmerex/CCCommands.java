/*
 * Builds the class command tree with three branches: choose takes one word and assigns a class
 * once, switch sends the player a packet that opens the class chooser screen, and view reports the
 * stored class. Each branch takes the command source's player and reads or writes its class
 * through ClassData. After storing, choose also runs ClassAttributes.apply. Handlers return 1 on
 * success and 0 when a request is refused.
 */
package com.telmerex;

import com.telmerex.common.ClassAttributes;
import com.telmerex.common.ClassData;
import com.telmerex.common.PlayerClass;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.ChooseClassC2S;
import com.telmerex.network.OpenClassScreenS2C;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;

public final class CCCommands {

    private CCCommands() {}

    /**
     * All three branches hang under one literal class node, so they are reached as class choose,
     * class switch and class view.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.m_82127_("class")
                .then(Commands.m_82127_("choose")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> {
                                    CommandSourceStack src = ctx.getSource();
                                    ServerPlayer player = src.m_81375_();
                                    // Upper-casing with Locale.ROOT makes input like knight or
                                    // Knight match KNIGHT whatever the default locale is.
                                    String raw = StringArgumentType.getString(ctx, "name").toUpperCase(Locale.ROOT);
                                    PlayerClass pc = PlayerClass.byName(raw);
                                    // Unknown names are rejected before any state is touched, and
                                    // the reply lists the accepted options.
                                    if (pc == null) {
                                        src.m_81352_(Component.m_237113_("Unknown class. Options: " + PlayerClass.listOptions()));
                                        return 0;
                                    }
                                    // A player who already has a class is refused here, so this
                                    // branch never overwrites a stored class.
                                    if (ClassData.hasChosenClass(player)) {
                                        src.m_81352_(Component.m_237113_("You have already chosen a class: " + ClassData.get(player)));
                                        return 0;
                                    }
                                    // ClassAttributes.apply takes only the player, so the class
                                    // has to be stored before it runs.
                                    ClassData.set(player, pc);
                                    ClassAttributes.apply(player); // apply on server
                                    // The success message is passed as a supplier with true as the
                                    // second argument, while the switch and view replies pass
                                    // false.
                                    src.m_288197_(() -> Component.m_237113_("Class set to " + pc), true);
                                    return 1;
                                })
                        )
                )
                .then(Commands.m_82127_("switch")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            // Let the next class choice through
                            ChooseClassC2S.allowCommandReselect(player);
                            // Ask client to open the class chooser UI
                            CCNetwork.CHANNEL.sendTo(new OpenClassScreenS2C(), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Choose a new class."), false);
                            return 1;
                        })
                )
                .then(Commands.m_82127_("view")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            PlayerClass pc = ClassData.get(player);
                            // A player without a class gets a plain message instead of a line
                            // containing null; view returns 1 in both cases.
                            if (pc == null) {
                                ctx.getSource().m_288197_(() -> Component.m_237113_("No class chosen yet."), false);
                            } else {
                                ctx.getSource().m_288197_(() -> Component.m_237113_("Your class: " + pc), false);
                            }
                            return 1;
                        })
                )
        );
    }
}
