/*
 * Checks how a jukebox reacts to clicks from a player holding the item returned by
 * TestGame.pendulum. With pendulum(500) and a normal disc, a main-hand click starts a 20-tick run:
 * each tick adds note and electric spark particles, chimes sound at set ages, and on the 20th tick
 * the disc becomes the Impact Waltz, plays, and grants the advancement. Clicks that do not start a
 * run fall through to the jukebox, which hands out its disc. A disc taken out during a run is not
 * converted later.
 */
package com.garvarix.cadence.music;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvarix.cadence.TestGame;
import com.garvarix.cadence.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ImpactWaltzTest {
    /**
     * Places a jukebox dx blocks along x and one along z from the player's block, then loads the
     * disc without starting playback, so the test decides when the first click comes; each test
     * gives its jukeboxes different dx values to keep them apart.
     */
    private static JukeboxBlockEntity jukebox(ServerPlayer p, int dx, ItemStack disc) {
        BlockPos pos = p.blockPosition().offset(dx, 0, 1);
        p.level().setBlockAndUpdate(pos, Blocks.JUKEBOX.defaultBlockState());
        JukeboxBlockEntity jukebox = (JukeboxBlockEntity) p.level().getBlockEntity(pos);
        jukebox.setSongItemWithoutPlaying(disc);
        return jukebox;
    }

    /**
     * Sends a use-item-on through the player's game mode as a hit on the top face at the jukebox's
     * centre, with whatever the player holds in that hand, and returns the result the tests
     * compare.
     */
    private static InteractionResult click(ServerPlayer p, JukeboxBlockEntity jukebox, InteractionHand hand) {
        BlockPos pos = jukebox.getBlockPos();
        return p.gameMode.useItemOn(p, p.level(), p.getItemInHand(hand), hand, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void aMaxedPendulumChargesADiscIntoImpactWaltz() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.serverLevel();
        TestGame.hold(p, TestGame.pendulum(500));
        JukeboxBlockEntity jukebox = jukebox(p, 3, new ItemStack(Items.MUSIC_DISC_CAT));
        // Centre x of the jukebox: particles within one block of it and sounds exactly at it count
        // as this jukebox's output.
        double x = jukebox.getBlockPos().getX() + 0.5D;

        assertEquals(InteractionResult.SUCCESS, click(p, jukebox, InteractionHand.MAIN_HAND));
        List<String> chimes = new ArrayList<>();
        for (int tick = 1; tick <= 19; tick++) {
            // Copies tick into an effectively final local so the lambdas below can use it.
            int age = tick;
            // Sizes taken before ticking make the subList calls cover only what this one tick
            // added.
            int sounds = level.sounds.size();
            int particles = level.particles.size();
            TestGame.tick(1);
            List<Object> types = level.particles.subList(particles, level.particles.size()).stream().filter(s -> Math.abs(s.x() - x) < 1).map(s -> (Object) s.type()).toList();
            assertTrue(types.contains(ParticleTypes.NOTE) && types.contains(ParticleTypes.ELECTRIC_SPARK), "age " + age);
            level.sounds.subList(sounds, level.sounds.size()).stream().filter(s -> s.x() == x)
                    .forEach(s -> chimes.add(age + " " + s.sound().getLocation().getPath() + " " + s.pitch()));
        }
        // After 19 ticks there are three chimes, at ages 7, 13 and 17, with pitch rising 0.85,
        // 1.05, 1.3; the disc is still the cat disc and no advancement is earned yet.
        assertEquals(List.of("7 block.amethyst_block.chime 0.85", "13 block.amethyst_block.chime 1.05", "17 block.amethyst_block.chime 1.3"), chimes);
        assertTrue(jukebox.getTheItem().is(Items.MUSIC_DISC_CAT));
        assertFalse(TestGame.earned(p, "impact_waltz"));

        int sounds = level.sounds.size();
        // Tick 20 finishes the run: the wind burst, resonate and copper bulb sounds come before
        // the song itself, in that order.
        TestGame.tick(1);
        assertTrue(jukebox.getTheItem().is(ModItems.IMPACT_WALTZ.get()));
        assertEquals("cadence:impact_waltz", jukebox.getPlayingSong().unwrapKey().orElseThrow().location().toString());
        assertEquals(List.of("minecraft:entity.wind_charge.wind_burst", "minecraft:block.amethyst_block.resonate", "minecraft:block.copper_bulb.turn_on",
                "cadence:impact_waltz"), level.sounds.subList(sounds, level.sounds.size()).stream().filter(s -> s.x() == x).map(s -> s.sound().getLocation().toString()).toList());
        // The whole particle list is searched here, not just this tick's share.
        assertTrue(level.particles.stream().anyMatch(s -> s.type() == ParticleTypes.FLASH && s.x() == x));
        assertTrue(TestGame.earned(p, "impact_waltz"));
    }

    @Test
    void clicksThatCannotChargeAreLeftToTheJukebox() {
        ServerPlayer p = TestGame.join();
        TestGame.hold(p, TestGame.pendulum(499));
        // pendulum(499) is one short of the value that charged in the test above.
        JukeboxBlockEntity low = jukebox(p, 0, new ItemStack(Items.MUSIC_DISC_CAT));
        click(p, low, InteractionHand.MAIN_HAND);

        TestGame.hold(p, TestGame.pendulum(500));
        // A jukebox already holding the Impact Waltz is not charged again.
        JukeboxBlockEntity waltz = jukebox(p, 1, new ItemStack(ModItems.IMPACT_WALTZ.get()));
        click(p, waltz, InteractionHand.MAIN_HAND);
        JukeboxBlockEntity offHand = jukebox(p, 2, new ItemStack(Items.MUSIC_DISC_CAT));
        click(p, offHand, InteractionHand.OFF_HAND);
        // With no disc to charge, the click passes.
        assertEquals(InteractionResult.PASS, click(p, jukebox(p, 3, ItemStack.EMPTY), InteractionHand.MAIN_HAND));

        // Every other click left its jukebox empty, which shows the jukebox handled it as usual
        // and gave out the disc.
        for (JukeboxBlockEntity ejected : List.of(low, waltz, offHand)) {
            assertTrue(ejected.getTheItem().isEmpty());
        }
    }

    @Test
    void clicksDuringAChargeAreSwallowedAndTakingTheDiscDropsIt() {
        ServerPlayer p = TestGame.join();
        TestGame.hold(p, TestGame.pendulum(500));
        JukeboxBlockEntity kept = jukebox(p, 0, new ItemStack(Items.MUSIC_DISC_CAT));
        JukeboxBlockEntity taken = jukebox(p, 2, new ItemStack(Items.MUSIC_DISC_CAT));
        click(p, kept, InteractionHand.MAIN_HAND);
        click(p, taken, InteractionHand.MAIN_HAND);
        // Both runs start on the same tick; five ticks in, a second click on kept returns SUCCESS
        // but leaves the disc in place.
        TestGame.tick(5);

        assertEquals(InteractionResult.SUCCESS, click(p, kept, InteractionHand.MAIN_HAND));
        assertTrue(kept.getTheItem().is(Items.MUSIC_DISC_CAT));
        // Emptying taken for one tick and then putting a cat disc back must end its run.
        taken.setSongItemWithoutPlaying(ItemStack.EMPTY);
        TestGame.tick(1);
        taken.setSongItemWithoutPlaying(new ItemStack(Items.MUSIC_DISC_CAT));
        // Five, one and thirteen ticks make 19, so kept is still unchanged; on tick 20 it
        // converts, which shows the second click did not restart its run.
        TestGame.tick(13);
        assertTrue(kept.getTheItem().is(Items.MUSIC_DISC_CAT));
        TestGame.tick(1);
        assertTrue(kept.getTheItem().is(ModItems.IMPACT_WALTZ.get()));

        // Twenty ticks later taken still holds a cat disc, so the disc put back is never charged.
        TestGame.tick(20);
        assertTrue(taken.getTheItem().is(Items.MUSIC_DISC_CAT));
    }
}
