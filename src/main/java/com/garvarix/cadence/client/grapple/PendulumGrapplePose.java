/*
 * Computes where the grapple chain leaves the held weapon, and how the weapon is tilted, for one
 * render frame. calculatePose picks a first-person or third-person layout and builds a three-axis
 * basis from the view direction or from the body yaw. It offsets from the camera position or from
 * the interpolated player position along that basis, then pairs the result with fixed pitch, yaw
 * and roll angles. The class keeps no state, so each call depends only on its arguments and the
 * current client.
 */
package com.garvarix.cadence.client.grapple;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class PendulumGrapplePose {
    /**
     * Offsets in blocks along the first-person basis; the negative DOWN value scaled by the up
     * axis moves the origin 0.24 below the eye line.
     */
    private static final double FIRST_PERSON_FORWARD = 0.88D;
    private static final double FIRST_PERSON_SIDE = 0.30D;
    private static final double FIRST_PERSON_DOWN = -0.24D;

    private static final double THIRD_PERSON_HEIGHT = 1.05D;
    private static final double THIRD_PERSON_FORWARD = 1.10D;
    private static final double THIRD_PERSON_SIDE = -0.30D;

    /**
     * Angles in radians, passed unchanged to the weapon root bone by the model.
     */
    private static final float FIRST_PERSON_PITCH = (float) Math.toRadians(-18.0D);
    private static final float FIRST_PERSON_YAW = 0.0F;
    private static final float FIRST_PERSON_ROLL = (float) Math.toRadians(-8.0D);

    private static final float THIRD_PERSON_PITCH = 0.0F;
    private static final float THIRD_PERSON_YAW = 0.0F;
    /**
     * Besides tilting the weapon, this roll also rotates the third-person exit offset, so the
     * chain origin moves with the rolled weapon.
     */
    private static final float THIRD_PERSON_ROLL = (float) Math.toRadians(58.0D);

    private PendulumGrapplePose() {
    }

    public static PoseResult calculatePose(Player player, float partialTick, Vec3 visualHeadPosition) {
        // Without a head position the result is inactive and its origin is null, so callers must
        // check active() before using chainOrigin().
        if (visualHeadPosition == null) {
            return new PoseResult(null, AimRotation.ZERO, false);
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Only the local player viewed through a first-person camera gets the first-person layout;
        // every other player is posed in third person.
        boolean firstPerson = player == minecraft.player && minecraft.options.getCameraType().isFirstPerson();
        Basis basis = createBasis(player, partialTick, firstPerson);
        Vec3 chainOrigin = firstPerson
                ? getFirstPersonChainOrigin(minecraft, basis)
                : getThirdPersonChainOrigin(player, partialTick, basis);

        AimRotation rotation = firstPerson
                ? new AimRotation(FIRST_PERSON_PITCH, FIRST_PERSON_YAW, FIRST_PERSON_ROLL)
                : new AimRotation(THIRD_PERSON_PITCH, THIRD_PERSON_YAW, THIRD_PERSON_ROLL);

        return new PoseResult(chainOrigin, rotation, true);
    }

    private static Vec3 getFirstPersonChainOrigin(Minecraft minecraft, Basis basis) {
        Camera camera = minecraft.gameRenderer.getMainCamera();
        // Starts at the camera, then moves 0.88 forward, 0.30 to the side and 0.24 down along the
        // view basis.
        return camera.getPosition()
                .add(basis.forward().scale(FIRST_PERSON_FORWARD))
                .add(basis.right().scale(FIRST_PERSON_SIDE))
                .add(basis.up().scale(FIRST_PERSON_DOWN));
    }

    private static Vec3 getThirdPersonChainOrigin(Player player, float partialTick, Basis basis) {
        // Interpolates between the previous tick and the current position: partialTick 0 gives xo
        // and 1 gives getX().
        double playerX = Mth.lerp(partialTick, player.xo, player.getX());
        double playerY = Mth.lerp(partialTick, player.yo, player.getY());
        double playerZ = Mth.lerp(partialTick, player.zo, player.getZ());
        Vec3 playerPosition = new Vec3(playerX, playerY, playerZ);
        // Grip point sits 1.35 above the player position, slightly behind it and offset against
        // the right axis.
        Vec3 gripPosition = playerPosition
                .add(basis.up().scale(1.35D))
                .add(basis.forward().scale(-0.12D))
                .add(basis.right().scale(-0.15D));

        // Where the chain leaves the weapon relative to the grip, before the roll is applied.
        Vec3 restingExitOffset = basis.forward().scale(0.68D)
                .add(basis.up().scale(0.18D))
                .add(basis.right().scale(-0.06D));

        double rollRadians = THIRD_PERSON_ROLL;
        double cos = Math.cos(rollRadians);
        double sin = Math.sin(rollRadians);
        // The third-person basis is orthonormal, so these dot products are exact local
        // coordinates.
        double localRight = restingExitOffset.dot(basis.right());
        double localUp = restingExitOffset.dot(basis.up());
        double localForward = restingExitOffset.dot(basis.forward());
        // Rotates in the right–up plane about the forward axis, leaving the forward part
        // unchanged; at 58° (cos≈0.530, sin≈0.848) right -0.06 and up 0.18 become about -0.184 and
        // 0.045.
        double rotatedRight = localRight * cos - localUp * sin;
        double rotatedUp = localRight * sin + localUp * cos;

        Vec3 rotatedExitOffset = basis.right().scale(rotatedRight)
                .add(basis.up().scale(rotatedUp))
                .add(basis.forward().scale(localForward));

        return gripPosition.add(rotatedExitOffset);
    }

    private static Basis createBasis(Player player, float partialTick, boolean firstPerson) {
        if (firstPerson) {
            Vec3 forward = player.getViewVector(partialTick);
            // A near-zero view vector falls back to +Z so normalize never divides by zero.
            if (forward.lengthSqr() < 1.0E-6D) {
                forward = new Vec3(0.0D, 0.0D, 1.0D);
            } else {
                forward = forward.normalize();
            }

            Vec3 worldUp = new Vec3(0.0D, 1.0D, 0.0D);
            // When looking straight up or down the cross product with world up is near zero, so +X
            // is used instead.
            Vec3 right = forward.cross(worldUp);
            if (right.lengthSqr() < 1.0E-6D) {
                right = new Vec3(1.0D, 0.0D, 0.0D);
            } else {
                right = right.normalize();
            }

            // Perpendicular to both right and forward, which completes the basis that tilts with
            // the camera pitch.
            Vec3 up = right.cross(forward);
            if (up.lengthSqr() < 1.0E-6D) {
                up = worldUp;
            } else {
                up = up.normalize();
            }

            return new Basis(forward, right, up);
        }

        // The third-person basis is horizontal and ignores head pitch; body yaw 0 gives forward
        // (0,0,1) and right (1,0,0), and yaw 90 gives forward (-1,0,0) and right (0,0,1).
        float bodyYaw = Mth.lerp(partialTick, player.yBodyRotO, player.yBodyRot);
        double yawRadians = Math.toRadians(bodyYaw);
        Vec3 forward = new Vec3(-Math.sin(yawRadians), 0.0D, Math.cos(yawRadians));
        Vec3 right = new Vec3(Math.cos(yawRadians), 0.0D, Math.sin(yawRadians));
        return new Basis(forward, right, new Vec3(0.0D, 1.0D, 0.0D));
    }

    /**
     * When active is false, chainOrigin is null and rotation is ZERO.
     */
    public record PoseResult(Vec3 chainOrigin, AimRotation rotation, boolean active) {
    }

    public record AimRotation(float pitch, float yaw, float roll) {
        public static final AimRotation ZERO = new AimRotation(0.0F, 0.0F, 0.0F);
    }

    private record Basis(Vec3 forward, Vec3 right, Vec3 up) {
    }
}
