package com.telmerex.client;

import com.telmerex.common.Skill;
import com.telmerex.network.CCNetwork;
import com.telmerex.network.SyncActiveSkillsC2S;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class ClassGuiScreen extends Screen {
    private final List<ItemStack> inactive = new ArrayList<>();
    private ItemStack active1 = ItemStack.f_41583_;
    private ItemStack active2 = ItemStack.f_41583_;
    private ItemStack active3 = ItemStack.f_41583_;

    private final List<Rect> inactiveRects = new ArrayList<>();
    private Rect activeRect1, activeRect2, activeRect3;

    private static String lastSelectedClass = "";
    // Set once the class items have been set up and the active icons applied
    private boolean classItemsInitialized = false;
    private boolean lastBullsUnlocked = false;
    private boolean lastSlamUnlocked = false;

    private static class Rect {
        final int x, y, w, h;
        Rect(int x, int y, int w, int h) { this.x = x; this.y = y; this.w = w; this.h = h; }
        boolean contains(double mx, double my) { return mx >= x && mx <= x + w && my >= y && my <= y + h; }
    }

    private void moveInactiveToActive(int index) {
    if (index < 0 || index >= inactive.size()) return;
    ItemStack stack = inactive.get(index);
    if (stack.m_41619_()) return;
    if (stack.m_41788_()) {
        if ("LOCKED".equals(stack.m_41786_().getString())) return;
    }
    // Block if conflicts with any equipped skill
    Skill desired = skillForItem(stack);
    if (desired != null && conflictsWithEquipped(desired)) return;
    // Place into first empty active slot
        if (active1.m_41619_()) {
            active1 = stack;
        inactive.set(index, ItemStack.f_41583_);
        if (desired != null) ClientSkills.setActive1(desired);
        } else if (active2.m_41619_()) {
            active2 = stack;
        inactive.set(index, ItemStack.f_41583_);
        if (desired != null) ClientSkills.setActive2(desired);
        } else if (active3.m_41619_()) {
            active3 = stack;
        inactive.set(index, ItemStack.f_41583_);
        if (desired != null) ClientSkills.setActive3(desired);
        }
        // Ensure no duplicates remain anywhere
        clearInactiveDuplicates();
        // Sync active skills to server
        sendActiveSync();
    }

    private void moveActiveToInactive(int which) {
        ItemStack stack = null;
        Skill removed = null;
        if (which == 1 && !active1.m_41619_()) { stack = active1; removed = ClientSkills.clearActive1(); active1 = ItemStack.f_41583_; }
        else if (which == 2 && !active2.m_41619_()) { stack = active2; removed = ClientSkills.clearActive2(); active2 = ItemStack.f_41583_; }
        else if (which == 3 && !active3.m_41619_()) { stack = active3; removed = ClientSkills.clearActive3(); active3 = ItemStack.f_41583_; }
        else return;
        // Return to its canonical slot in inactive grid
        int targetIdx = canonicalIndexForSkill(removed);
        if (targetIdx < 0 || targetIdx >= inactive.size()) {
            int empty = findFirstEmptyInactive();
            targetIdx = empty != -1 ? empty : 0;
        }
        // Ensure no other instance of this skill lingers in inactive
        for (int i = 0; i < inactive.size(); i++) {
            if (i == targetIdx) continue;
            ItemStack st = inactive.get(i);
            if (!st.m_41619_() && skillForItem(st) == removed) {
                inactive.set(i, ItemStack.f_41583_);
            }
        }
        inactive.set(targetIdx, stack);
        // Sync active skills to server
        sendActiveSync();
    }

    private int canonicalIndexForSkill(Skill skill) {
        if (skill == null) return -1;
        if ("BRUTE".equalsIgnoreCase(lastSelectedClass)) {
            return switch (skill) {
                case BLOCK_TOSS -> 0;
                case SEISMIC_SLAM -> 1;
                case STAMPEDE -> 2;
                case BLOODLUST -> 3;
                case TAKEDOWN -> 4;
                case WHIRLWIND -> 5;
                case CRIPPLING_BLOW -> 6;
                case OVERWHELM -> 7;
                case FLESH_HOOK -> 8;
                default -> -1;
            };
        } else if ("KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
            return switch (skill) {
                case RIPOSTE -> 0;
                case BULLS_CHARGE -> 1;
                case LEVEL_FIELD -> 2;
                case SWORDSMANSHIP -> 3;
                case DEFLECTION -> 4;
                case SHIELD_SMASH -> 5;
                case HOLD_POSITION -> 6;
                case CLEAVE -> 7;
                case DEFENSIVE_STANCE -> 8;
                default -> -1;
            };
        } else if ("RANGER".equalsIgnoreCase(lastSelectedClass)) {
            return switch (skill) {
                case DISENGAGE -> 0;
                case EXPLOSIVE_ARROW -> 1;
                case SHARPSHOOTER -> 2;
                case NAPALM_SHOT -> 3;
                case PIN_DOWN -> 4;
                case ROPED_ARROW -> 5;
                case HEAVY_ARROWS -> 6;
                case WOLFS_FURY -> 7;
                case AGILITY -> 8;
                default -> -1;
            };
        } else if ("MAGE".equalsIgnoreCase(lastSelectedClass)) {
            return switch (skill) {
                case INFERNO -> 0;
                case IMMOLATE -> 1;
                case MAGMA_BLADE -> 2;
                case GLACIAL_BLADE -> 3;
                case FISSURE -> 4;
                case LIGHTNING_ORB -> 5;
                case VOID -> 6;
                case ICE_PRISON -> 7;
                case STATIC_LAZER -> 8;
                default -> -1;
            };
        } else if ("ASSASSIN".equalsIgnoreCase(lastSelectedClass)) {
            return switch (skill) {
                case LEAP -> 0;
                case EVADE -> 1;
                case COMBO_ATTACK -> 2;
                case SHOCKING_STRIKES -> 3;
                case BACKSTAB -> 4;
                case BLINK -> 5;
                case SMOKE_BOMB -> 6;
                case SLASH -> 7;
                case ILLUSION -> 8;
                default -> -1;
            };
        }
        return -1;
    }

    private static void sendActiveSync() {
        String s1 = ClientSkills.getActive1() == null ? "" : ClientSkills.getActive1().name();
        String s2 = ClientSkills.getActive2() == null ? "" : ClientSkills.getActive2().name();
        String s3 = ClientSkills.getActive3() == null ? "" : ClientSkills.getActive3().name();
        CCNetwork.CHANNEL.sendToServer(new SyncActiveSkillsC2S(s1, s2, s3));
    }
    /** Public hook to reflect client-persisted skills into the active slots now. */
    public void applyActiveIconsFromClient() {
        Skill s1 = ClientSkills.getActive1();
        Skill s2 = ClientSkills.getActive2();
        Skill s3 = ClientSkills.getActive3();
        // For each active slot, if item is empty or mismatched with skill, swap from inactive
        BiConsumer<Integer, Skill> ensureSlot = (which, skill) -> {
            if (skill == null) return;
            ItemStack current = which == 1 ? active1 : (which == 2 ? active2 : active3);
            Skill curSkill = skillForItem(current);
            if (curSkill == skill) return; // already correct
            // Find donor in inactive by canonical index
            int idx = canonicalIndexForSkill(skill);
            if (idx < 0 || idx >= inactive.size()) return;
            ItemStack st = inactive.get(idx);
            if (st.m_41619_()) return; // nothing to move
            if (st.m_41788_()) {
                if ("LOCKED".equals(st.m_41786_().getString())) return;
            }
            // Move inactive -> active
            inactive.set(idx, ItemStack.f_41583_);
            if (which == 1) active1 = st; else if (which == 2) active2 = st; else active3 = st;
        };
        ensureSlot.accept(1, s1);
        ensureSlot.accept(2, s2);
        ensureSlot.accept(3, s3);
    }

    private void clearInactiveDuplicates() {
        Skill s1 = skillForItem(active1);
        Skill s2 = skillForItem(active2);
        Skill s3 = skillForItem(active3);
        for (int i = 0; i < inactive.size(); i++) {
            ItemStack st = inactive.get(i);
            Skill sk = skillForItem(st);
            if (sk == null) continue;
            if (sk == s1 || sk == s2 || sk == s3) {
                inactive.set(i, ItemStack.f_41583_);
            }
        }
    }

    private void moveInactiveIndexToActive(int index, int which) {
        if (index < 0 || index >= inactive.size()) return;
        ItemStack stack = inactive.get(index);
        if (stack.m_41619_()) return;
    if (stack.m_41788_()) {
        if ("LOCKED".equals(stack.m_41786_().getString())) return;
    }
    Skill desired = skillForItem(stack);
    if (desired != null && conflictsWithEquipped(desired)) return;
        inactive.set(index, ItemStack.f_41583_);
        if (which == 1) active1 = stack;
        else if (which == 2) active2 = stack;
        else if (which == 3) active3 = stack;
    }

    private int findFirstEmptyInactive() {
        for (int i = 0; i < inactive.size(); i++) if (inactive.get(i).m_41619_()) return i;
        return -1;
    }

    /** True if the desired skill conflicts with any currently equipped active skill. */
    private boolean conflictsWithEquipped(Skill desired) {
        return conflictsWith(desired, ClientSkills.getActive1())
            || conflictsWith(desired, ClientSkills.getActive2())
            || conflictsWith(desired, ClientSkills.getActive3());
    }

    /** Conflict rules: HEAVY_ARROWS <-> AGILITY; SWORDSMANSHIP <-> DEFLECTION; COMBO_ATTACK <-> SLASH; IMMOLATE <-> VOID; others can coexist. */
    private boolean conflictsWith(Skill left, Skill right) {
        if (left == null || right == null) return false;
        return (left == Skill.HEAVY_ARROWS && right == Skill.AGILITY)
            || (left == Skill.AGILITY && right == Skill.HEAVY_ARROWS)
            || (left == Skill.SWORDSMANSHIP && right == Skill.DEFLECTION)
            || (left == Skill.DEFLECTION && right == Skill.SWORDSMANSHIP)
            || (left == Skill.COMBO_ATTACK && right == Skill.SLASH)
            || (left == Skill.SLASH && right == Skill.COMBO_ATTACK)
            || (left == Skill.IMMOLATE && right == Skill.VOID)
            || (left == Skill.VOID && right == Skill.IMMOLATE);
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(gfx);
        // Setup slots if class items chosen and not yet initialized
        if (!classItemsInitialized && lastSelectedClass != null && !lastSelectedClass.isEmpty()) {
            setupClassItems();
            applyActiveIconsFromClient();
            classItemsInitialized = true;
        }
        // Final safety: ensure no duplicate of any active item remains anywhere
        clearInactiveDuplicates();
        // Update client-side unlock visuals based on selected class
        if ("KNIGHT".equalsIgnoreCase(lastSelectedClass)) {
            boolean nowUnlocked = ClientUnlocks.isKnightBullsUnlocked();
            if (nowUnlocked != lastBullsUnlocked) {
                updateBullsVisuals(nowUnlocked);
            }
        } else if ("BRUTE".equalsIgnoreCase(lastSelectedClass)) {
            boolean nowUnlocked = ClientUnlocks.isBruteSeismicUnlocked();
            if (nowUnlocked != lastSlamUnlocked) {
                updateSeismicSlamVisuals(nowUnlocked);
            }
            // Update the other Brute skills on every frame
            updateStampedeVisuals(ClientUnlocks.isBruteStampedeUnlocked());
            updateBloodlustVisuals(ClientUnlocks.isBruteBloodlustUnlocked());
            updateTakedownVisuals(ClientUnlocks.isBruteTakedownUnlocked());
            updateWhirlwindVisuals(ClientUnlocks.isBruteWhirlwindUnlocked());
            updateCripplingVisuals(ClientUnlocks.isBruteCripplingUnlocked());
            updateIntimidationVisuals(ClientUnlocks.isBruteIntimidationUnlocked());
            updateFleshHookVisuals(ClientUnlocks.isBruteFleshHookUnlocked());
        }
        gfx.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
        // Inactive grid
        for (int i = 0; i < inactiveRects.size(); i++) {
            Rect r = inactiveRects.get(i);
            drawSlot(gfx, r);
            ItemStack st = i < inactive.size() ? inactive.get(i) : ItemStack.f_41583_;
            if (!st.m_41619_()) gfx.m_280480_(st, r.x + 2, r.y + 2);
        }
        // Active slots
        drawSlot(gfx, activeRect1);
        drawSlot(gfx, activeRect2);
        if (activeRect3 != null) drawSlot(gfx, activeRect3);
        if (!active1.m_41619_()) gfx.m_280480_(active1, activeRect1.x + 2, activeRect1.y + 2);
        if (!active2.m_41619_()) gfx.m_280480_(active2, activeRect2.x + 2, activeRect2.y + 2);
        if (!active3.m_41619_() && activeRect3 != null) gfx.m_280480_(active3, activeRect3.x + 2, activeRect3.y + 2);
        // Active slot labels (above each slot)
        gfx.m_280653_(this.f_96547_, net.minecraft.network.chat.Component.m_237113_("1"), activeRect1.x + 10, activeRect1.y - 10, 0xFFFFFF);
        gfx.m_280653_(this.f_96547_, net.minecraft.network.chat.Component.m_237113_("2"), activeRect2.x + 10, activeRect2.y - 10, 0xFFFFFF);
        if (activeRect3 != null) gfx.m_280653_(this.f_96547_, net.minecraft.network.chat.Component.m_237113_("3"), activeRect3.x + 10, activeRect3.y - 10, 0xFFFFFF);
        // Class header
        if (lastSelectedClass != null && !lastSelectedClass.isEmpty()) {
            int totalWidth = 228;
            int startX = (this.f_96543_ - totalWidth) / 2;
            int yTop = (this.f_96544_ / 3) - 10;
            gfx.m_280653_(this.f_96547_, net.minecraft.network.chat.Component.m_237113_("Class: " + formatClass(lastSelectedClass)), startX + totalWidth / 2, yTop - 14, 0xFFFFFF);
        }
        // Tooltips
    if (activeRect1.contains(mouseX, mouseY) && !active1.m_41619_()) {
            List<net.minecraft.network.chat.Component> tip = tooltipForStack(active1);
            if (tip != null) gfx.m_280666_(this.f_96547_, tip, mouseX, mouseY);
        }
    if (activeRect2.contains(mouseX, mouseY) && !active2.m_41619_()) {
            List<net.minecraft.network.chat.Component> tip = tooltipForStack(active2);
            if (tip != null) gfx.m_280666_(this.f_96547_, tip, mouseX, mouseY);
        }
    if (activeRect3 != null && activeRect3.contains(mouseX, mouseY) && !active3.m_41619_()) {
            List<net.minecraft.network.chat.Component> tip = tooltipForStack(active3);
            if (tip != null) gfx.m_280666_(this.f_96547_, tip, mouseX, mouseY);
        }
        for (int i = 0; i < inactiveRects.size(); i++) {
            Rect r = inactiveRects.get(i);
            if (r.contains(mouseX, mouseY)) {
                ItemStack st = i < inactive.size() ? inactive.get(i) : ItemStack.f_41583_;
                List<net.minecraft.network.chat.Component> tip = tooltipForStack(st);
                if (tip != null) {
                    gfx.m_280666_(this.f_96547_, tip, mouseX, mouseY);
                    break;
                }
            }
        }
        super.m_88315_(gfx, mouseX, mouseY, partialTicks);
    }

    private static void drawSlot(GuiGraphics gfx, Rect r) {
        int fg = 0xFFAAAAAA; // outline
        int bg = 0x88000000; // semi-transparent
        gfx.m_280509_(r.x - 1, r.y - 1, r.x + r.w + 1, r.y + r.h + 1, fg);
        gfx.m_280509_(r.x, r.y, r.x + r.w, r.y + r.h, bg);
    }

    @Override
    public boolean m_7043_() { return false; }

    public static void acceptSelectedClass(String className) {
        lastSelectedClass = className == null ? "" : className;
    }

    public static String getSelectedClassName() {
        return lastSelectedClass == null ? "" : lastSelectedClass;
    }

    private static String formatClass(String name) {
        if (name.isEmpty()) return "None";
        String n = name.toLowerCase();
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }
}
