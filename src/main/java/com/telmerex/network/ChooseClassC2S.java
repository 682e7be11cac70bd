package com.telmerex.network;

import com.telmerex.common.AbilityData;
import com.telmerex.common.ClassAttributes;
import com.telmerex.common.ClassData;
import com.telmerex.common.PlayerClass;
import com.telmerex.server.ClassSwitchAccess;
import com.telmerex.server.EquippedSkills;
import com.telmerex.server.SkillHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Champions Compendium — Network: Client → Server (ChooseClassC2S)
 *
 * Sent by the client when the player picks a class.
 * Contains the class name as an enum string.
 *
 * The server checks:
 *   - The class-switch cooldown (unless bypassed)
 *   - Player hasn't already chosen a class, unless a reselect is allowed
 *   - Class name is a valid PlayerClass enum value
 *
 * If the checks pass, it applies the class via ClassData.set() and resyncs
 * the client.
 */
public class ChooseClassC2S {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Not checked at decode; the handler resolves it with PlayerClass.byName, and an unknown name
     * changes nothing.
     */
    private final String className;  // PlayerClass enum name

    // False when the payload could not be decoded; the handler then ignores the packet.
    private final boolean valid;

    public ChooseClassC2S(String className) {
        this.className = className;
        this.valid = true;
    }

    private ChooseClassC2S(String className, boolean valid) {
        this.className = className;
        this.valid = valid;
    }

    /**
     * Server-side marker: the player's next ChooseClassC2S is allowed to replace
     * their current class. Forwards to ClassSwitchAccess.allowAltar.
     */
    public static void allowReselect(ServerPlayer player) {
        ClassSwitchAccess.allowAltar(player);
    }

    /**
     * Server-side marker: the player's next ChooseClassC2S goes through the
     * command path. Forwards to ClassSwitchAccess.allowCommand.
     */
    public static void allowCommandReselect(ServerPlayer player) {
        ClassSwitchAccess.allowCommand(player);
    }

    public static void encode(ChooseClassC2S msg, FriendlyByteBuf buf) { buf.m_130070_(msg.className); }

    /**
     * The size is captured before reading so the warning reports the full payload length even
     * after a partial read.
     */
    public static ChooseClassC2S decode(FriendlyByteBuf buf) {
        int readable = buf.readableBytes();
        try {
            return new ChooseClassC2S(buf.m_130277_());
        } catch (RuntimeException ex) {
            // Malformed payload: return an invalid marker instead of throwing.
            LOGGER.warn("Champions Compendium: dropping malformed ChooseClassC2S payload ({} readable bytes)", readable, ex);
            // The handler checks valid first and returns, so this placeholder name is never
            // resolved.
            return new ChooseClassC2S("", false);
        }
    }

    public static void handle(ChooseClassC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer sender = context.getSender();

        context.enqueueWork(() -> {
            if (!msg.valid) return;  // Malformed payload
            if (sender == null) return;

            // One-shot class-switch access token
            final boolean allowReselect;
            {
                // The access is consumed before any check. A request later refused by the
                // cooldown, the already-chosen rule or an unknown name still uses it up.
                ClassSwitchAccess.Access switchAccess = ClassSwitchAccess.consume(sender);
                allowReselect = switchAccess.allowsReselect();
                final boolean bypassesCooldown = switchAccess.bypassesCooldown();

                // Class-switch cooldown check
                final long nowForCooldown = sender.m_9236_().m_46467_();
                final long nextAllowed    = ClassData.getNextSwitchTicks(sender);
                // Compared against the value armed below as the switch time plus 3600, using the
                // same clock value.
                if (!bypassesCooldown && nowForCooldown < nextAllowed) {
                    long remainingTicks = nextAllowed - nowForCooldown;
                    // Rounds up, so any partial second counts as a full one: 21 ticks gives (21 +
                    // 19) / 20 = 2s, 20 ticks gives 1s, 1 tick gives 1s.
                    long remainingSecs  = (remainingTicks + 19) / 20; // ceiling seconds
                    sender.m_5661_(Component.m_237113_(
                        "You must wait " + remainingSecs + "s before switching class again."
                    ), false);
                    return;
                }

                // Block a class change unless a reselect was allowed
                if (ClassData.hasChosenClass(sender) && !allowReselect) return;

                PlayerClass chosen = PlayerClass.byName(msg.className);
                if (chosen != null) {
                    // Read the old class before overwriting it
                    PlayerClass oldClass = ClassData.get(sender);

                    // Clear old class unlocks before setting new class
                    if (oldClass != null && oldClass != chosen && !allowReselect) {
                        AbilityData.clearClassUnlocks(sender, oldClass);
                    }

                    ClassData.set(sender, chosen);
                    ClassAttributes.apply(sender);
                    SkillHandler.clearDefensiveStance(sender);

                    // Ranger starter kit, dropped at the player's feet if the inventory is full
                    if (chosen == PlayerClass.RANGER && !allowReselect) {
                        giveOrDrop(sender, new ItemStack(Items.f_42411_));
                        giveOrDrop(sender, new ItemStack(Items.f_42412_, 32));
                        giveOrDrop(sender, new ItemStack(Items.f_42737_, 16));
                    }

                    // Strip all active skill effects from the previous class.
                    SkillHandler.deactivateAllActiveSkills(sender);

                    // Clear all ability cooldowns so the player starts fresh.
                    SkillHandler.clearAllCooldowns(sender);

                    // Clear previously equipped slot skills from the old class.
                    EquippedSkills.clear(sender);

                    // Arm the 3600-tick switch cooldown unless it is bypassed.
                    if (!bypassesCooldown) {
                        // 3600 ticks is 180s at the 20 ticks per second used for the message
                        // above.
                        ClassData.setNextSwitchTicks(
                            sender,
                            nowForCooldown + 3600L
                        );
                    }

                    // Sync class, unlocked skills and equipped skills to the client.
                    RequestClassC2S.syncToClient(sender);

                    RequestUnlockedSkillsC2S.syncToClient(sender);

                    // Sent after EquippedSkills.clear, so the client receives the emptied slots.
                    RequestEquippedSkillsC2S.syncToClient(sender);
                }
            }
        });
        // Runs immediately, whatever the queued task later decides.
        context.setPacketHandled(true);
    }

    /**
     * Give {@code stack} to {@code player}, dropping it at their feet if the
     * inventory is full.
     */
    private static void giveOrDrop(ServerPlayer player,
            ItemStack stack) {
        if (!player.m_36356_(stack)) {
            player.m_36176_(stack, false);
        }
    }
}
