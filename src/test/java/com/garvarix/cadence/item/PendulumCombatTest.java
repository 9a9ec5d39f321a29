/*
 * Covers the Pendulum's melee behaviour: base damage, the falling smash bonus and when it is
 * refused, Flow gained from hits and lost to missed swings, Wind Burst effects, tooltip text and
 * which enchantments the item takes. Most damage checks go through hit, which spawns a 100-health
 * zombie 1.5 blocks ahead, sets the attacker's fall distance and vertical speed, attacks once and
 * reports the health lost. Flow is read back from the held stack after each action, and sounds,
 * level events, particles and scheduled ticks are read from the level's records starting at an
 * index taken before the action.
 */
package com.garvarix.cadence.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvarix.cadence.TestGame;
import com.garvarix.cadence.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.junit.jupiter.api.Test;

class PendulumCombatTest {
    private static final float HIT = 11.0F; // 1 + the Pendulum's 6 + netherite's 4

    private static Zombie zombie(ServerPlayer player, double dz) {
        Zombie zombie = new Zombie(player.level());
        zombie.setPos(player.getX(), player.getY(), player.getZ() + dz);
        // High health keeps the zombie alive through every hit, so the health lost equals the
        // damage dealt.
        zombie.setHealth(100.0F);
        player.level().addFreshEntity(zombie);
        return zombie;
    }

    /** The health a fresh zombie in front loses to one hit made at this fall and vertical speed. */
    private static float hit(ServerPlayer player, float fall, double vy) {
        Zombie zombie = zombie(player, 1.5D);
        player.fallDistance = fall;
        player.setDeltaMovement(0.0D, vy, 0.0D);
        player.attack(zombie);
        // Each call uses its own zombie, so hit immunity from one hit never affects the next.
        zombie.discard();
        return 100.0F - zombie.getHealth();
    }

    @Test
    void meleeHitAddsFlowAndPlaysTheHitSounds() {
        ServerPlayer player = TestGame.join();
        ItemStack stack = TestGame.hold(player, TestGame.pendulum(10));
        int from = player.level().sounds.size();

        assertEquals(HIT, hit(player, 0.0F, 0.0D));

        // A plain hit adds 4 Flow, 10 to 14.
        assertEquals(14, TestGame.flow(stack));
        assertEquals(List.of("minecraft:item.mace.smash_ground", "minecraft:block.chain.place", "minecraft:block.copper_bulb.turn_on",
                "minecraft:block.iron_trapdoor.close"), TestGame.soundsSince(player.level(), from));
    }

    @Test
    void smashDealsItsBonusAddsFlowAndProtectsTheAttacker() {
        ServerPlayer player = TestGame.join();
        ItemStack stack = TestGame.hold(player, TestGame.pendulum(10));
        int from = player.level().sounds.size();
        int events = player.level().levelEvents.size();

        // A 3.65 fall adds 9 to the plain 11.
        assertEquals(HIT + 9.0F, hit(player, 3.65F, 0.0D), 1.0E-3F);

        // A smash adds 16 Flow, 10 to 26, against 4 for a plain hit.
        assertEquals(26, TestGame.flow(stack));
        assertTrue(player.invulnerableTime >= 4);
        assertEquals(0.0F, player.fallDistance);
        assertTrue(TestGame.soundsSince(player.level(), from).containsAll(List.of("minecraft:block.anvil.land", "minecraft:entity.wind_charge.wind_burst")));
        assertEquals(2013, player.level().levelEvents.get(events).type());
    }

    @Test
    void smashBonusFollowsTheFallDensityAndSpeedPieces() {
        ServerPlayer player = TestGame.join();
        ItemStack stack = TestGame.hold(player, TestGame.pendulum(0));

        // Fall alone: 2.65, 3.65, 5.65 and 10.65 give +6, +9, +12 and +18.5; on a 3.65 fall, a
        // downward speed of −0.6 adds nothing over +9, −1.2 gives +15 and −3.0 gives +19.
        assertEquals(HIT + 6.0F, hit(player, 2.65F, 0.0D), 1.0E-3F);
        assertEquals(HIT + 12.0F, hit(player, 5.65F, 0.0D), 1.0E-3F);
        assertEquals(HIT + 18.5F, hit(player, 10.65F, 0.0D), 1.0E-3F);
        assertEquals(HIT + 9.0F, hit(player, 3.65F, -0.6D), 1.0E-3F);
        assertEquals(HIT + 15.0F, hit(player, 3.65F, -1.2D), 1.0E-3F);
        assertEquals(HIT + 19.0F, hit(player, 3.65F, -3.0D), 1.0E-3F);

        // Density is added to the same stack, so only the enchantment differs from the 5.65 fall
        // above: +22 instead of +12.
        stack.enchant(TestGame.enchantment("minecraft:density"), 2);
        assertEquals(HIT + 22.0F, hit(player, 5.65F, 0.0D), 1.0E-3F);
    }

    @Test
    void waterRidingGlidingOrAShortFallForbidTheSmash() {
        ServerPlayer swimmer = TestGame.join();
        // The water block fills the swimmer's own position.
        swimmer.level().setBlockAndUpdate(swimmer.blockPosition(), Blocks.WATER.defaultBlockState());
        ServerPlayer rider = TestGame.join();
        // The mount is a zombie 3 blocks behind, apart from the zombie hit places ahead.
        rider.startRiding(zombie(rider, -3.0D));
        ServerPlayer glider = TestGame.join();
        glider.startFallFlying();
        ServerPlayer hopper = TestGame.join();

        for (ServerPlayer player : List.of(swimmer, rider, glider, hopper)) {
            ItemStack stack = TestGame.hold(player, TestGame.pendulum(0));
            // The hopper falls only 0.6; the others fall 3.65, which smashes in the tests above.
            float fall = player == hopper ? 0.6F : 3.65F;
            assertEquals(HIT, hit(player, fall, -1.2D), player.getGameProfile().getName());
            assertEquals(4, TestGame.flow(stack));
            // Fall distance is left as set, whereas a smash clears it.
            assertEquals(fall, player.fallDistance);
        }
    }

    @Test
    void flowStopsAt500() {
        ServerPlayer player = TestGame.join();
        ItemStack stack = TestGame.hold(player, TestGame.pendulum(495));

        // A smash from 495 would add 16 but stops at 500.
        hit(player, 3.65F, 0.0D);

        assertEquals(500, TestGame.flow(stack));
    }

    @Test
    void windBurstSmashLaunchesPushesAndTriggersBlocksAround() {
        ServerPlayer player = TestGame.join();
        ServerLevel level = player.serverLevel();
        TestGame.hold(player, TestGame.pendulum(0)).enchant(TestGame.enchantment("minecraft:wind_burst"), 1);
        BlockPos feet = player.blockPosition();
        // Lever two east, door two west, trapdoor one up and two north, button two up, and an
        // already pressed button one east and one north.
        BlockPos lever = feet.offset(2, 0, 0), door = feet.offset(-2, 0, 0), trapdoor = feet.offset(0, 1, -2);
        BlockPos button = feet.offset(0, 2, 0), pressed = feet.offset(1, 0, -1);
        level.setBlockAndUpdate(lever, Blocks.LEVER.defaultBlockState());
        level.setBlockAndUpdate(door, Blocks.OAK_DOOR.defaultBlockState());
        level.setBlockAndUpdate(door.above(), Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
        BlockPos deepDoor = feet.offset(-2, -4, 1); // only its upper half is in the cube, 3 blocks down
        level.setBlockAndUpdate(deepDoor, Blocks.OAK_DOOR.defaultBlockState());
        level.setBlockAndUpdate(deepDoor.above(), Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
        level.setBlockAndUpdate(trapdoor, Blocks.OAK_TRAPDOOR.defaultBlockState());
        level.setBlockAndUpdate(button, Blocks.STONE_BUTTON.defaultBlockState());
        level.setBlockAndUpdate(pressed, Blocks.STONE_BUTTON.defaultBlockState().setValue(ButtonBlock.POWERED, true));
        // One zombie one block behind and one five ahead; hit's own target spawns 1.5 ahead.
        Zombie near = zombie(player, -1.0D), far = zombie(player, 5.0D);
        int ticks = level.scheduledTicks.size(), particles = level.particles.size();

        hit(player, 3.65F, -0.3D);

        // Level 1 launches the attacker to a vertical speed of 1.35, replacing the downward −0.3.
        assertEquals(1.35D, player.getDeltaMovement().y, 1.0E-9D);
        // The near zombie is pushed away from the attacker, −0.73 in z with 0.33 up; the one five
        // blocks off keeps zero motion.
        assertEquals(-0.73D, near.getDeltaMovement().z, 1.0E-9D);
        assertEquals(0.33D, near.getDeltaMovement().y, 1.0E-9D);
        assertEquals(0.0D, far.getDeltaMovement().lengthSqr());
        assertTrue(level.getBlockState(lever).getValue(LeverBlock.POWERED));
        assertTrue(level.getBlockState(door).getValue(DoorBlock.OPEN));
        assertTrue(level.getBlockState(door.above()).getValue(DoorBlock.OPEN));
        assertTrue(level.getBlockState(deepDoor).getValue(DoorBlock.OPEN));
        assertTrue(level.getBlockState(trapdoor).getValue(TrapDoorBlock.OPEN));
        assertTrue(level.getBlockState(button).getValue(ButtonBlock.POWERED));
        // Only one tick is scheduled, for the newly pressed button, 20 game ticks ahead.
        assertEquals(List.of(new ServerLevel.ScheduledTick(button, Blocks.STONE_BUTTON, level.getGameTime() + 20)),
                level.scheduledTicks.subList(ticks, level.scheduledTicks.size()));
        // The first particle sent after the hit is a gust of 30.
        ServerLevel.SentParticles gust = level.particles.get(particles);
        assertEquals(ParticleTypes.GUST, gust.type());
        assertEquals(30, gust.count());

        for (int windBurst = 2; windBurst <= 3; windBurst++) {
            ServerPlayer other = TestGame.join();
            TestGame.hold(other, TestGame.pendulum(0)).enchant(TestGame.enchantment("minecraft:wind_burst"), windBurst);
            hit(other, 3.65F, -0.3D);
            // Launch speed is 0.85 + 0.5 × level: 1.85 at level 2 and 2.35 at level 3.
            assertEquals(0.85D + windBurst * 0.5D, other.getDeltaMovement().y, 1.0E-9D);
        }
    }

    @Test
    void swingAtATargetWithoutAHitResetsFlowOnTheSeventhTick() {
        ServerPlayer player = TestGame.join();
        ItemStack stack = TestGame.hold(player, TestGame.pendulum(40));
        zombie(player, 2.0D);

        // The zombie 2 ahead is in reach, but no attack follows the swing.
        player.swing(InteractionHand.MAIN_HAND);
        // Eight ticks after the swing Flow is still 40; the ninth resets it to 0.
        TestGame.tick(8);
        assertEquals(40, TestGame.flow(stack));
        TestGame.tick(1);

        assertEquals(0, TestGame.flow(stack));
    }

    @Test
    void swingsWithNoTargetInReachThatHitOrInTheIgnoreWindowKeepFlow() {
        ServerPlayer player = TestGame.join();
        ItemStack stack = TestGame.hold(player, TestGame.pendulum(40));
        // One zombie behind and one six blocks ahead: neither is a target in reach, so the swing
        // keeps Flow.
        zombie(player, -1.0D);
        zombie(player, 6.0D);

        player.swing(InteractionHand.MAIN_HAND);
        TestGame.tick(9);
        assertEquals(40, TestGame.flow(stack));

        Zombie target = zombie(player, 2.0D);
        player.swing(InteractionHand.MAIN_HAND);
        // A swing followed by a hit: the hit's +4 stands and no reset follows.
        player.attack(target);
        TestGame.tick(9);
        assertEquals(44, TestGame.flow(stack));

        // Clearing hit immunity lets the second attack land, for 4 more.
        target.invulnerableTime = 0;
        player.attack(target);
        TestGame.tick(1);
        // A swing one tick after a hit falls in the ignore window and keeps Flow at 48.
        player.swing(InteractionHand.MAIN_HAND);
        TestGame.tick(9);
        assertEquals(48, TestGame.flow(stack));
    }

    @Test
    void tooltipDescribesFlowAndShowsInSyncOnlyAtTheCap() {
        List<String> lines = tooltip(499);
        assertEquals(List.of("A mechanical weapon that rewards rhythm over force.", "", "Successful attacks build Flow.",
                "Missing an attack resets it.", "", "Flow: 499/500"), lines);

        // At 500 the Flow line reads 500/500 and a seventh line is added.
        assertEquals(List.of("Flow: 500/500", "♪ In Sync ♪"), tooltip(500).subList(5, 7));
    }

    private static List<String> tooltip(int flow) {
        List<Component> lines = new ArrayList<>();
        ModItems.PENDULUM.get().appendHoverText(TestGame.pendulum(flow), Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void pendulumTakesTheMaceAndCadenceEnchantmentsButNotBreach() {
        ItemStack stack = TestGame.pendulum(0);
        Item item = stack.getItem();

        // Breach is refused, while density, wind burst, grapple and perfect tempo are all
        // accepted.
        assertFalse(item.supportsEnchantment(stack, TestGame.enchantment("minecraft:breach")));
        for (String id : List.of("minecraft:density", "minecraft:wind_burst", "cadence:grapple", "cadence:perfect_tempo")) {
            assertTrue(item.supportsEnchantment(stack, TestGame.enchantment(id)), id);
        }
    }
}
