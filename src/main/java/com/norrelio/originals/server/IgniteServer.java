/*
 * Gives a player who has unlocked, equipped and switched on the skill two fire effects: living
 * targets they attack are set on fire for IGNITE_SECONDS, and items that appear near a block they
 * just broke are replaced by their smelting result. A block break opens a short per-player window
 * in a static map, and the item-spawn handler converts items that join the level close to any live
 * window. The on flag defaults to on and, like the unlock flag, sits in the "PlayerPersisted"
 * compound.
 */
package com.norrelio.originals.server;

import com.norrelio.originals.network.OriginalsNetwork;
import com.norrelio.originals.network.SyncIgniteStateS2C;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber
public final class IgniteServer {
    private static final String NBT_UNLOCK = "CE_Orig_IgniteUnlocked";
    private static final String NBT_ON = "CE_Orig_IgniteOn";

    private static final String EXTRA_ID = "ORIG_IGNITE";
    private static final int COST_LEVELS = 20;
    private static final int IGNITE_SECONDS = 3;

    /**
     * Holds the broken block's centre and the last tick on which it still converts items.
     */
    private static final class SmeltWindow {
        final Vec3 center;
        final long expiresAt;
        SmeltWindow(Vec3 center, long expiresAt) { this.center = center; this.expiresAt = expiresAt; }
    }

    /**
     * Each player has one window, and a new break replaces the old one.
     */
    private static final Map<UUID, SmeltWindow> windows = new HashMap<>();

    private IgniteServer() {}

    public static boolean isUnlocked(ServerPlayer sp) {
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        return tag.m_128471_(NBT_UNLOCK);
    }

    public static void tryUnlock(ServerPlayer sp) {
        if (isUnlocked(sp)) return;
        if (sp.f_36078_ < COST_LEVELS) return;
        sp.m_6749_(-COST_LEVELS);
        // The compound is written back under the same key so the flag reaches persistent data even
        // if the read created a fresh compound.
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        tag.m_128379_(NBT_UNLOCK, true);
        sp.getPersistentData().m_128365_("PlayerPersisted", tag);
    }

    private static boolean isEquipped(ServerPlayer sp) {
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        String slotKey = "CCX_SLOT_" + EXTRA_ID;
        int slot = tag.m_128451_(slotKey);
        return slot >= 1 && slot <= 3;
    }

    public static boolean isOn(ServerPlayer sp) {
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        if (!tag.m_128441_(NBT_ON)) return true; // default ON
        return tag.m_128471_(NBT_ON);
    }

    private static boolean isEnabled(ServerPlayer sp) {
        return isUnlocked(sp) && isEquipped(sp) && isOn(sp);
    }

    /**
     * Toggling needs the skill unlocked and equipped but not switched on. It flips the current
     * value, including the implicit default, and tells the client the new state.
     */
    public static void tryToggle(ServerPlayer sp) {
        if (!isUnlocked(sp) || !isEquipped(sp)) return;
        CompoundTag tag = sp.getPersistentData().m_128469_("PlayerPersisted");
        boolean cur = isOn(sp);
        boolean next = !cur;
        tag.m_128379_(NBT_ON, next);
        sp.getPersistentData().m_128365_("PlayerPersisted", tag);
        OriginalsNetwork.CHANNEL.sendTo(new SyncIgniteStateS2C(next), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!isEnabled(sp)) return;

        Entity target = event.getTarget();
        if (target instanceof LivingEntity le) {
            le.m_20254_(IGNITE_SECONDS);
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;
        // Client levels are skipped, which makes the ServerLevel cast below valid.
        if (event.getLevel().m_5776_()) return;
        if (!isEnabled(sp)) return;

        ServerLevel level = (ServerLevel) event.getLevel();
        long now = level.m_46467_();
        Vec3 center = new Vec3(event.getPos().m_123341_() + 0.5, event.getPos().m_123342_() + 0.5, event.getPos().m_123343_() + 0.5);
        // Items joining up to 5 ticks after the break, inclusive, can be converted.
        windows.put(sp.m_20148_(), new SmeltWindow(center, now + 5));
    }

    @SubscribeEvent
    public static void onItemSpawn(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        var entity = event.getEntity();
        if (!(entity instanceof ItemEntity item)) return;

        ServerLevel level = (ServerLevel) event.getLevel();
        long now = level.m_46467_();

        // find any active window near item spawn, and smelt if possible
        for (var entry : windows.entrySet()) {
            // Only the first live window in map iteration order applies. Any item joining within
            // range is converted, not only the breaker's own drops.
            var w = entry.getValue();
            if (now > w.expiresAt) continue;
            Vec3 pos = item.m_20182_();
            if (pos.m_82557_(w.center) > 9.0) continue; // within 3 blocks
            ItemStack in = item.m_32055_();
            ItemStack out = trySmelt(level, in);
            // An empty result means no smelting recipe, and the item is left unchanged. If the
            // recipe yields 1 and the dropped stack holds 3, the new stack holds 3.
            if (!out.m_41619_()) {
                // scale the smelted result by the dropped stack's count
                out.m_41764_(out.m_41613_() * in.m_41613_());
                item.m_32045_(out);
            }
            break;
        }

        // cleanup expired
        if ((now % 20) == 0) {
            // Expired entries are removed only when an item spawns on a tick divisible by 20. In
            // between, the expiry check above simply skips them.
            windows.entrySet().removeIf(en -> now > en.getValue().expiresAt);
        }
    }

    private static ItemStack trySmelt(ServerLevel level, ItemStack in) {
        // Looks up a smelting recipe for a one-slot container holding the stack, then copies the
        // result so changing its count leaves the recipe's own stack untouched.
        Optional<SmeltingRecipe> opt = level.m_7465_().m_44015_(RecipeType.f_44108_, new SimpleContainer(in), level);
        if (opt.isPresent()) {
            return opt.get().m_8043_(level.m_9598_()).m_41777_();
        }
        return ItemStack.f_41583_;
    }

    /**
     * Drops any pending window and resends the current on state without changing it.
     */
    public static void reset(ServerPlayer sp) {
        windows.remove(sp.m_20148_());
        OriginalsNetwork.CHANNEL.sendTo(new SyncIgniteStateS2C(isOn(sp)), sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }
}
