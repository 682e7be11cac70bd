/*
 * Adds bonus damage to hits dealt by a fire-sorcerer player who has unlocked and equipped this
 * ability. For each burning living entity near the attacker, other than the attacker, the hurt
 * amount rises by 2. Unlocking spends 25 experience levels once, sets a persisted flag and tells
 * the client it is unlocked.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncFuelUnlockS2C;
import com.telmerex.common.ClassData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class FuelTheFireServer {

    private FuelTheFireServer() {}

    private static final String NBT_UNLOCK = "CE_Orig_FuelUnlocked";
    private static final String EXTRA_ID = "ORIG_FUEL";
    private static final int COST_LEVELS = 25;

    private static final double RADIUS = 6.0;
    /**
     * Flat damage added per burning entity found; for example, three burning entities turn a
     * 5-damage hit into 11.
     */
    private static final float PER_ENTITY_BONUS = 2.0f;

    public static boolean isUnlocked(ServerPlayer sp) {
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        return tag.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer sp) {
        if (isUnlocked(sp)) return;
        if (sp.f_36078_ < COST_LEVELS) return;
        sp.m_6749_(-COST_LEVELS);
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        tag.m_128379_(NBT_UNLOCK, true);
        sp.getPersistentData().m_128365_("PlayerPersisted", tag);
        // Sent only on a successful unlock; failed attempts send nothing.
        OriginalsNetwork.CHANNEL.sendTo(new SyncFuelUnlockS2C(true), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    private static boolean isEquipped(ServerPlayer sp) {
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        int slot = tag.m_128451_("CCX_SLOT_" + EXTRA_ID);
        // A missing slot key reads as 0, which falls outside slots 1 to 3.
        return slot >= 1 && slot <= 3;
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Takes the entity credited with the damage, which for a projectile is its owner, so the
        // bonus can apply to any victim.
        Entity src = event.getSource().m_7639_();
        if (!(src instanceof ServerPlayer sp)) return;

        String raw = ClassData.getRaw(sp);
        if (raw == null || !raw.equalsIgnoreCase("FIRE_SORCERER")) return;
        if (!isUnlocked(sp) || !isEquipped(sp)) return;

        // Count burning entities near the caster
        ServerLevel level = sp.m_284548_();
        // The box is 12 by 12 blocks horizontally and 4 tall, centered on the attacker's feet.
        AABB box = new AABB(sp.m_20185_() - RADIUS, sp.m_20186_() - 2, sp.m_20189_() - RADIUS,
                sp.m_20185_() + RADIUS, sp.m_20186_() + 2, sp.m_20189_() + RADIUS);

        int burning = 0;
        // The entity being hurt also counts if it is in range and on fire; only the attacker is
        // excluded.
        for (Entity e : level.m_6249_(sp, box, en -> en instanceof LivingEntity && en != sp)) {
            if (e.m_6060_()) burning++;
        }
        // With no burning entity nearby the damage stays unchanged.
        if (burning <= 0) return;

        event.setAmount(event.getAmount() + PER_ENTITY_BONUS * burning);
    }
}
