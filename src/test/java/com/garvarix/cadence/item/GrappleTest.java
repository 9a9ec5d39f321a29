/*
 * Tests the grapple enchantment on the Pendulum, driven by right-clicking through the player's
 * game mode. A hit under about 13 blocks from the feet is a lunge applied at once; a farther hit
 * starts a grapple that is sent out as GrappleStartPayload, pulls each tick, and ends with
 * GrappleStopPayload on a second use, on death, or when the Pendulum leaves the main hand.
 * grappler builds the setup, packets filters what a player's connection was sent, and stopped
 * checks that both the grappler and a second watching player got the stop. Range, pull, lunge and
 * cooldown all scale with the enchantment level.
 */
package com.garvarix.cadence.item;

import static com.garvarix.cadence.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.garvarix.cadence.item.custom.PendulumItem;
import com.garvarix.cadence.network.GrappleStartPayload;
import com.garvarix.cadence.network.GrappleStopPayload;

import java.util.*;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class GrappleTest {
    /** A new player holding a Pendulum (Flow 10) with grapple at this level, facing stone at eye height dz blocks ahead (+z). */
    static ServerPlayer grappler(int level, int dz) {
        var p = tracker();
        // The stone goes one block up, at eye level, dz blocks along +z from the player's block.
        hold(p, pendulum(10)).enchant(enchantment("cadence:grapple"), level);
        p.level().setBlockAndUpdate(p.blockPosition().offset(0, 1, dz), Blocks.STONE.defaultBlockState());
        return p;
    }

    static ServerPlayer tracker() {
        return join();
    }

    static List<?> packets(ServerPlayer p) {
        return p.connection.sent.stream().filter(x -> x instanceof GrappleStartPayload || x instanceof GrappleStopPayload).toList();
    }

    static InteractionResult use(ServerPlayer p) {
        return p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    static int cooldown(ServerPlayer p) {
        return p.getCooldowns().getRemainingTicks(p.getMainHandItem().getItem());
    }

    /** The grapple ended and its stop went to the grappler's client and to the watcher's. */
    static void stopped(ServerPlayer p, ServerPlayer watcher) {
        assertFalse(PendulumItem.isPlayerGrappling(p.getUUID()));
        GrappleStopPayload stop = new GrappleStopPayload(p.getUUID());
        // The stop must be the last grapple packet the grappler received.
        assertEquals(stop, packets(p).get(packets(p).size() - 1));
        assertTrue(packets(watcher).contains(stop));
    }

    static void near(Vec3 expected, Vec3 actual) {
        // Compares by distance, so the two vectors may differ by at most 1e-6 in all three axes
        // together.
        assertEquals(0, expected.distanceTo(actual), 1e-6, () -> expected + " vs " + actual);
    }

    @Test
    void withoutTheEnchantmentRightClickPasses() {
        var p = grappler(1, 5);
        // Swapping in a fresh unenchanted Pendulum keeps the stone in place, so only the
        // enchantment differs from the other tests.
        hold(p, pendulum(10));
        int sounds = p.level().sounds.size();

        assertEquals(InteractionResult.PASS, use(p));
        assertEquals(Vec3.ZERO, p.getDeltaMovement());
        assertEquals(0, cooldown(p));
        assertEquals(sounds, p.level().sounds.size());
        assertTrue(packets(p).isEmpty());
    }

    @Test
    void grappleThatHitsNothingInRangeFailsWithEightTickCooldown() {
        var p = grappler(1, 29); // 28.5 blocks from the eyes, level 1 reaches 28

        assertEquals(InteractionResult.FAIL, use(p));
        // A miss costs 8 ticks of cooldown and no Flow, which stays at 10.
        assertEquals(8, cooldown(p));
        assertEquals(10, flow(p.getMainHandItem()));
    }

    @Test
    void closeGrappleLungesAtOnce() {
        var p = grappler(2, 10);
        p.setDeltaMovement(0.2, -0.5, 0);
        p.fallDistance = 5;
        int sounds = p.level().sounds.size();

        // With the old motion (0.2, -0.5, 0), the added part is 0.2 × 0.35 = 0.07 in x and -0.5 ×
        // 0.15 = -0.075 in y.
        assertEquals(InteractionResult.SUCCESS, use(p));

        // from the feet to the hit point (0, 1.62, 9.5) at strength 1.15, plus 35%/15% of the old motion
        near(new Vec3(0, 1.62F, 9.5).normalize().scale(1.15).add(0.07, -0.075, 0), p.getDeltaMovement());
        // A lunge clears fall distance, sets 18 ticks of cooldown at level 2, takes Flow from 10
        // to 12, adds 0.25 exhaustion, and sends no grapple packets.
        assertEquals(0, p.fallDistance);
        assertEquals(18, cooldown(p));
        assertEquals(12, flow(p.getMainHandItem()));
        assertEquals(0.25F, p.getFoodData().getExhaustionLevel());
        assertEquals(List.of("minecraft:block.chain.place", "minecraft:item.trident.throw", "minecraft:block.copper_bulb.turn_on",
                "minecraft:entity.wind_charge.throw"), soundsSince(p.level(), sounds));
        assertTrue(packets(p).isEmpty());
    }

    @Test
    void longGrappleIsSentPullsEachTickAndEndsOnDeath() {
        var p = grappler(3, 31);
        var watcher = tracker();
        var eye = p.getEyePosition();

        assertEquals(InteractionResult.SUCCESS, use(p));

        // The start packet carries an origin 0.6 ahead of the eyes toward the stone, the anchor on
        // the stone's north face at z 31, the hit block and that face.
        var start = (GrappleStartPayload) packets(p).get(0);
        assertEquals(p.getUUID(), start.playerId());
        near(eye.add(0, 0, 0.6), start.origin());
        near(new Vec3(eye.x, eye.y, 31), start.anchor());
        assertEquals(p.blockPosition().offset(0, 1, 31), start.hitBlock());
        assertEquals(Direction.NORTH, start.hitFace());
        assertTrue(packets(watcher).contains(start));
        assertTrue(earned(p, "hook_line_and_sinker"));
        // No cooldown while the grapple lasts; the release sets it.
        assertEquals(0, cooldown(p));

        p.setDeltaMovement(0.1, -0.2, 0);
        p.fallDistance = 3;
        tick(1);
        // One tick of pull keeps 93% of the x and 90% of the y motion, 0.1 to 0.093 and -0.2 to
        // -0.18, and adds 0.24, the level 3 pull, toward the anchor.
        near(new Vec3(0.093, -0.18, 0).add(start.anchor().subtract(p.position()).normalize().scale(0.24)), p.getDeltaMovement());
        assertEquals(0, p.fallDistance);

        p.die(p.damageSources().generic());
        tick(1);
        stopped(p, watcher);
    }

    @Test
    void releaseKicksAlongTheLookCoolsDownAndStops() {
        var p = grappler(2, 20);
        var watcher = tracker();
        p.setOnGround(false);
        use(p);
        tick(1);
        p.setPos(p.getX() + 20, 64, 0.5); // exactly 20 blocks from launch, never on ground
        p.setYRot(90);
        p.setXRot(30);
        var look = p.getLookAngle();
        p.setDeltaMovement(0.3, -0.4, 0.1);
        int sounds = p.level().sounds.size();

        // A second use while grappling releases it.
        assertEquals(InteractionResult.SUCCESS, use(p));

        // the kick lifts by 0.08 whatever the pitch
        near(new Vec3(0.3 + look.x * 0.25, -0.32, 0.1 + look.z * 0.25), p.getDeltaMovement());
        assertEquals(18, cooldown(p));
        assertEquals(List.of("minecraft:block.chain.break", "minecraft:item.trident.return", "minecraft:block.copper_bulb.turn_off"),
                soundsSince(p.level(), sounds));
        stopped(p, watcher);
        assertTrue(earned(p, "swing_time"));
    }

    @Test
    void closeAndLongSplitAtThirteenBlocksFromTheFeet() {
        var close = grappler(3, 13); // 12.6 from the feet
        use(close);
        assertFalse(PendulumItem.isPlayerGrappling(close.getUUID()));
        assertEquals(12, cooldown(close));

        var far = grappler(3, 14);
        far.setPos(far.getX(), 64, 1.05); // 12.95 from the eyes, 13.05 from the feet
        use(far);
        // At 13.05 from the feet the hit is long although it is under 13 from the eyes, so the
        // split is measured from the feet; a hook this close earns no hook_line_and_sinker.
        assertTrue(PendulumItem.isPlayerGrappling(far.getUUID()));
        assertFalse(earned(far, "hook_line_and_sinker"));
    }

    @Test
    void rangePullLungeAndCooldownsFollowTheLevel() {
        // Per level: reach 28, 42, 64; cooldown 30 − 6 × level; pull 0.06 × level; lunge 0.75 +
        // 0.2 × level, so level 2 gives 18, 0.12 and 1.15.
        int[] range = {28, 42, 64}, cooldown = {24, 18, 12};
        double[] pull = {0.12, 0.18, 0.24}, lunge = {0.95, 1.15, 1.35};
        for (int level = 1; level <= 3; level++) {
            String at = "level " + level;
            var far = grappler(level, range[level - 1]); // half a block inside the reach
            assertEquals(InteractionResult.SUCCESS, use(far), at);
            assertEquals(level > 1, earned(far, "hook_line_and_sinker"), at); // 27.5 blocks is short of 30
            tick(1);
            // From rest, the first tick of pull gives a speed exactly equal to the level's pull.
            assertEquals(pull[level - 1], far.getDeltaMovement().length(), 1e-9, at);
            use(far);
            assertEquals(cooldown[level - 1], cooldown(far), at);

            // Stone 5 ahead is well inside 13, so this is a lunge and its speed is the lunge
            // strength.
            var close = grappler(level, 5);
            use(close);
            assertEquals(lunge[level - 1], close.getDeltaMovement().length(), 1e-9, at);
            assertEquals(cooldown[level - 1], cooldown(close), at);
        }
    }

    /** Puts the player this far below the anchor for a tick. */
    static void below(ServerPlayer p, Vec3 anchor, double distance) {
        p.setPos(anchor.x, anchor.y - distance, anchor.z);
        tick(1);
    }

    @Test
    void switchingAwayFromOrDroppingThePendulumEndsTheGrapple() {
        var p = grappler(1, 20);
        var watcher = tracker();
        use(p);
        // Selecting slot 1 takes the Pendulum out of the main hand; the next tick ends the
        // grapple.
        p.getInventory().selected = 1;
        tick(1);
        stopped(p, watcher);

        p.getInventory().selected = 0;
        use(p);
        assertTrue(PendulumItem.isPlayerGrappling(p.getUUID()));
        // Dropping the whole held stack ends the grapple at once, without a tick.
        assertTrue(p.drop(true));
        stopped(p, watcher);
    }

    @Test
    void pullAndSettleWithinReach() {
        var p = grappler(1, 20);
        use(p);
        var anchor = ((GrappleStartPayload) packets(p).get(0)).anchor();
        var stack = p.getMainHandItem();

        // At 3.3 below, outside the 3.25 reach, level 1 pulls straight up at 0.12.
        below(p, anchor, 3.3);
        near(new Vec3(0, 0.12, 0), p.getDeltaMovement());
        assertEquals(12, flow(stack));

        // within 3.25: a spring to 2.3 below the anchor keeping 18% of the motion, and 1 Flow a tick
        p.setDeltaMovement(0, 0, 0.5);
        below(p, anchor, 3.2);
        // The spring is 0.22 per block: (3.2 − 2.3) × 0.22 = 0.198 up, and 0.5 × 0.18 = 0.09 kept
        // in z.
        near(new Vec3(0, 0.198, 0.09), p.getDeltaMovement());
        assertEquals(13, flow(stack));
        below(p, anchor, 2.26);
        // At 2.26, 0.04 from the rest point, the motion comes out exactly zero.
        assertEquals(Vec3.ZERO, p.getDeltaMovement());
        below(p, anchor, 0);
        // At the anchor itself: (0 − 2.3) × 0.22 = −0.506.
        near(new Vec3(0, -0.506, 0), p.getDeltaMovement());
        // Flow rose by one on each of the three ticks within reach, from 12 to 15.
        assertEquals(15, flow(stack));
    }

    @Test
    void swingTimeNeedsTwentyBlocksWithoutTouchingGround() {
        for (int i = 0; i < 3; i++) { // launched from the ground, ground touched mid-swing, 19.9 blocks
            String at = "case " + i;
            var p = grappler(3, 20);
            // Case 0 launches from the ground, case 1 touches ground on the first tick of the
            // swing, case 2 stays airborne but travels only 19.9.
            p.setOnGround(i == 0);
            use(p);
            p.setOnGround(i == 1);
            tick(1);
            p.setOnGround(false);
            p.setPos(p.getX() + (i == 2 ? 19.9 : 25), 64, 0.5);
            // The release still succeeds; only the advancement is withheld.
            assertEquals(InteractionResult.SUCCESS, use(p), at);
            assertFalse(earned(p, "swing_time"), at);
        }
    }
}
