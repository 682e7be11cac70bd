// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

/** Profile, inventory, abilities, experience levels and the melee attack. */
public abstract class Player extends LivingEntity {
    /** Forge: the part of getPersistentData() that a respawned player keeps. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    public int f_36078_; // experienceLevel
    public int f_36079_; // totalExperience
    public float f_36080_; // experienceProgress

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
        m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1D).m_22266_(Attributes.f_22283_);
    }

    public GameProfile m_36316_() { return gameProfile; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public boolean m_7578_() { return false; }
    public boolean m_7500_() { return false; }
    @Override
    public boolean m_5833_() { return false; }

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    @Override
    public float m_20192_() { return 1.62F; }

    /** displayClientMessage: shown by the client (chat, or the action bar above the hotbar) */
    public void m_5661_(Component message, boolean actionBar) { }

    public void m_6749_(int levels) {
        this.f_36078_ += levels;
        if (this.f_36078_ < 0) {
            this.f_36078_ = 0;
            this.f_36080_ = 0.0F;
            this.f_36079_ = 0;
        }
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return inventory.m_36056_();
        if (slot == EquipmentSlot.OFFHAND) return inventory.f_35976_.get(0);
        return inventory.f_35975_.get(slot.m_20749_());
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.f_35974_.set(inventory.f_35977_, stack);
        else if (slot == EquipmentSlot.OFFHAND) inventory.f_35976_.set(0, stack);
        else inventory.f_35975_.set(slot.m_20749_(), stack);
    }

    /** getProjectile: the arrows a bow would shoot (offhand, main hand, then the inventory; a creative player always has one). */
    public ItemStack m_6298_(ItemStack weapon) {
        if (m_21206_().m_150930_(Items.f_42412_)) return m_21206_();
        if (m_21205_().m_150930_(Items.f_42412_)) return m_21205_();
        for (int i = 0; i < inventory.m_6643_(); i++) if (inventory.m_8020_(i).m_150930_(Items.f_42412_)) return inventory.m_8020_(i);
        return abilities.f_35937_ ? new ItemStack(Items.f_42412_) : ItemStack.f_41583_;
    }

    public boolean m_36356_(ItemStack stack) { return inventory.m_36054_(stack); }

    /** drop: an item entity at the player's hands, thrown the way they look. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack);
        item.m_20256_(m_20154_().m_82490_(0.3D));
        m_9236_().m_7967_(item);
        return item;
    }

    /** attack: Forge's AttackEntityEvent (cancelled: no attack), then the attack damage attribute as a player attack. */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        updateHandModifiers();
        float damage = (float) m_21133_(Attributes.f_22281_);
        if (damage <= 0.0F) return;
        if (target.m_6469_(m_269291_().m_269075_(this), damage)) {
            if (m_20142_() && target instanceof LivingEntity living) {
                double yaw = m_146908_() * (Math.PI / 180.0D);
                living.m_147240_(0.5D, Math.sin(yaw), -Math.cos(yaw));
                m_6858_(false);
            }
        }
    }

    /** A dead player stays in the level until it respawns (PlayerList.respawn). */
    @Override
    protected void m_6153_() { this.f_20919_++; }
}
