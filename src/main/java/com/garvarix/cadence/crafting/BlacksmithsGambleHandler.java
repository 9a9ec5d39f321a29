/*
 * Runs an in-world craft. Every 10 server ticks, each live Heavy Core item entity in every level
 * is checked for two anvils stacked near it. For each pair found, tryForge looks for dropped Heavy
 * Core, copper block and chain items in a box over the lower anvil. If all three are there, it
 * takes one of each and spawns a Pendulum above the anvils, with sound, particles and an
 * advancement for a nearby player. register must run to attach the tick listener, and the
 * registration flag is the only state kept between ticks.
 */
package com.garvarix.cadence.crafting;

import com.garvarix.cadence.Cadence;
import com.garvarix.cadence.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class BlacksmithsGambleHandler {
    /**
     * With the usual 20 ticks per second this gives two scans a second, on ticks 0, 10, 20 and so
     * on.
     */
    private static final int CHECK_INTERVAL_TICKS = 10;
    /**
     * Margin added on each horizontal side of the lower anvil's block, so the ingredient box is
     * 1.25 + 1 + 1.25 = 3.5 blocks wide in x and z.
     */
    private static final double INGREDIENT_SEARCH_RADIUS = 1.25D;

    private static boolean registered;

    private BlacksmithsGambleHandler() {
    }

    public static void register() {
        if (registered) {
            return;
        }

        registered = true;
        NeoForge.EVENT_BUS.addListener(BlacksmithsGambleHandler::onServerTick);
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();

        // Skips the whole scan on ticks that are not a multiple of the interval.
        if (server.getTickCount() % CHECK_INTERVAL_TICKS != 0) {
            return;
        }

        for (ServerLevel level : server.getAllLevels()) {
            checkLevel(level);
        }
    }

    private static void checkLevel(ServerLevel level) {
        // Each live Heavy Core item entity triggers a check for the anvil pair around its own
        // block position. The scan walks a copy, since a craft discards and spawns entities.
        List<Entity> entities = new ArrayList<>();
        level.getAllEntities().forEach(entities::add);

        for (Entity entity : entities) {
            if (!(entity instanceof ItemEntity heavyCoreEntity)) {
                continue;
            }

            if (!heavyCoreEntity.isAlive() || !heavyCoreEntity.getItem().is(Items.HEAVY_CORE)) {
                continue;
            }

            // The pair may sit beside the item rather than under it, and the Heavy Core used later
            // may be a different entity.
            BlockPos lowerAnvil = findStackedAnvils(level, heavyCoreEntity.blockPosition());

            if (lowerAnvil == null) {
                continue;
            }

            tryForge(level, lowerAnvil);
        }
    }

    /**
     * Searches x and z from -1 to 1 and y from 2 below the item's block up to that block itself.
     * It returns the first anvil whose block above is also an anvil, or null if there is none. For
     * an item at y 66, a lower anvil at y 64 with an upper anvil at y 65 matches.
     */
    private static BlockPos findStackedAnvils(ServerLevel level, BlockPos itemPosition) {
        for (int xOffset = -1; xOffset <= 1; xOffset++) {
            for (int zOffset = -1; zOffset <= 1; zOffset++) {
                for (int yOffset = -2; yOffset <= 0; yOffset++) {
                    BlockPos lower = itemPosition.offset(xOffset, yOffset, zOffset);

                    if (!isAnvil(level, lower)) {
                        continue;
                    }

                    BlockPos upper = lower.above();

                    if (isAnvil(level, upper)) {
                        return lower;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Any block whose class is AnvilBlock counts, so chipped and damaged anvils work too.
     */
    private static boolean isAnvil(ServerLevel level, BlockPos position) {
        return level.getBlockState(position).getBlock() instanceof AnvilBlock;
    }

    private static void tryForge(ServerLevel level, BlockPos lowerAnvil) {
        // With the lower anvil at y 64, items between y 64.25 and 66.25 count. That range covers
        // the tops of both stacked anvils.
        AABB ingredientArea = new AABB(
                lowerAnvil.getX() - INGREDIENT_SEARCH_RADIUS,
                lowerAnvil.getY() + 0.25D,
                lowerAnvil.getZ() - INGREDIENT_SEARCH_RADIUS,
                lowerAnvil.getX() + 1.0D + INGREDIENT_SEARCH_RADIUS,
                lowerAnvil.getY() + 2.25D,
                lowerAnvil.getZ() + 1.0D + INGREDIENT_SEARCH_RADIUS
        );

        // Only living entities are collected, so stacks discarded by an earlier craft in the same
        // scan are ignored.
        List<ItemEntity> nearbyItems = level.getEntitiesOfClass(ItemEntity.class, ingredientArea, Entity::isAlive);

        ItemEntity heavyCore = findItem(nearbyItems, Items.HEAVY_CORE);
        ItemEntity copperBlock = findItem(nearbyItems, Items.COPPER_BLOCK);
        ItemEntity chain = findItem(nearbyItems, Items.CHAIN);

        // Nothing is consumed unless all three ingredients are present.
        if (heavyCore == null || copperBlock == null || chain == null) {
            return;
        }

        // Only one item is taken from each stack, so leftovers can fuel another craft on a later
        // scan.
        consumeOne(heavyCore);
        consumeOne(copperBlock);
        consumeOne(chain);

        spawnPendulum(level, lowerAnvil);
        playForgeEffects(level, lowerAnvil);
        grantAdvancement(level, lowerAnvil);

        Cadence.LOGGER.info("Blacksmith's Gamble completed at {} in {}", lowerAnvil, level.dimension().location());
    }

    /**
     * Returns the first matching entity in the order the level listed them, or null if none match.
     */
    private static ItemEntity findItem(List<ItemEntity> nearbyItems, Item requiredItem) {
        for (ItemEntity itemEntity : nearbyItems) {
            if (itemEntity.getItem().is(requiredItem)) {
                return itemEntity;
            }
        }

        return null;
    }

    /**
     * An emptied stack makes the entity be discarded, so it can't be matched again or picked up.
     */
    private static void consumeOne(ItemEntity itemEntity) {
        ItemStack stack = itemEntity.getItem();
        stack.shrink(1);

        if (stack.isEmpty()) {
            itemEntity.discard();
            return;
        }

        itemEntity.setItem(stack);
    }

    private static void spawnPendulum(ServerLevel level, BlockPos lowerAnvil) {
        // Spawns at the centre of the lower anvil, 1.45 above its base, which lies inside the
        // upper anvil's block.
        ItemEntity pendulumEntity = new ItemEntity(
                level,
                lowerAnvil.getX() + 0.5D,
                lowerAnvil.getY() + 1.45D,
                lowerAnvil.getZ() + 0.5D,
                new ItemStack(ModItems.PENDULUM.get())
        );

        // A small upward push pops the item out, and the 10-tick pickup delay keeps it from being
        // grabbed at once.
        pendulumEntity.setDeltaMovement(0.0D, 0.18D, 0.0D);
        pendulumEntity.setPickUpDelay(10);

        level.addFreshEntity(pendulumEntity);
    }

    private static void playForgeEffects(ServerLevel level, BlockPos lowerAnvil) {
        double x = lowerAnvil.getX() + 0.5D;
        double y = lowerAnvil.getY() + 1.35D;
        double z = lowerAnvil.getZ() + 0.5D;

        // Passing a null player sends the sound to every nearby client, the crafter included.
        level.playSound(null, x, y, z, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.BLOCKS, 1.4F, 1.0F);
        level.playSound(null, x, y, z, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 1.0F, 0.8F);

        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y, z, 35, 0.55D, 0.35D, 0.55D, 0.12D);
        level.sendParticles(ParticleTypes.FLAME, x, y, z, 18, 0.45D, 0.25D, 0.45D, 0.035D);
    }

    private static void grantAdvancement(ServerLevel level, BlockPos anvilPosition) {
        // Only a player within 8 blocks of the point just above the lower anvil's centre is
        // picked. The ingredients are already used up and the Pendulum spawned, so with no player
        // the craft still stands.
        ServerPlayer nearestPlayer = level.getNearestPlayer(anvilPosition.getX() + 0.5D, anvilPosition.getY() + 1.0D, anvilPosition.getZ() + 0.5D, 8.0D, false) instanceof ServerPlayer serverPlayer
                ? serverPlayer
                : null;

        if (nearestPlayer == null) {
            Cadence.LOGGER.warn("Blacksmith's Gamble completed, but no player was within advancement range.");
            return;
        }

        ResourceLocation advancementId = ResourceLocation.fromNamespaceAndPath("cadence", "blacksmiths_gamble");
        // The advancement is looked up by id from the server's loaded data, so a missing entry
        // only logs a warning.
        AdvancementHolder advancement = level.getServer().getAdvancements().get(advancementId);

        if (advancement == null) {
            Cadence.LOGGER.warn("Could not find advancement {}", advancementId);
            return;
        }

        // Awards just the forged_pendulum criterion, which has to match a criterion name in the
        // advancement's data.
        nearestPlayer.getAdvancements().award(advancement, "forged_pendulum");
    }
}
