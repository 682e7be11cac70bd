package com.telmerex.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Champions Compendium — Network channel registration.
 *
 * Client and server must report the same protocol version. Packet ids are
 * assigned sequentially in registration order.
 */
public final class CCNetwork {
    /**
     * Static holder for the channel; never instantiated.
     */
    private CCNetwork() {}

    /**
     * Both sides accept only this exact string. Bump it whenever a message is added, removed or
     * reordered, or a payload layout changes. Otherwise the two sides would still connect but map
     * ids to different classes or misread bodies.
     */
    private static final String PROTOCOL = "3";

    /**
     * The two PROTOCOL::equals predicates check the version reported by the other side, one on the
     * client and one on the server. Any remote version string other than PROTOCOL is refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("champions_compendium", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /**
     * Must run on both client and server, since each side builds the same id table from this
     * method. No direction is passed to registerMessage; the S2C or C2S suffix in each class name
     * and comment records the intended direction. Handlers must be registered before anything is
     * sent on CHANNEL.
     */
    public static void init() {
        // Wire ids come from this counter, so a message's id is its position in the list below.
        // OpenClassScreenS2C is 0, ChooseClassC2S 1, RequestClassC2S 2, and the last one,
        // SyncEquippedSkillsV2S2C, is 45, giving 46 messages. Moving, inserting or deleting a line
        // shifts the id of every message after it. Append new messages at the end so existing ids
        // stay put, and still bump PROTOCOL, because an older peer does not know the new id.
        int id = 0;
        // S2C: server → open class selection screen
        CHANNEL.registerMessage(id++, OpenClassScreenS2C.class,
                OpenClassScreenS2C::encode, OpenClassScreenS2C::decode, OpenClassScreenS2C::handle);
        // C2S: client → server chosen class
        CHANNEL.registerMessage(id++, ChooseClassC2S.class,
                ChooseClassC2S::encode, ChooseClassC2S::decode, ChooseClassC2S::handle);
        // C2S: client → server "give me my current class"
        CHANNEL.registerMessage(id++, RequestClassC2S.class,
                RequestClassC2S::encode, RequestClassC2S::decode, RequestClassC2S::handle);
        // S2C: server → client push class state
        CHANNEL.registerMessage(id++, SyncClassS2C.class,
                SyncClassS2C::encode, SyncClassS2C::decode, SyncClassS2C::handle);
        // C2S: client → server skill use request
        CHANNEL.registerMessage(id++, UseSkillC2S.class,
                UseSkillC2S::encode, UseSkillC2S::decode, UseSkillC2S::handle);
        // S2C: server → client riposte state sync
        CHANNEL.registerMessage(id++, SyncRiposteS2C.class,
                SyncRiposteS2C::encode, SyncRiposteS2C::decode, SyncRiposteS2C::handle);
        // S2C: server → client riposte primed state sync
        CHANNEL.registerMessage(id++, SyncRipostePrimedS2C.class,
                SyncRipostePrimedS2C::encode, SyncRipostePrimedS2C::decode, SyncRipostePrimedS2C::handle);
        // C2S: client → server request unlocked skill list
        CHANNEL.registerMessage(id++, RequestUnlockedSkillsC2S.class,
                RequestUnlockedSkillsC2S::encode, RequestUnlockedSkillsC2S::decode, RequestUnlockedSkillsC2S::handle);
        // S2C: server → client unlocked skill list
        CHANNEL.registerMessage(id++, SyncUnlockedSkillsS2C.class,
                SyncUnlockedSkillsS2C::encode, SyncUnlockedSkillsS2C::decode, SyncUnlockedSkillsS2C::handle);
        // C2S: client → server unlock request
        CHANNEL.registerMessage(id++, UnlockSkillC2S.class,
                UnlockSkillC2S::encode, UnlockSkillC2S::decode, UnlockSkillC2S::handle);
        // S2C: server → client skill cooldown sync
        CHANNEL.registerMessage(id++, SyncSkillCooldownS2C.class,
                SyncSkillCooldownS2C::encode, SyncSkillCooldownS2C::decode, SyncSkillCooldownS2C::handle);
        // C2S: client → server active skills sync
        CHANNEL.registerMessage(id++, SyncActiveSkillsC2S.class,
                SyncActiveSkillsC2S::encode, SyncActiveSkillsC2S::decode, SyncActiveSkillsC2S::handle);
        // S2C: server → client sword charge sync
        CHANNEL.registerMessage(id++, SyncSwordChargesS2C.class,
                SyncSwordChargesS2C::encode, SyncSwordChargesS2C::decode, SyncSwordChargesS2C::handle);
        // S2C: server → client deflection charge sync
        CHANNEL.registerMessage(id++, SyncDeflectionChargesS2C.class,
                SyncDeflectionChargesS2C::encode, SyncDeflectionChargesS2C::decode, SyncDeflectionChargesS2C::handle);
        // S2C: server → client Defensive Stance sync
        CHANNEL.registerMessage(id++, SyncDefensiveStanceS2C.class,
                SyncDefensiveStanceS2C::encode, SyncDefensiveStanceS2C::decode, SyncDefensiveStanceS2C::handle);
        // S2C: server → client Block Toss holding sync
        CHANNEL.registerMessage(id++, SyncBlockTossHoldingS2C.class,
                SyncBlockTossHoldingS2C::encode, SyncBlockTossHoldingS2C::decode, SyncBlockTossHoldingS2C::handle);
        // S2C: server → client Brute unlocked skills sync
        CHANNEL.registerMessage(id++, SyncBruteUnlocksS2C.class,
                SyncBruteUnlocksS2C::encode, SyncBruteUnlocksS2C::decode, SyncBruteUnlocksS2C::handle);
        // S2C: server → client Stampede level sync
        CHANNEL.registerMessage(id++, SyncStampedeLevelS2C.class,
                SyncStampedeLevelS2C::encode, SyncStampedeLevelS2C::decode, SyncStampedeLevelS2C::handle);
        // S2C: server → client Disengage state sync
        CHANNEL.registerMessage(id++, SyncDisengageS2C.class,
                SyncDisengageS2C::encode, SyncDisengageS2C::decode, SyncDisengageS2C::handle);
        // S2C: server → client Ranger unlocked skills sync
        CHANNEL.registerMessage(id++, SyncRangerUnlocksS2C.class,
                SyncRangerUnlocksS2C::encode, SyncRangerUnlocksS2C::decode, SyncRangerUnlocksS2C::handle);
        // S2C: server → client Sharpshooter state sync
        CHANNEL.registerMessage(id++, SyncSharpshooterS2C.class,
                SyncSharpshooterS2C::encode, SyncSharpshooterS2C::decode, SyncSharpshooterS2C::handle);
        // S2C: server → client Napalm priming state sync
        CHANNEL.registerMessage(id++, SyncNapalmPrimedS2C.class,
                SyncNapalmPrimedS2C::encode, SyncNapalmPrimedS2C::decode, SyncNapalmPrimedS2C::handle);
        // S2C: server → client Explosive Arrow priming state sync
        CHANNEL.registerMessage(id++, SyncExplosivePrimedS2C.class,
                SyncExplosivePrimedS2C::encode, SyncExplosivePrimedS2C::decode, SyncExplosivePrimedS2C::handle);
        // S2C: server → client Bloodlust state sync
        CHANNEL.registerMessage(id++, SyncBloodlustS2C.class,
                SyncBloodlustS2C::encode, SyncBloodlustS2C::decode, SyncBloodlustS2C::handle);
        // S2C: server → client Wolf's Fury state sync
        CHANNEL.registerMessage(id++, SyncWolfsFuryS2C.class,
                SyncWolfsFuryS2C::encode, SyncWolfsFuryS2C::decode, SyncWolfsFuryS2C::handle);
        // C2S: client → server Wolf's Fury miss notification
        CHANNEL.registerMessage(id++, WolfsFuryMissC2S.class,
                WolfsFuryMissC2S::encode, WolfsFuryMissC2S::decode, WolfsFuryMissC2S::handle);
        // S2C: server → client Agility state sync
        CHANNEL.registerMessage(id++, SyncAgilityS2C.class,
                SyncAgilityS2C::encode, SyncAgilityS2C::decode, SyncAgilityS2C::handle);
        // C2S: client → server player manually cancels Agility
        CHANNEL.registerMessage(id++, AgilityCancelC2S.class,
                AgilityCancelC2S::encode, AgilityCancelC2S::decode, AgilityCancelC2S::handle);
        // S2C: server → client Mage skill unlocks sync
        CHANNEL.registerMessage(id++, SyncMageUnlocksS2C.class,
                SyncMageUnlocksS2C::encode, SyncMageUnlocksS2C::decode, SyncMageUnlocksS2C::handle);
        // C2S: client → server Glacial Blade swing trigger
        CHANNEL.registerMessage(id++, GlacialBladeSwingC2S.class,
                GlacialBladeSwingC2S::encode, GlacialBladeSwingC2S::decode, GlacialBladeSwingC2S::handle);
        // S2C: server → client Void state sync
        CHANNEL.registerMessage(id++, SyncVoidS2C.class,
                SyncVoidS2C::encode, SyncVoidS2C::decode, SyncVoidS2C::handle);
        // S2C: server → client Immolate state sync
        CHANNEL.registerMessage(id++, SyncImmolateS2C.class,
                SyncImmolateS2C::encode, SyncImmolateS2C::decode, SyncImmolateS2C::handle);
        // S2C: server → client Inferno state sync
        CHANNEL.registerMessage(id++, SyncInfernoS2C.class,
                SyncInfernoS2C::encode, SyncInfernoS2C::decode, SyncInfernoS2C::handle);
        // C2S: client → server Inferno aim-direction update
        CHANNEL.registerMessage(id++, UpdateInfernoAimC2S.class,
                UpdateInfernoAimC2S::encode, UpdateInfernoAimC2S::decode, UpdateInfernoAimC2S::handle);
        // S2C: server → client Assassin unlocks sync
        CHANNEL.registerMessage(id++, SyncAssassinUnlocksS2C.class,
                SyncAssassinUnlocksS2C::encode, SyncAssassinUnlocksS2C::decode, SyncAssassinUnlocksS2C::handle);
        // S2C: server → client Evade state sync
        CHANNEL.registerMessage(id++, SyncEvadeS2C.class,
                SyncEvadeS2C::encode, SyncEvadeS2C::decode, SyncEvadeS2C::handle);
        // S2C: server → client Combo Attack state sync
        CHANNEL.registerMessage(id++, SyncComboAttackS2C.class,
                SyncComboAttackS2C::encode, SyncComboAttackS2C::decode, SyncComboAttackS2C::handle);
        // S2C: server → client Wall-Kick cooldown sync
        CHANNEL.registerMessage(id++, SyncWallKickCooldownS2C.class,
                SyncWallKickCooldownS2C::encode, SyncWallKickCooldownS2C::decode, SyncWallKickCooldownS2C::handle);
        // S2C: server → client Smoke Bomb state sync
        CHANNEL.registerMessage(id++, SyncSmokeBombS2C.class,
                SyncSmokeBombS2C::encode, SyncSmokeBombS2C::decode, SyncSmokeBombS2C::handle);
        // S2C: server → client Marked for Death state sync
        CHANNEL.registerMessage(id++, SyncMarkedForDeathS2C.class,
                SyncMarkedForDeathS2C::encode, SyncMarkedForDeathS2C::decode, SyncMarkedForDeathS2C::handle);
        // S2C: server → client Illusion state sync
        CHANNEL.registerMessage(id++, SyncIllusionS2C.class,
                SyncIllusionS2C::encode, SyncIllusionS2C::decode, SyncIllusionS2C::handle);
        // C2S: client → server request current equipped skills
        CHANNEL.registerMessage(id++, RequestEquippedSkillsC2S.class,
                RequestEquippedSkillsC2S::encode, RequestEquippedSkillsC2S::decode, RequestEquippedSkillsC2S::handle);
        // S2C: server → client equipped skills sync
        CHANNEL.registerMessage(id++, SyncEquippedSkillsS2C.class,
                SyncEquippedSkillsS2C::encode, SyncEquippedSkillsS2C::decode, SyncEquippedSkillsS2C::handle);
        // C2S: client → server set extra skill slot
        CHANNEL.registerMessage(id++, SetExtraSkillSlotC2S.class,
                SetExtraSkillSlotC2S::encode, SetExtraSkillSlotC2S::decode, SetExtraSkillSlotC2S::handle);
        // S2C: server → client extra skill slot sync
        CHANNEL.registerMessage(id++, SyncExtraSkillSlotS2C.class,
                SyncExtraSkillSlotS2C::encode, SyncExtraSkillSlotS2C::decode, SyncExtraSkillSlotS2C::handle);
        // S2C: server → client push all equipped skills by name
        CHANNEL.registerMessage(id++, SyncEquippedSkillsV2S2C.class,
                SyncEquippedSkillsV2S2C::encode, SyncEquippedSkillsV2S2C::decode, SyncEquippedSkillsV2S2C::handle);
    }
}
