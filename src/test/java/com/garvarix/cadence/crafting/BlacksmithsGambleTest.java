/*
 * Exercises the anvil crafting that turns a Heavy Core, a copper block and a chain, dropped as
 * items onto two stacked anvils, into one Pendulum item entity. Each test builds anvils beside a
 * freshly joined player, spawns ingredient items with drop, lets the server tick, and then counts
 * Pendulum items in a box around the lower anvil with pendulums. The tests pin down how many of
 * each ingredient one craft uses, where and how the result spawns, which sounds, particles and
 * advancement go with it, and which setups or positions craft nothing.
 */
package com.garvarix.cadence.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvarix.cadence.TestGame;
import com.garvarix.cadence.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class BlacksmithsGambleTest {
    /** Two stacked anvils two blocks east of a fresh player; returns the lower one. */
    private static BlockPos anvils(ServerPlayer p, boolean stacked) {
        BlockPos lower = p.blockPosition().offset(2, 0, 0);
        p.level().setBlockAndUpdate(lower, Blocks.ANVIL.defaultBlockState());
        if (stacked) {
            p.level().setBlockAndUpdate(lower.above(), Blocks.ANVIL.defaultBlockState());
        }
        return lower;
    }

    private static ItemEntity drop(BlockPos anvil, double dx, double y, Item item, int count) {
        // Items spawn at the anvil's block x plus dx, at the given absolute y, and in the middle
        // of the anvil block in z; with dx 0.5 the item is centred over the anvil.
        ItemEntity entity = new ItemEntity(TestGame.server().overworld(), anvil.getX() + dx, y, anvil.getZ() + 0.5D, new ItemStack(item, count));
        TestGame.server().overworld().addFreshEntity(entity);
        return entity;
    }

    private static List<ItemEntity> pendulums(BlockPos anvil) {
        // The box runs from 3 below to 4 above the anvil's block corner on every axis, so it
        // covers the anvil block and three blocks around it each way.
        return TestGame.server().overworld().getEntitiesOfClass(ItemEntity.class, new AABB(anvil.getX() - 3, anvil.getY() - 3, anvil.getZ() - 3, anvil.getX() + 4, anvil.getY() + 4, anvil.getZ() + 4),
                e -> e.getItem().is(ModItems.PENDULUM.get()));
    }

    @Test
    void ingredientsOnStackedAnvilsForgeOnePendulum() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.serverLevel();
        BlockPos anvil = anvils(p, true);
        ItemEntity core = drop(anvil, 0.5D, anvil.getY() + 2.0D, Items.HEAVY_CORE, 2);
        ItemEntity copper = drop(anvil, 0.5D, anvil.getY() + 2.0D, Items.COPPER_BLOCK, 1);
        ItemEntity chain = drop(anvil, 0.3D, anvil.getY() + 2.0D, Items.CHAIN, 3);
        int sounds = level.sounds.size();
        int particles = level.particles.size();

        // Stops as soon as a Pendulum appears, so the counts and positions checked next are those
        // right after the craft, within at most ten ticks.
        for (int tick = 0; tick < 10 && pendulums(anvil).isEmpty(); tick++) {
            TestGame.tick(1);
        }

        List<ItemEntity> forged = pendulums(anvil);
        assertEquals(1, forged.size());
        ItemEntity pendulum = forged.getFirst();
        // The result spawns over the middle of the anvil, 1.45 above the lower anvil's base.
        assertEquals(List.of(anvil.getX() + 0.5D, anvil.getY() + 1.45D, anvil.getZ() + 0.5D), List.of(pendulum.getX(), pendulum.getY(), pendulum.getZ()));
        assertTrue(pendulum.getDeltaMovement().y > 0);
        assertEquals(10, pendulum.getPickUpDelay());
        // From 2 cores, 1 copper block and 3 chains, one of each is used, leaving 1, 0 and 2; the
        // emptied copper entity is removed.
        assertEquals(List.of(1, 0, 2), List.of(core.getItem().getCount(), copper.getItem().getCount(), chain.getItem().getCount()));
        assertFalse(copper.isAlive());
        assertEquals(List.of("minecraft:entity.lightning_bolt.impact", "minecraft:block.anvil.land"), TestGame.soundsSince(level, sounds));
        assertEquals(List.of(ParticleTypes.ELECTRIC_SPARK, ParticleTypes.FLAME),
                level.particles.subList(particles, level.particles.size()).stream().filter(s -> s.x() == anvil.getX() + 0.5D).map(s -> s.type()).toList());
        assertTrue(TestGame.earned(p, "blacksmiths_gamble"));

        // After twenty more ticks the leftover core and two chains still lie there, but with no
        // copper left no second Pendulum forms.
        TestGame.tick(20);
        assertEquals(1, pendulums(anvil).size());
        assertEquals(1, core.getItem().getCount());
    }

    @Test
    void anIncompleteSetupForgesNothing() {
        ServerPlayer missing = TestGame.join();
        BlockPos a = anvils(missing, true);
        // This setup has no chain.
        drop(a, 0.5D, a.getY() + 2.0D, Items.HEAVY_CORE, 1);
        drop(a, 0.5D, a.getY() + 2.0D, Items.COPPER_BLOCK, 1);

        ServerPlayer single = TestGame.join();
        // A single anvil, with the items dropped one block above its base, onto its top.
        BlockPos b = anvils(single, false);
        for (Item item : List.of(Items.HEAVY_CORE, Items.COPPER_BLOCK, Items.CHAIN)) {
            drop(b, 0.5D, b.getY() + 1.0D, item, 1);
        }

        ServerPlayer floor = TestGame.join();
        BlockPos c = anvils(floor, true);
        for (Item item : List.of(Items.HEAVY_CORE, Items.COPPER_BLOCK, Items.CHAIN)) {
            // Here the items are dropped at the anvil's own height one block east, beside the
            // stack rather than on it.
            drop(c, 1.5D, c.getY(), item, 1);
        }

        TestGame.tick(20);
        for (BlockPos anvil : List.of(a, b, c)) {
            assertEquals(List.of(), pendulums(anvil));
        }
        assertFalse(TestGame.earned(missing, "blacksmiths_gamble"));
    }

    @Test
    void ingredientsAreFoundUpToAQuarterBlockPastTheNeighbouringBlocks() {
        ServerPlayer p = TestGame.join();
        BlockPos anvil = anvils(p, true);
        // The core hangs over the east neighbour and the chain lies 1.3 west of the anvil's
        // corner; both are found, while the copper at 2.4 east is not, and moving it to 2.3 is
        // enough for the craft.
        drop(anvil, 1.5D, anvil.getY() + 1.5D, Items.HEAVY_CORE, 1);
        drop(anvil, -1.3D, anvil.getY() + 2.0D, Items.CHAIN, 1);
        ItemEntity copper = drop(anvil, 2.4D, anvil.getY() + 1.0D, Items.COPPER_BLOCK, 1);
        TestGame.tick(20);
        assertEquals(List.of(), pendulums(anvil));

        copper.setPos(anvil.getX() + 2.3D, anvil.getY() + 1.0D, anvil.getZ() + 0.5D);
        TestGame.tick(10);
        assertEquals(1, pendulums(anvil).size());
    }
}
