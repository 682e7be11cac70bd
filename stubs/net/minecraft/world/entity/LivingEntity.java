// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

/**
 * Health, absorption, max health from the attributes and their modifiers, effects whose timers tick down,
 * hurt with Forge's events in Forge's order (armour skipped), knockback, gravity and fall damage.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Brain<?> brain = new Brain<>();
    private final RandomSource random = RandomSource.m_216327_();
    private float health;
    private float absorptionAmount;
    protected boolean f_20890_; // dead
    public int f_20919_; // deathTime
    protected float f_20898_; // lastHurt
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    public float f_20883_, f_20884_, f_20885_, f_20886_; // yBodyRot, yBodyRotO, yHeadRot, yHeadRotO
    protected boolean f_20899_; // jumping
    protected ItemStack f_20935_ = ItemStack.f_41583_; // useItem
    protected int f_20936_; // useItemRemaining
    private ItemStack handModifiersFrom = ItemStack.f_41583_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = m_21233_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_);
    }

    @Override
    protected void m_8097_() { }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only health and absorption are saved in this stub. The game also writes effects,
        // attributes, hurt and death timers and the brain.
        tag.m_128350_("Health", m_21223_());
        tag.m_128350_("AbsorptionAmount", m_6103_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("AbsorptionAmount")) m_7911_(tag.m_128457_("AbsorptionAmount"));
        // Health is read back unclamped here. The game passes it through setHealth, which clamps
        // it to between 0 and max health.
        if (tag.m_128441_("Health")) this.health = tag.m_128457_("Health");
    }

    // ---- attributes and health
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }
    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); }

    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    /**
     * Healing posts no event here. The game first posts Forge's LivingHealEvent, which can change
     * or cancel the amount.
     */
    public void m_5634_(float amount) { if (m_21223_() > 0.0F) m_21153_(m_21223_() + amount); }
    public boolean m_21224_() { return m_21223_() <= 0.0F; }
    public float m_6103_() { return absorptionAmount; }
    public void m_7911_(float amount) { this.absorptionAmount = Math.max(0.0F, amount); }

    @Override
    public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; }

    /** isPickable */
    @Override
    public boolean m_6087_() { return !m_213877_(); }

    public RandomSource m_217043_() { return random; }
    public Brain<?> m_6274_() { return brain; }

    // ---- effects
    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }

    /**
     * This stub has no canBeAffected check, no Forge MobEffectEvent and no onEffectAdded or
     * onEffectUpdated. So an effect's attribute modifiers are never applied, unlike in the game.
     */
    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        MobEffectInstance current = activeEffects.get(effect.m_19544_());
        if (current == null) {
            activeEffects.put(effect.m_19544_(), effect);
            return true;
        }
        return current.m_19558_(effect);
    }

    /**
     * Removal posts no MobEffectEvent.Remove and takes off no effect modifiers, unlike the game.
     */
    public boolean m_21195_(MobEffect effect) { return activeEffects.remove(effect) != null; }
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }

    /** tickEffects */
    protected void m_21217_() {
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            // Expiry here just drops the entry. The game also posts MobEffectEvent.Expired and
            // calls onEffectRemoved.
            if (!effect.m_19552_(this, () -> { }) && activeEffects.get(effect.m_19544_()) == effect) activeEffects.remove(effect.m_19544_());
        }
    }

    // ---- equipment
    public abstract ItemStack m_6844_(EquipmentSlot slot);
    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }
    /**
     * The main arm is fixed to right in this stub. The game leaves it to each entity, and mobs can
     * be left-handed.
     */
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    /**
     * Swinging does nothing here. The game starts the swing animation and sends it to clients.
     */
    public void m_6674_(InteractionHand hand) { }

    /** The main-hand item's attack damage and speed modifiers join the entity's attributes (the game does this when equipment changes). */
    protected void updateHandModifiers() {
        ItemStack now = m_21205_();
        if (now == handModifiersFrom) return;
        for (Attribute a : new Attribute[] {Attributes.f_22281_, Attributes.f_22283_}) {
            if (!handModifiersFrom.m_41619_()) for (AttributeModifier m : handModifiersFrom.m_41638_(EquipmentSlot.MAINHAND).get(a)) m_21051_(a).m_22130_(m);
            if (!now.m_41619_()) for (AttributeModifier m : now.m_41638_(EquipmentSlot.MAINHAND).get(a)) if (m_21051_(a).m_22111_(m.m_22209_()) == null) m_21051_(a).m_22118_(m);
        }
        handModifiersFrom = now;
    }

    // ---- using items (a drawn bow)
    public boolean m_6117_() { return !f_20935_.m_41619_(); }
    public ItemStack m_21211_() { return f_20935_; }
    public int m_21212_() { return f_20936_; }

    /**
     * Starting to use an item posts no event here. The game posts Forge's
     * LivingEntityUseItemEvent.Start, whose duration can replace the item's duration or cancel the
     * use.
     */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        this.f_20935_ = stack;
        this.f_20936_ = stack.m_41779_();
    }

    /** releaseUsingItem: Forge's Stop event, then the item's release (a bow shoots). */
    public void m_21253_() {
        if (!f_20935_.m_41619_()) {
            if (!MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(this, f_20935_, f_20936_))) {
                f_20935_.m_41674_(m_9236_(), this, f_20936_);
            }
        }
        m_5810_();
    }

    /** Host helper: this (the client's player) takes the other's item use (the stack and the ticks left), as the game syncs it. */
    public void copyItemUse(LivingEntity other) {
        this.f_20935_ = other.f_20935_;
        this.f_20936_ = other.f_20936_;
    }

    /** stopUsingItem */
    public void m_5810_() {
        this.f_20935_ = ItemStack.f_41583_;
        this.f_20936_ = 0;
    }

    // ---- combat
    public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }
    public void m_6703_(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = this.f_19797_;
    }
    public LivingEntity m_21232_() { return lastHurtByMob; }

    public boolean m_6779_(LivingEntity target) {
        return !(target instanceof Player p && (p.m_7500_() || p.m_5833_()));
    }

    public boolean m_7327_(Entity target) { return false; }

    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_() || other.m_20280_(this) > 128.0D * 128.0D) return false;
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(other.m_20185_(), other.m_20188_(), other.m_20189_());
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * hurt, in Forge 47's order: LivingAttackEvent (cancelled: nothing), invulnerability frames, LivingHurtEvent,
     * absorption, LivingDamageEvent, health; then knockback from the attacker and, at 0 health, die (LivingDeathEvent).
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        boolean fullHit = true;
        if (this.f_19802_ > 10) {
            if (amount <= this.f_20898_) return false;
            actuallyHurt(source, amount - this.f_20898_);
            this.f_20898_ = amount;
            fullHit = false;
        } else {
            this.f_20898_ = amount;
            this.f_19802_ = 20;
            actuallyHurt(source, amount);
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) m_6703_(living);
        if (fullHit) {
            Entity from = source.m_7640_() != null ? source.m_7640_() : attacker;
            if (from != null) {
                double dx = from.m_20185_() - m_20185_();
                double dz = from.m_20189_() - m_20189_();
                m_147240_(0.4D, dx, dz);
            }
            this.f_19812_ = true;
        }
        // No totem check happens here. In the game, a totem of undying in either hand can save the
        // entity before die is called.
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** actuallyHurt */
    protected void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return;
        amount = hurt.getAmount();
        if (amount <= 0.0F) return;
        // Only absorption comes off here. The Resistance effect and enchantment protection are
        // skipped, as well as armour.
        float afterAbsorption = Math.max(amount - m_6103_(), 0.0F);
        m_7911_(m_6103_() - (amount - afterAbsorption));
        LivingDamageEvent damage = new LivingDamageEvent(this, source, afterAbsorption);
        if (MinecraftForge.EVENT_BUS.post(damage)) return;
        afterAbsorption = damage.getAmount();
        if (afterAbsorption != 0.0F) m_21153_(m_21223_() - afterAbsorption);
    }

    /** die: LivingDeathEvent (cancelled: it lives on with what health the handlers left). */
    public void m_6667_(DamageSource source) {
        // Death only sets the dead flag in this stub. The game also gives kill credit, drops loot
        // and experience, and sets the dying pose.
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || this.f_20890_) return;
        this.f_20890_ = true;
    }


    /** knockback, through LivingKnockBackEvent, lessened by knockback resistance. */
    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        strength = event.getStrength() * (1.0D - m_21133_(Attributes.f_22278_));
        x = event.getRatioX();
        z = event.getRatioZ();
        if (strength <= 0.0D) return;
        this.f_19864_ = true;
        Vec3 v = m_20184_();
        Vec3 push = new Vec3(x, 0.0D, z).m_82541_().m_82490_(strength);
        m_20334_(v.f_82479_ / 2.0D - push.f_82479_, m_20096_() ? Math.min(0.4D, v.f_82480_ / 2.0D + strength) : v.f_82480_, v.f_82481_ / 2.0D - push.f_82481_);
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, fallDistance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        MobEffectInstance jump = m_21124_(MobEffects.f_19603_);
        float reduction = jump == null ? 0.0F : (float) (jump.m_19564_() + 1);
        int damage = (int) Math.ceil((event.getDistance() - 3.0F - reduction) * event.getDamageMultiplier());
        if (damage <= 0) return false;
        m_6469_(source, (float) damage);
        return true;
    }

    // ---- movement
    public boolean m_6147_() { return false; }
    public void m_6862_(boolean jumping) { this.f_20899_ = jumping; }
    /** jumpFromGround: an upward push of 0.42. */
    protected void m_6135_() { m_20334_(m_20184_().f_82479_, 0.42D, m_20184_().f_82481_); }
    /**
     * Fall flying is always false here. The game reads it from the entity's shared flags, so
     * elytra gliding is never seen.
     */
    public boolean m_21255_() { return false; }

    @Override
    public void m_5616_(float yHeadRot) { this.f_20885_ = yHeadRot; }
    @Override
    public void m_5618_(float yBodyRot) { this.f_20883_ = yBodyRot; }

    /** travel: gravity (slow falling, levitation), the move, then drag. */
    protected void m_7023_(Vec3 input) {
        // In this stub the input vector is ignored and there is no swimming or lava movement.
        // Ground drag is fixed at 0.546, which is 0.91 times a friction of 0.6. The game reads the
        // friction of the block underfoot, so ice is slipperier there.
        Vec3 v = m_20184_();
        m_6478_(MoverType.SELF, v);
        v = m_20184_();
        double gravity = m_20068_() ? 0.0D : (v.f_82480_ <= 0.0D && m_21023_(MobEffects.f_19591_) ? 0.01D : 0.08D);
        MobEffectInstance levitation = m_21124_(MobEffects.f_19620_);
        double vy = levitation != null ? v.f_82480_ + (0.05D * (levitation.m_19564_() + 1) - v.f_82480_) * 0.2D : v.f_82480_ - gravity;
        double friction = m_20096_() ? 0.546D : 0.91D;
        m_20334_(v.f_82479_ * friction, vy * 0.98D, v.f_82481_ * friction);
    }

    /** aiStep */
    public void m_8107_() {
        if (!m_9236_().f_46443_) m_6140_();
        // Here the counter counts down in aiStep, and reaching zero only stops the use. The game
        // counts down during tick, posts Forge's use Tick event, and calls completeUsingItem so
        // that food and potions finish.
        if (m_6117_() && --this.f_20936_ <= 0) m_5810_();
        // The jump here is a fixed 0.42 push. The game adds 0.1 per Jump Boost level, gives a
        // forward boost when sprinting, and posts Forge's LivingJumpEvent.
        if (this.f_20899_ && m_20096_()) m_6135_();
        m_7023_(Vec3.f_82478_);
    }

    /** serverAiStep */
    protected void m_6140_() { }

    @Override
    public void m_6075_() {
        super.m_6075_();
        this.f_20884_ = this.f_20883_;
        this.f_20886_ = this.f_20885_;
        if (this.f_19802_ > 0) this.f_19802_--;
        if (m_21224_()) m_6153_();
        m_21217_();
    }

    /** tickDeath: a dead entity is removed after 20 ticks. */
    protected void m_6153_() {
        // Removal here happens on the client too. The game removes the entity only on the server.
        if (++this.f_20919_ >= 20 && !m_213877_()) m_146870_();
    }

    /** tick: Forge's LivingTickEvent first (cancelled: the tick is skipped). */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        updateHandModifiers();
        // A dying entity skips aiStep here, so it stops falling and moving. In the game aiStep
        // still runs while the entity is dying, with only its own input cut.
        if (!m_21224_()) m_8107_();
    }
}
