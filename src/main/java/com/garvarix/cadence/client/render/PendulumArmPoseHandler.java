package com.garvarix.cadence.client.render;

import com.garvarix.cadence.client.grapple.ClientGrappleState;
import com.garvarix.cadence.item.custom.PendulumItem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Temporarily rewrites a player's arm pose while a detached grapple head is visible.
 *
 * <p>While the head is away, Minecraft's normal swing/use animations would move the held arm
 * freely. This handler therefore overrides the arm transform for as long as the head remains away,
 * then restores the original animation state right after the player has been rendered.</p>
 */
public final class PendulumArmPoseHandler {
    /**
     * Player-model pose values used to lock the held pendulum into its lifted stance.
     */
    private static final float RIGHT_ARM_X = (float) Math.toRadians(-92.0D);
    private static final float RIGHT_ARM_Y = (float) Math.toRadians(-18.0D);
    private static final float RIGHT_ARM_Z = (float) Math.toRadians(34.0D);
    /**
     * Pitch is the same for both arms. Only the yaw and roll change sign when mirroring.
     */
    private static final float LEFT_ARM_X = RIGHT_ARM_X;

    /**
     * Left-hand render mode mirrors the right-hand lift pose across the player's vertical axis.
     */
    private static final float LEFT_ARM_Y = -RIGHT_ARM_Y;
    private static final float LEFT_ARM_Z = -RIGHT_ARM_Z;

    /**
     * Minecraft reuses the player renderer, so the original arm state must be stored per player before
     * being overwritten and restored once the player's render call ends.
     */
    private static final Map<UUID, SavedPose> SAVED_POSES = new HashMap<>();
    /**
     * This is a plain static flag checked and set in register, so calls after the first return
     * without adding listeners again.
     */
    private static boolean registered;

    private PendulumArmPoseHandler() {
    }

    /**
     * Register the render-event listeners once during client setup.
     */
    public static void register() {
        // Guard so the listeners are only added once.
        if (registered) {
            return;
        }

        registered = true;
        // Pre and Post are registered together because Post only restores what Pre saved.
        // Registering one without the other would leave the model overridden or never restored.
        NeoForge.EVENT_BUS.addListener(PendulumArmPoseHandler::onRenderPlayerPre);
        NeoForge.EVENT_BUS.addListener(PendulumArmPoseHandler::onRenderPlayerPost);
    }

    /**
     * Override the player model just before the player is rendered.
     *
     * <p>The whole body stays untouched; only the arms are rewritten so the pendulum remains in its
     * lifted pose instead of following the swing/use animations.</p>
     */
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        Player player = event.getEntity();
        // The handler is only active while the detached-head state is visible.
        if (!shouldUseGrapplePose(player)) {
            return;
        }

        PlayerModel<?> model = event.getRenderer().getModel();
        UUID playerId = player.getUUID();

        // Snapshot the current pose first so the no-grapple frames return to vanilla immediately.
        SAVED_POSES.put(playerId, SavedPose.capture(model));

        // Disable the usual swing/use animations that would move the held pendulum.
        model.attackTime = 0.0F;
        model.rightArmPose = HumanoidModel.ArmPose.EMPTY;
        model.leftArmPose = HumanoidModel.ArmPose.EMPTY;

        // Only the main arm is locked, since shouldUseGrapplePose has already confirmed the
        // pendulum is in the main hand.
        boolean leftHanded = player.getMainArm() == HumanoidArm.LEFT;
        // The lifted pose is asymmetric, so the transform must be mirrored when the main hand is left.
        if (leftHanded) {
            lockLeftArm(model);
        } else {
            lockRightArm(model);
        }
    }

    /**
     * Restore the original arm pose immediately after the player renderer finishes.
     */
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        Player player = event.getEntity();
        // Removing the saved pose prevents stale UUID-specific state from accumulating over time.
        SavedPose saved = SAVED_POSES.remove(player.getUUID());
        if (saved == null) {
            return;
        }

        // Restore the vanilla player model so only the current render path is affected.
        saved.restore(event.getRenderer().getModel());
    }

    /**
     * Check whether the lifted pendulum render pose should be active for this player.
     */
    private static boolean shouldUseGrapplePose(Player player) {
        if (!ClientGrappleState.isDetachedHeadVisible(player.getUUID())) {
            return false;
        }

        // Only lift the pendulum while it is really the item held in the main hand.
        ItemStack mainHand = player.getMainHandItem();
        // A pendulum held only in the off hand does not trigger the pose.
        return mainHand.getItem() instanceof PendulumItem;
    }

    private static void lockRightArm(PlayerModel<?> model) {
        // The pivot is overwritten as well as the rotation, which is why SavedPart stores x, y and
        // z.
        model.rightArm.setPos(-5.0F, 2.0F, 0.0F);
        model.rightArm.xRot = RIGHT_ARM_X;
        model.rightArm.yRot = RIGHT_ARM_Y;
        model.rightArm.zRot = RIGHT_ARM_Z;
        // The sleeve copies the arm's transform so the outer skin layer stays on the locked arm.
        model.rightSleeve.copyFrom(model.rightArm);
    }

    private static void lockLeftArm(PlayerModel<?> model) {
        // This mirrors lockRightArm, with the sign of pivot x and of the yaw and roll flipped.
        model.leftArm.setPos(5.0F, 2.0F, 0.0F);
        model.leftArm.xRot = LEFT_ARM_X;
        model.leftArm.yRot = LEFT_ARM_Y;
        model.leftArm.zRot = LEFT_ARM_Z;
        model.leftSleeve.copyFrom(model.leftArm);
    }

    /**
     * Snapshot of one model-part transform used during temporary pose overrides.
     */
    private record SavedPart(float x, float y, float z, float xRot, float yRot, float zRot) {
        /**
         * Capture the live transform from the supplied model part.
         */
        private static SavedPart capture(ModelPart part) {
            return new SavedPart(part.x, part.y, part.z, part.xRot, part.yRot, part.zRot);
        }

        /**
         * Write this saved transform back into the given model part.
         */
        private void restore(ModelPart part) {
            part.setPos(x, y, z);
            part.xRot = xRot;
            part.yRot = yRot;
            part.zRot = zRot;
        }
    }

    /**
     * Snapshot of every value used by this handler.
     *
     * <p>Keeping the arm transforms together with the held-pose flags lets the post-render callback
     * restore the player model exactly as Minecraft generated it for the current frame.</p>
     */
    private record SavedPose(SavedPart rightArm, SavedPart rightSleeve, SavedPart leftArm, SavedPart leftSleeve, float attackTime, HumanoidModel.ArmPose rightArmPose, HumanoidModel.ArmPose leftArmPose) {
        /**
         * Capture every field that this renderer may temporarily overwrite.
         */
        private static SavedPose capture(PlayerModel<?> model) {
            // Both arms and sleeves are captured regardless of which side will be locked.
            return new SavedPose(
                    SavedPart.capture(model.rightArm),
                    SavedPart.capture(model.rightSleeve),
                    SavedPart.capture(model.leftArm),
                    SavedPart.capture(model.leftSleeve),
                    model.attackTime,
                    model.rightArmPose,
                    model.leftArmPose
            );
        }

        /**
         * Restore every captured field back into the supplied player model.
         */
        private void restore(PlayerModel<?> model) {
            // Every field written by onRenderPlayerPre and the lock methods is restored, both arms
            // included even though only one was changed.
            this.rightArm.restore(model.rightArm);
            this.rightSleeve.restore(model.rightSleeve);
            this.leftArm.restore(model.leftArm);
            this.leftSleeve.restore(model.leftSleeve);
            model.attackTime = this.attackTime;
            model.rightArmPose = this.rightArmPose;
            model.leftArmPose = this.leftArmPose;
        }
    }
}
