/*
 * GeckoLib model for the weapon body. Each render, setCustomAnimations works per instance. It
 * reads the stored flow value and finds the player holding the stack, then hides the idle chain
 * and held head while that player's head is detached. It tilts Weapon_Root from
 * PendulumGrapplePose and spins the shaft bone at a speed eased toward a target that depends on
 * the grapple phase and on how fast the chain length changes. Timing, speed, angle and chain
 * length carry over between frames in maps keyed by GeckoLib's instanceId.
 */
package com.garvarix.cadence.client.model;

import com.garvarix.cadence.client.grapple.ClientGrappleState;
import com.garvarix.cadence.client.grapple.PendulumGrapplePose;
import com.garvarix.cadence.item.custom.PendulumItem;
import com.garvarix.cadence.registry.ModDataComponents;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;

/**
 * Weapon body model.
 *
 * The idle chain and held head bones are hidden whenever this player's grapple head
 * is shown detached from the weapon.
 */
public class PendulumModel extends GeoModel<PendulumItem> {
    /**
     * Spin speed in radians per tick and angle in radians, kept per rendered instance.
     */
    private final Map<Long, Float> currentSpeeds = new HashMap<>();
    private final Map<Long, Float> currentAngles = new HashMap<>();
    /**
     * Game time of this instance's previous update, used to measure elapsed ticks.
     */
    private final Map<Long, Double> lastAnimationTimes = new HashMap<>();
    /**
     * Removed whenever the chain-driven branch is not taken, so the next grapple starts with a
     * zero length change.
     */
    private final Map<Long, Double> lastChainLengths = new HashMap<>();
    private final Map<Long, Float> currentAimPitch = new HashMap<>();
    private final Map<Long, Float> currentAimYaw = new HashMap<>();
    private final Map<Long, Float> currentAimRoll = new HashMap<>();

    @Override
    public ResourceLocation getModelResource(PendulumItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("cadence", "geo/pendulum.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(PendulumItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("cadence", "textures/item/pendulum.png");
    }

    @Override
    public ResourceLocation getAnimationResource(PendulumItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("cadence", "animations/pendulum.animation.json");
    }

    @Override
    public void setCustomAnimations(PendulumItem animatable, long instanceId, AnimationState<PendulumItem> animationState) {
        // Runs the base animation first so the overrides below apply on top of it.
        super.setCustomAnimations(animatable, instanceId, animationState);

        ItemStack stack = animationState.getData(DataTickets.ITEMSTACK);
        // A null stack or a missing component counts as 0 flow; for example flow 250 gives
        // flowPercent 0.5, and 500 or more clamps to 1.
        int flow = stack == null ? 0 : stack.getOrDefault(ModDataComponents.FLOW.get(), 0);
        float flowPercent = Mth.clamp(flow / 500.0F, 0.0F, 1.0F);

        Minecraft minecraft = Minecraft.getInstance();
        // Grapple state comes from the player whose main hand holds the rendered stack, and from
        // the local player when no player in the level holds it.
        Player owner = minecraft.player;
        if (minecraft.level != null) {
            for (Player player : minecraft.level.players()) {
                // Compares by identity; if several players match, the last one in the list wins.
                if (player.getMainHandItem() == stack) {
                    owner = player;
                }
            }
        }
        UUID ownerId = owner == null ? null : owner.getUUID();
        ClientGrappleState.VisualGrapple visual = ownerId == null ? null : ClientGrappleState.get(ownerId);
        ClientGrappleState.Phase phase = visual == null ? null : visual.phase();
        boolean headIsDetached = ownerId != null && ClientGrappleState.isDetachedHeadVisible(ownerId);

        GeoBone idleChain = this.getAnimationProcessor().getBone("Chain_Idle");
        GeoBone heldHead = this.getAnimationProcessor().getBone("Flail_Head");
        GeoBone shaft = this.getAnimationProcessor().getBone("shaft");
        GeoBone weaponRoot = this.getAnimationProcessor().getBone("Weapon_Root");

        // Weapon_Root is required and fails loudly, while the other bones are optional.
        if (weaponRoot == null) {
            throw new IllegalStateException(
                    "Pendulum model is missing the Weapon_Root bone. Check the exact Blockbench bone name and re-export the geo file."
            );
        }

        // Set on every frame, so the bones reappear as soon as the head is no longer detached.
        if (idleChain != null) {
            idleChain.setHidden(headIsDetached);
        }

        if (heldHead != null) {
            heldHead.setHidden(headIsDetached);
        }

        // Without a shaft the method stops here, so the weapon aim and the spin state are not
        // updated either.
        if (shaft == null) {
            return;
        }

        float partialTick = animationState.getPartialTick();
        // Without a level, the time is only the partial tick.
        double gameTime = minecraft.level == null
                ? partialTick
                : (double) minecraft.level.getGameTime() + partialTick;
        // The first call defaults to the current time, giving 0 elapsed; the clamp to 0–2 ticks
        // stops pauses or a backward step in time from causing jumps.
        double lastGameTime = this.lastAnimationTimes.getOrDefault(instanceId, gameTime);
        float elapsedTicks = (float) Mth.clamp(gameTime - lastGameTime, 0.0D, 2.0D);
        this.lastAnimationTimes.put(instanceId, gameTime);

        Vec3 visualHead = visual == null ? null : visual.visualHeadPosition();
        PendulumGrapplePose.PoseResult pose = owner == null
                ? null
                : PendulumGrapplePose.calculatePose(owner, partialTick, visualHead);
        Vec3 chainSource = pose != null && pose.active() ? pose.chainOrigin() : null;

        updateWeaponAim(weaponRoot, pose);

        // Negative means the idle spin direction: flow 0 gives -0.015 and full flow gives -0.235
        // radians per tick.
        float baseTargetSpeed = -(0.015F + flowPercent * 0.22F);
        float targetSpeed;
        float speedSmoothing;

        // The chain-driven spin needs an owner, a visual, a chain origin and a head position; the
        // REPAIRING phase uses the idle branch below.
        if (owner != null
                && ownerId != null
                && visual != null
                && chainSource != null
                && visualHead != null
                && phase != ClientGrappleState.Phase.REPAIRING) {
            double currentChainLength = visualHead.distanceTo(chainSource);
            double lastChainLength = this.lastChainLengths.getOrDefault(instanceId, currentChainLength);
            double chainLengthDelta = currentChainLength - lastChainLength;
            // The first frame of a grapple gives a delta of 0, and near-zero elapsed time avoids
            // dividing by zero.
            double blocksPerTick = elapsedTicks <= 0.0001F ? 0.0D : chainLengthDelta / elapsedTicks;
            this.lastChainLengths.put(instanceId, currentChainLength);

            // For example, a chain growing 0.5 blocks per tick gives 0.16; the result is capped at
            // ±0.65.
            float velocitySpinSpeed = (float) Mth.clamp(blocksPerTick * 0.32D, -0.65D, 0.65D);

            if (phase == ClientGrappleState.Phase.FIRING) {
                // Firing spins at least 0.12 in the positive direction, retracting at least 0.14
                // in the negative direction, and both respond quickly.
                targetSpeed = Math.max(0.12F, velocitySpinSpeed);
                speedSmoothing = 0.38F;
            } else if (phase == ClientGrappleState.Phase.RETRACTING) {
                targetSpeed = Math.min(-0.14F, velocitySpinSpeed);
                speedSmoothing = 0.42F;
            } else {
                // Other phases fall back to 65% of the idle speed with slow easing.
                targetSpeed = baseTargetSpeed * 0.65F;
                speedSmoothing = 0.045F;
            }
        } else {
            this.lastChainLengths.remove(instanceId);
            targetSpeed = baseTargetSpeed;
            float currentSpeedForSmoothing = this.currentSpeeds.getOrDefault(instanceId, targetSpeed);
            // Speeding up eases at 0.16 per tick and slowing down eases more gently at 0.065.
            speedSmoothing = Math.abs(targetSpeed) > Math.abs(currentSpeedForSmoothing) ? 0.16F : 0.065F;
        }

        float currentSpeed = this.currentSpeeds.getOrDefault(instanceId, targetSpeed);
        // Turns the per-tick smoothing into one that fits the actual elapsed time, so easing does
        // not depend on frame rate.
        float adaptiveSmoothing = calculateAdjustedResponse(speedSmoothing, elapsedTicks);
        currentSpeed += (targetSpeed - currentSpeed) * adaptiveSmoothing;

        float angle = this.currentAngles.getOrDefault(instanceId, 0.0F);
        angle += currentSpeed * elapsedTicks;

        float twoPi = (float) (Math.PI * 2.0D);
        // Java's % keeps the sign, so the negative idle spin keeps the angle within (-2π, 0].
        angle %= twoPi;

        this.currentSpeeds.put(instanceId, currentSpeed);
        this.currentAngles.put(instanceId, angle);
        // Keeps the animated X and Y rotations and overrides only Z.
        shaft.updateRotation(shaft.getRotX(), shaft.getRotY(), angle);
    }

    private static void updateWeaponAim(GeoBone weaponRoot, PendulumGrapplePose.PoseResult pose) {
        if (weaponRoot == null) {
            return;
        }

        // A missing or inactive pose resets the root to no rotation, clearing any earlier aim.
        if (pose == null || !pose.active()) {
            weaponRoot.updateRotation(0.0F, 0.0F, 0.0F);
            return;
        }

        PendulumGrapplePose.AimRotation rotation = pose.rotation();
        weaponRoot.updateRotation(rotation.pitch(), rotation.yaw(), rotation.roll());
    }

    /**
     * For example, base 0.38 gives 0.38 over 1 tick, about 0.213 over 0.5 ticks and about 0.616
     * over 2 ticks; 0 elapsed gives 0, which means no change.
     */
    private static float calculateAdjustedResponse(float baseResponse, float deltaTime) {
        return 1.0F - (float) Math.pow(1.0F - baseResponse, Math.max(deltaTime, 0.0F));
    }
}
