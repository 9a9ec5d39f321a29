/*
 * Checks the sounds and particles the server plays as a held or back-slot Pendulum's Flow changes,
 * and the timing of its ambient effects. step first skips ahead past any tick on which a periodic
 * ambient cue could fire for this player, then writes a new Flow to the stack and returns what was
 * heard on the next tick, so each expected list holds only the change cues. heard reads the sounds
 * the level recorded since an index, near the player, as path plus pitch. Each player's ambient
 * timing is shifted by offset, a number from 0 to 30 taken from its UUID.
 */
package com.garvarix.cadence.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvarix.cadence.TestGame;
import com.garvarix.cadence.backslot.BackSlotStorage;
import com.garvarix.cadence.registry.ModDataComponents;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class FlowPolishTest {
    /**
     * Cues for reaching the cap, each written as sound path and pitch to three decimals.
     */
    private static final List<String> MAX = List.of("block.amethyst_block.resonate 1.150", "entity.wind_charge.wind_burst 1.180", "block.note_block.chime 1.420");
    /**
     * Cues for falling to zero Flow.
     */
    private static final List<String> RESET = List.of("block.chain.break 0.720", "block.copper_bulb.turn_off 0.680");

    private static int offset(ServerPlayer p) {
        return Math.floorMod(p.getUUID().hashCode(), 31);
    }

    private static List<String> heard(ServerPlayer p, int from) {
        // Only sounds within one block of the player on x are kept.
        return p.level().sounds.subList(from, p.level().sounds.size()).stream().filter(s -> Math.abs(s.x() - p.getX()) < 1)
                .map(s -> s.sound().getLocation().getPath() + String.format(" %.3f", s.pitch())).toList();
    }

    /** Sets Flow and runs one tick that is no ambient tick for this player. */
    private static List<String> step(ServerPlayer p, ItemStack stack, int flow) {
        // The check uses the tick about to run, hence the +1: with offset 5 at tick 94, 94 + 1 + 5
        // = 100 is a multiple of 100, so one tick is skipped; at tick 95 the sum 101 divides by
        // none of the four periods.
        while (IntStream.of(100, 70, 45, 32).anyMatch(i -> (TestGame.server().getTickCount() + 1 + offset(p)) % i == 0)) {
            TestGame.tick(1);
        }
        stack.set(ModDataComponents.FLOW.get(), flow);
        int from = p.level().sounds.size();
        TestGame.tick(1);
        return heard(p, from);
    }

    @Test
    void flowChangesPlayFeedbackAndAMaxedBackPendulumRaisesTheAura() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.serverLevel();
        ItemStack stack = TestGame.hold(p, TestGame.pendulum(0));
        TestGame.tick(1);

        assertEquals(List.of("block.copper_bulb.turn_on 0.783"), step(p, stack, 30));
        assertEquals(List.of("block.amethyst_block.chime 0.880", "block.copper_bulb.turn_on 0.810"), step(p, stack, 100));

        List<Integer> sparks = new ArrayList<>();
        List<Integer> ambient = new ArrayList<>();
        // Over 100 ticks at Flow 100, sparks next to the player may fall only on ticks that are
        // multiples of 22, at least four times, and the ambient bulb cue must play exactly once,
        // on the tick where tick count plus offset is a multiple of 100.
        for (int i = 0; i < 100; i++) {
            int sounds = level.sounds.size();
            int particles = level.particles.size();
            TestGame.tick(1);
            int now = TestGame.server().getTickCount();
            List<ServerLevel.SentParticles> sent = level.particles.subList(particles, level.particles.size()).stream()
                    .filter(s -> Math.abs(s.x() - p.getX()) < 1).toList();
            sent.forEach(s -> assertEquals(List.of(ParticleTypes.ELECTRIC_SPARK, 1), List.of(s.type(), s.count())));
            if (!sent.isEmpty()) {
                sparks.add(now);
            }
            if (heard(p, sounds).equals(List.of("block.copper_bulb.turn_on 0.804"))) {
                ambient.add(now);
            }
        }
        assertTrue(sparks.size() >= 4 && sparks.stream().allMatch(t -> t % 22 == 0), sparks::toString);
        assertEquals(1, ambient.size());
        assertEquals(0, (ambient.getFirst() + offset(p)) % 100);

        // Setting Flow to 500 plays the cap cues and earns in_sync; dropping straight to 0 plays
        // the reset cues.
        assertEquals(MAX, step(p, stack, 500));
        assertTrue(TestGame.earned(p, "in_sync"));
        assertEquals(RESET, step(p, stack, 0));

        TestGame.hold(p, ItemStack.EMPTY);
        // With the hand empty and a Flow 500 Pendulum in the back slot, the tick after a settling
        // tick sends 14 dust particles for each player in the level, and every player in the level
        // receives some.
        BackSlotStorage.set(p, TestGame.pendulum(500));
        TestGame.tick(1);
        int from = level.particles.size();
        TestGame.tick(1);
        List<ServerLevel.SentParticles> dust = level.particles.subList(from, level.particles.size()).stream()
                .filter(s -> s.type() instanceof DustParticleOptions && Math.abs(s.x() - p.getX()) < 2).toList();
        assertEquals(14 * level.players().size(), dust.size());
        assertEquals(Set.copyOf(level.players()), dust.stream().map(ServerLevel.SentParticles::viewer).collect(Collectors.toSet()));

        // Taking the player out and back in around a back-slot drop from 500 to 0 must play no
        // reset cue on the next tick.
        TestGame.server().getPlayerList().remove(p);
        BackSlotStorage.set(p, TestGame.pendulum(0));
        TestGame.server().getPlayerList().placeNewPlayer(p);
        from = level.sounds.size();
        TestGame.tick(1);
        assertEquals(List.of(), heard(p, from));
    }

    @Test
    void aJumpPlaysOnlyTheHighestCueAndOnlyAFallToZeroResets() {
        ServerPlayer p = TestGame.join();
        ItemStack stack = TestGame.hold(p, TestGame.pendulum(10));
        TestGame.tick(1);

        // From 10: 60 gives one bulb cue, 70 none, 260 a chime and a bulb at higher pitches, 600
        // the cap cues, 40 nothing, 0 the reset and a second 0 nothing; a jump past several steps
        // still plays one cue of each kind.
        assertEquals(List.of("block.copper_bulb.turn_on 0.816"), step(p, stack, 60));
        assertEquals(List.of(), step(p, stack, 70));
        assertEquals(List.of("block.amethyst_block.chime 1.080", "block.copper_bulb.turn_on 0.994"), step(p, stack, 260));
        assertEquals(MAX, step(p, stack, 600));
        assertEquals(List.of(), step(p, stack, 40));
        assertEquals(RESET, step(p, stack, 0));
        assertEquals(List.of(), step(p, stack, 0));
    }
}
