/*
 * Converts how long a ranged item has been drawn into an overcharge tier from 0 to 4, measured
 * against that item's full-draw time. The full-draw time comes from a cache keyed by item class.
 * Failing that, it comes from reflectively calling the first of several getter names that returns
 * a positive number, and otherwise it is the default of 20 ticks. Only default results are cached,
 * so items that report their own time are probed again on every call. The cache is a
 * ConcurrentHashMap shared by all callers.
 */
package com.telmerex.common;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

/**
 * Helper methods for computing overcharge tiers from draw time.
 */
public final class OverchargeUtil {
    /**
     * Fallback full-draw time for empty stacks and for any item whose getters yield nothing
     * positive.
     */
    private static final int VANILLA_FULL_DRAW_TICKS = 20;
    /**
     * Holds only the fallback result per item class; once a class is stored here it is never
     * probed again, even if a later stack would have yielded a custom time.
     */
    private static final Map<Class<?>, Integer> DRAW_TICKS_CACHE = new ConcurrentHashMap<>();

    private OverchargeUtil() {
    }

    /**
     * Each full 10 ticks drawn past full draw adds one stack, capped at 4. For example, with full
     * draw 20 and drawTicks 45 the result is (45-20)/10 = 2, and drawTicks below full draw clamps
     * to 0.
     */
    public static int getOverchargeStacks(ItemStack stack, int drawTicks, LivingEntity user) {
        int fullDrawTicks = resolveFullDrawTicks(stack, user);
        return Math.min(4, Math.max(0, (drawTicks - fullDrawTicks) / 10));
    }

    public static int resolveFullDrawTicks(ItemStack stack, LivingEntity user) {
        // An empty stack skips both the cache and reflection.
        if (stack.m_41619_()) {
            return VANILLA_FULL_DRAW_TICKS;
        }
        Item item = stack.m_41720_();
        Integer cached = DRAW_TICKS_CACHE.get(item.getClass());
        if (cached != null) {
            return cached;
        }
        int resolved = findCustomDrawTicks(item, stack, user);
        boolean custom = resolved > 0;
        // The bow branch and the plain fallback both assign the same default, so every
        // non-positive result ends up as 20 whatever the item kind.
        if (resolved <= 0 && (item instanceof BowItem || stack.m_41780_() == UseAnim.BOW)) {
            resolved = VANILLA_FULL_DRAW_TICKS;
        }
        if (resolved <= 0) {
            resolved = VANILLA_FULL_DRAW_TICKS;
        }
        // A custom value is not cached, so it is recomputed on each call from the current stack
        // and user.
        if (!custom) {
            DRAW_TICKS_CACHE.put(item.getClass(), resolved);
        }
        return resolved;
    }

    /**
     * Tries the names in array order and returns the first positive result, so an earlier name
     * wins when an item defines several. -1 means none produced a positive value.
     */
    private static int findCustomDrawTicks(Item item, ItemStack stack, LivingEntity user) {
        String[] methodNames = {
                "getDrawTime",
                "getDrawTicks",
                "getChargeDuration",
                "getChargeTime",
                "getPullTime",
                "getPullTicks",
                "getDrawLength",
                "getMaxLoadTime"
        };
        for (String methodName : methodNames) {
            Integer value = invokeIntMethod(item, methodName, stack, user);
            if (value != null && value > 0) {
                return value;
            }
        }
        return -1;
    }

    /**
     * For one name, tries public methods (including inherited ones, as Class.getMethod finds them)
     * with parameter lists (ItemStack, LivingEntity), (ItemStack), (LivingEntity) and then none,
     * passing the matching arguments. Missing methods and reflective invocation failures are
     * swallowed and the next signature is tried. Null means no signature returned a Number.
     */
    private static Integer invokeIntMethod(Item item, String methodName, ItemStack stack, LivingEntity user) {
        Class<?> type = item.getClass();
        Class<?>[][] signatures = new Class<?>[][]{
                {ItemStack.class, LivingEntity.class},
                {ItemStack.class},
                {LivingEntity.class},
                {}
        };
        Object[][] args = new Object[][]{
                {stack, user},
                {stack},
                {user},
                {}
        };
        for (int i = 0; i < signatures.length; i++) {
            try {
                Method method = type.getMethod(methodName, signatures[i]);
                Object result = method.invoke(item, args[i]);
                // A non-Number result, or the null that invoke returns for a void method, falls
                // through to the next signature, and a Number is truncated by intValue.
                if (!(result instanceof Number number)) {
                    continue;
                }
                return number.intValue();
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }
}
