// A stand-in for Minecraft's LivingEntity: health, hurt cooldown, hands, swing and gliding, holding only what Cadence and the stand-in host call.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public abstract class LivingEntity extends Entity {
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private float health;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    protected boolean fallFlying;
    protected int fallFlyingTicks;
    public float yBodyRot;
    public float yBodyRotO;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm;

    protected LivingEntity(Level level, float width, float height, float eyeHeight, float health) {
        super(level, width, height, eyeHeight);
        this.health = health;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        // Only the lower bound is kept; Minecraft also caps health at the maximum.
        this.health = Math.max(0.0F, health);
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    /**
     * Takes the damage unless dead or still in the hurt cooldown of an earlier hit (more than 10 of
     * its 20 ticks left); a hit starts the cooldown again.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Any hit during the cooldown is refused; Minecraft lets a stronger one through for the
        // difference. Minecraft also applies armor and damage events, which this skips.
        if (!isAlive() || invulnerableTime > 10) {
            return false;
        }
        setHealth(health - amount);
        invulnerableTime = 20;
        return true;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }

    public void setMainArm(HumanoidArm mainArm) {
        this.mainArm = mainArm;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public int getFallFlyingTicks() {
        return fallFlyingTicks;
    }

    public boolean hasLineOfSight(Entity other) {
        return level().clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }

    public void swing(InteractionHand hand) {
        swingTime = -1;
        swinging = true;
        swingingArm = hand;
    }

    /**
     * Moves a running swing on by a tick (-1, 0, 1, ...) and ends it after 6.
     */
    protected void updateSwingTime() {
        if (swinging) {
            swingTime++;
            // Fixed at 6 ticks; Minecraft's swing length changes with haste and mining fatigue.
            if (swingTime >= 6) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
    }

    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (fallFlying) {
            fallFlyingTicks++;
        }
        updateSwingTime();
    }
}
