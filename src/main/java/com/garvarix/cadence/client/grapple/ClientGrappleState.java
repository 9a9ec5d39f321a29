/*
 * Tracks, per player UUID, a client-only animation of a grapple head travelling from an origin to
 * an anchor and back. start puts a new entry in FIRING. getHeadPosition, called with the current
 * chain origin and partial tick, moves it to ATTACHED on reaching the anchor, and from RETRACTING
 * to REPAIRING or finished once the head is back. stop begins retraction, getCrackStage steps
 * through the repair stages and flags completion, and cleanupIfFinished removes finished entries.
 * Phases advance only while these methods are called and ticks of the level's game time pass.
 */
package com.garvarix.cadence.client.grapple;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side animation state for each player's grapple: the throw,
 * anchor, retraction, and break-repair visuals.
 */
public final class ClientGrappleState {

    /**
     * World units per tick that the thrown head covers; an anchor 12 blocks away is reached after
     * 4 ticks.
     */
    private static final double HEAD_SPEED = 3.0;
    /**
     * Retraction always takes 10 ticks, whatever the distance.
     */
    private static final int RETRACT_TICKS = 10;
    private static final int REPAIR_DELAY_TICKS = 3;
    /**
     * After a grapple that attached finishes retracting, the crack holds at 7 for 3 ticks, then
     * shows 7, 4 and 1 for 2 ticks each. The -1 entry ends the animation 3 + 3 × 2 = 9 ticks after
     * repair starts.
     */
    private static final int[] REPAIR_STAGES = new int[]{7, 4, 1, -1};
    private static final int TICKS_PER_REPAIR_STAGE = 2;

    /**
     * One grapple per player; start replaces any existing entry, dropping a retraction or repair
     * already in progress.
     */
    private static final Map<UUID, VisualGrapple> GRAPPLES = new HashMap<>();

    private ClientGrappleState() {
    }

    public static void start(UUID playerUuid, Vec3 origin, Vec3 anchor, BlockPos hitBlock, Direction hitFace) {
        long now = getCurrentTick();
        VisualGrapple grapple = new VisualGrapple(origin, anchor, hitBlock, hitFace, now);
        grapple.detachedHeadVisible = true;
        GRAPPLES.put(playerUuid, grapple);
    }

    /**
     * From FIRING or ATTACHED this switches to RETRACTING; players without a grapple are ignored.
     */
    public static void stop(UUID playerUuid) {
        System.out.println("[Cadence] Starting grapple retraction for " + playerUuid);
        VisualGrapple grapple = GRAPPLES.get(playerUuid);
        if (grapple == null) {
            return;
        }

        // Already on its way back or repairing; nothing to restart.
        if (grapple.phase == Phase.RETRACTING || grapple.phase == Phase.REPAIRING) {
            return;
        }

        // Retraction starts from where the head was last computed, so a head recalled mid-flight
        // returns from that point rather than from the anchor.
        grapple.phase = Phase.RETRACTING;
        grapple.retractStartTick = getCurrentTick();
        if (grapple.lastHeadPosition == null) {
            grapple.lastHeadPosition = grapple.origin;
        }
        grapple.retractStartPosition = grapple.lastHeadPosition;
        grapple.detachedHeadVisible = true;
    }

    public static VisualGrapple get(UUID playerUuid) {
        return GRAPPLES.get(playerUuid);
    }

    public static boolean isActive(UUID playerUuid) {
        return GRAPPLES.containsKey(playerUuid);
    }

    /**
     * Returns null when there is no grapple, once retraction completes, and during REPAIRING. It
     * also drives the phase changes described above.
     */
    public static Vec3 getHeadPosition(UUID playerUuid, Vec3 chainOrigin, float partialTick) {
        VisualGrapple grapple = GRAPPLES.get(playerUuid);
        if (grapple == null) {
            return null;
        }

        // Fractional tick time keeps the motion smooth between ticks.
        double now = getCurrentTick() + partialTick;

        if (grapple.phase == Phase.FIRING) {
            double distance = grapple.origin.distanceTo(grapple.anchor);
            // If the origin and anchor coincide, the division below would be by zero, so the
            // grapple attaches at once.
            if (distance <= 0.001) {
                attach(grapple, chainOrigin);
                grapple.lastHeadPosition = grapple.anchor;
                return grapple.anchor;
            }

            // For example, distance 12 and 1.5 ticks elapsed give traveled 4.5 and progress 0.375.
            // A negative elapsed time is clamped so the head stays at the origin.
            double elapsed = now - grapple.startTick;
            double traveled = Math.max(0.0, elapsed) * HEAD_SPEED;
            double progress = Math.min(1.0, traveled / distance);
            Vec3 head = grapple.origin.lerp(grapple.anchor, progress);
            grapple.lastHeadPosition = head;

            if (progress >= 1.0) {
                attach(grapple, chainOrigin);
                grapple.lastHeadPosition = grapple.anchor;
                return grapple.anchor;
            }

            return head;
        }

        if (grapple.phase == Phase.ATTACHED) {
            grapple.lastHeadPosition = grapple.anchor;
            return grapple.anchor;
        }

        if (grapple.phase == Phase.RETRACTING) {
            double elapsed = now - grapple.retractStartTick;
            // For example, 5 ticks in gives progress 0.5: halfway from the start point to the
            // current chain origin, which is re-read each call and so follows the player.
            double progress = Math.min(1.0, elapsed / RETRACT_TICKS);
            Vec3 head = grapple.retractStartPosition.lerp(chainOrigin, progress);
            grapple.lastHeadPosition = head;

            if (progress >= 1.0) {
                grapple.detachedHeadVisible = false;
                playReturnSound(chainOrigin);

                // Only a grapple that attached goes through the repair stages; one recalled
                // mid-flight finishes straight away.
                if (grapple.everAttached) {
                    grapple.phase = Phase.REPAIRING;
                    grapple.repairStartTick = getCurrentTick();
                } else {
                    grapple.finished = true;
                }

                return null;
            }

            return head;
        }

        return null;
    }

    /**
     * Locks the head's facing from the anchor toward the chain origin at the moment of attaching,
     * or uses the hit face's normal if the two coincide. The phase check makes the sound play only
     * once.
     */
    private static void attach(VisualGrapple grapple, Vec3 chainOrigin) {
        if (grapple.phase == Phase.ATTACHED) {
            return;
        }

        grapple.phase = Phase.ATTACHED;
        grapple.everAttached = true;
        Vec3 dir = chainOrigin.subtract(grapple.anchor);
        if (dir.lengthSqr() < 0.000001) {
            Direction face = grapple.hitFace;
            grapple.lockedHeadDirection = new Vec3(face.getStepX(), face.getStepY(), face.getStepZ());
        } else {
            grapple.lockedHeadDirection = dir.normalize();
        }
        playAttachSound(grapple);
    }

    /**
     * While attached or repairing, the locked direction keeps the head still as the player moves.
     * Otherwise the head points toward the chain origin, or the result is ZERO when they overlap
     * or there is no grapple.
     */
    public static Vec3 getHeadDirection(UUID playerUuid, Vec3 chainOrigin, Vec3 headPosition) {
        VisualGrapple grapple = GRAPPLES.get(playerUuid);
        if (grapple == null) {
            return Vec3.ZERO;
        }

        if (grapple.phase == Phase.ATTACHED || grapple.phase == Phase.REPAIRING) {
            return grapple.lockedHeadDirection;
        }

        Vec3 dir = chainOrigin.subtract(headPosition);
        return dir.lengthSqr() < 0.000001 ? Vec3.ZERO : dir.normalize();
    }

    public static boolean isAttached(UUID playerUuid) {
        VisualGrapple grapple = GRAPPLES.get(playerUuid);
        return grapple != null && grapple.phase == Phase.ATTACHED;
    }

    public static boolean isDetachedHeadVisible(UUID playerUuid) {
        VisualGrapple grapple = GRAPPLES.get(playerUuid);
        return grapple != null && grapple.detachedHeadVisible;
    }

    /**
     * -1 means no crack, and grapples that never attached show none. During REPAIRING this call
     * can mark the grapple finished, which cleanupIfFinished then acts on.
     */
    public static int getCrackStage(UUID playerUuid) {
        VisualGrapple grapple = GRAPPLES.get(playerUuid);
        if (grapple == null || !grapple.everAttached) {
            return -1;
        }

        if (grapple.phase == Phase.ATTACHED || grapple.phase == Phase.RETRACTING) {
            return 7;
        }

        if (grapple.phase != Phase.REPAIRING) {
            return -1;
        }

        long elapsed = getCurrentTick() - grapple.repairStartTick;
        if (elapsed < REPAIR_DELAY_TICKS) {
            return 7;
        }

        // For example, elapsed 6 gives (6 - 3) / 2 = 1, which is stage 4.
        int index = (int) ((elapsed - REPAIR_DELAY_TICKS) / TICKS_PER_REPAIR_STAGE);
        // Catches calls that skip past the final -1 entry; for example, elapsed 11 gives index 4.
        if (index >= REPAIR_STAGES.length) {
            grapple.finished = true;
            return -1;
        }

        int stage = REPAIR_STAGES[index];
        if (stage == -1) {
            grapple.finished = true;
            return -1;
        }

        return stage;
    }

    /**
     * Derived only from the UUID's hash, so repeated calls for one player return the same id.
     */
    public static int getCrackId(UUID playerUuid) {
        return 0x40000000 ^ playerUuid.hashCode();
    }

    /**
     * Entries stay in the map until this runs after finished has been set.
     */
    public static void cleanupIfFinished(UUID playerUuid) {
        VisualGrapple grapple = GRAPPLES.get(playerUuid);
        if (grapple != null && grapple.finished) {
            GRAPPLES.remove(playerUuid);
        }
    }

    private static long getCurrentTick() {
        Minecraft minecraft = Minecraft.getInstance();
        // Returns 0 with no level loaded, so elapsed times stop advancing.
        return minecraft.level == null ? 0L : minecraft.level.getGameTime();
    }

    public enum Phase {
        FIRING,
        ATTACHED,
        RETRACTING,
        REPAIRING
    }

    /**
     * Mutable per-player record; only ClientGrappleState changes its phase and timing fields, and
     * the accessors are read-only.
     */
    public static final class VisualGrapple {
        private final Vec3 origin;
        private final Vec3 anchor;
        private final BlockPos hitBlock;
        private final Direction hitFace;
        private final long startTick;

        private Phase phase = Phase.FIRING;
        private boolean everAttached;
        private boolean finished;
        private boolean detachedHeadVisible = true;
        private long retractStartTick;
        private long repairStartTick;
        /**
         * Starts at the origin and is updated by each getHeadPosition call; retraction begins from
         * it.
         */
        private Vec3 lastHeadPosition;
        private Vec3 retractStartPosition;
        /**
         * Stays ZERO until attach sets it.
         */
        private Vec3 lockedHeadDirection = Vec3.ZERO;

        private VisualGrapple(Vec3 origin, Vec3 anchor, BlockPos hitBlock, Direction hitFace, long startTick) {
            this.origin = origin;
            this.anchor = anchor;
            this.hitBlock = hitBlock;
            this.hitFace = hitFace;
            this.startTick = startTick;
            this.lastHeadPosition = origin;
        }

        public Vec3 origin() {
            return origin;
        }

        public Vec3 anchor() {
            return anchor;
        }

        public BlockPos hitBlock() {
            return hitBlock;
        }

        public Direction hitFace() {
            return hitFace;
        }

        public Phase phase() {
            return phase;
        }

        public Vec3 visualHeadPosition() {
            return lastHeadPosition;
        }
    }

    /**
     * Local sounds are played only on this client; nothing is sent to the server.
     */
    private static void playAttachSound(VisualGrapple grapple) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;

        Vec3 at = grapple.anchor;

        // Layered metallic thunk at the anchor point.
        minecraft.level.playLocalSound(at.x, at.y, at.z, SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.58f, 1.35f, false);
        minecraft.level.playLocalSound(at.x, at.y, at.z, SoundEvents.CHAIN_PLACE, SoundSource.PLAYERS, 0.95f, 0.78f, false);
        minecraft.level.playLocalSound(at.x, at.y, at.z, SoundEvents.IRON_TRAPDOOR_CLOSE, SoundSource.PLAYERS, 0.65f, 1.45f, false);

        // Short, faint air-release accent.
        minecraft.level.playLocalSound(at.x, at.y, at.z, SoundEvents.WIND_CHARGE_BURST.value(), SoundSource.PLAYERS, 0.34f, 1.28f, false);
    }

    /**
     * Played once, when retraction reaches the chain origin.
     */
    private static void playReturnSound(Vec3 chainOrigin) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;

        minecraft.level.playLocalSound(chainOrigin.x, chainOrigin.y, chainOrigin.z, SoundEvents.CHAIN_PLACE, SoundSource.PLAYERS, 0.72f, 1.55f, false);
        minecraft.level.playLocalSound(chainOrigin.x, chainOrigin.y, chainOrigin.z, SoundEvents.COPPER_BULB_TURN_ON, SoundSource.PLAYERS, 0.52f, 1.45f, false);
        minecraft.level.playLocalSound(chainOrigin.x, chainOrigin.y, chainOrigin.z, SoundEvents.IRON_TRAPDOOR_CLOSE, SoundSource.PLAYERS, 0.38f, 1.70f, false);
    }
}
