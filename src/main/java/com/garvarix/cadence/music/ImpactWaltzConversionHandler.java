/*
 * Turns a jukebox's playable disc into Impact Waltz after a short charge, started when a player
 * right-clicks the jukebox with a pendulum holding enough flow. The right-click listener checks
 * the jukebox, disc and pendulum, then records a pending conversion in a static map keyed by
 * dimension and position. The server tick listener ages each entry, plays rising effects, and
 * drops entries whose level, jukebox or disc has gone. Once an entry reaches CONVERSION_TICKS, the
 * disc is swapped, playback starts and the starting player is awarded an advancement. register
 * must run once to attach both listeners.
 */
package com.garvarix.cadence.music;

import com.garvarix.cadence.Cadence;
import com.garvarix.cadence.item.custom.PendulumItem;
import com.garvarix.cadence.registry.ModDataComponents;
import com.garvarix.cadence.registry.ModItems;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Short passive charge before a pendulum permanently converts a music disc into Impact Waltz.
 */
public final class ImpactWaltzConversionHandler {
    /**
     * Minimum FLOW component value on the pendulum; a stack with no FLOW component counts as 0 and
     * never qualifies.
     */
    private static final int REQUIRED_FLOW = 500;
    /**
     * Server ticks from start to swap. The chime ticks come from this: 7, (20 * 2) / 3 = 13 by
     * integer division, and 20 - 3 = 17.
     */
    private static final int CONVERSION_TICKS = 20;

    /**
     * Starting radius of the note ring. It shrinks by up to 28%, so at the last tick it is 0.72 *
     * 0.72 = 0.5184.
     */
    private static final double NOTE_SPIRAL_RADIUS = 0.72D;
    /**
     * Notes spawned each tick, spaced evenly around the ring at 2π/3 radians apart.
     */
    private static final int NOTES_PER_STEP = 3;

    /**
     * At most one pending conversion per jukebox, because the key is dimension plus position. This
     * plain HashMap is only touched by the two handlers below, and both of them only act for
     * server levels.
     */
    private static final Map<ConversionKey, PendingConversion> PENDING_CONVERSIONS = new HashMap<>();

    /**
     * Stops repeated register calls from adding the listeners a second time, which would run each
     * handler twice per event.
     */
    private static boolean registered;

    private ImpactWaltzConversionHandler() {
    }

    public static void register() {
        if (registered) {
            return;
        }

        registered = true;
        NeoForge.EVENT_BUS.addListener(ImpactWaltzConversionHandler::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(ImpactWaltzConversionHandler::onServerTick);
    }

    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The event fires once for each hand, so ignoring the off hand keeps one click from being
        // handled twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        Player player = event.getEntity();
        // Client-side clicks stop here, so only the server starts conversions.
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        BlockPos position = event.getPos();
        BlockState blockState = level.getBlockState(position);
        if (!(blockState.getBlock() instanceof JukeboxBlock)) {
            return;
        }

        ItemStack pendulum = player.getMainHandItem();
        if (!(pendulum.getItem() instanceof PendulumItem)) {
            return;
        }

        int flow = pendulum.getOrDefault(ModDataComponents.FLOW.get(), 0);
        if (flow < REQUIRED_FLOW) {
            return;
        }

        BlockEntity blockEntity = level.getBlockEntity(position);
        if (!(blockEntity instanceof JukeboxBlockEntity jukebox)) {
            return;
        }

        // Only a disc with the JUKEBOX_PLAYABLE component can be converted; an empty slot does
        // nothing.
        ItemStack currentDisc = jukebox.getTheItem();
        if (currentDisc.isEmpty() || !currentDisc.has(DataComponents.JUKEBOX_PLAYABLE)) {
            return;
        }

        if (currentDisc.is(ModItems.IMPACT_WALTZ.get())) {
            return;
        }

        // immutable() keeps the hash key fixed, since the event position could be a mutable
        // BlockPos.
        ConversionKey key = new ConversionKey(level.dimension(), position.immutable());
        // A repeat click during a charge still cancels, so the jukebox's own use does not run. It
        // does not restart the timer.
        if (PENDING_CONVERSIONS.containsKey(key)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }

        // Age starts at 0, so the first tick after this brings it to 1.
        PENDING_CONVERSIONS.put(key, new PendingConversion(player.getUUID(), 0));
        playChargeStartEffects(level, position);

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        Cadence.LOGGER.info(
                "Impact Waltz conversion started for {} at {}",
                player.getGameProfile().getName(),
                position
        );
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        // Skips creating an iterator on the usual tick when nothing is charging.
        if (PENDING_CONVERSIONS.isEmpty()) {
            return;
        }

        MinecraftServer server = event.getServer();
        Iterator<Map.Entry<ConversionKey, PendingConversion>> iterator = PENDING_CONVERSIONS.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<ConversionKey, PendingConversion> entry = iterator.next();
            ConversionKey key = entry.getKey();
            PendingConversion conversion = entry.getValue();

            // Returns null when the server has no level for the stored dimension key, so the entry
            // is dropped.
            ServerLevel level = server.getLevel(key.dimension());
            if (level == null) {
                // Removing through the iterator is required here; calling
                // PENDING_CONVERSIONS.remove inside this loop would throw
                // ConcurrentModificationException.
                iterator.remove();
                continue;
            }

            BlockEntity blockEntity = level.getBlockEntity(key.position());
            if (!(blockEntity instanceof JukeboxBlockEntity jukebox)) {
                iterator.remove();
                continue;
            }

            ItemStack currentDisc = jukebox.getTheItem();
            // Taking the disc out mid-charge cancels the conversion silently, with no finishing
            // effects.
            if (currentDisc.isEmpty() || !currentDisc.has(DataComponents.JUKEBOX_PLAYABLE)) {
                iterator.remove();
                continue;
            }

            // Example: a conversion started on one tick shows effects at ages 1 through 20 and
            // finishes on the 20th, so the final charging effects play in the same tick as the
            // burst.
            int nextAge = conversion.age() + 1;
            playChargingEffects(level, key.position(), nextAge);

            if (nextAge >= CONVERSION_TICKS) {
                finishConversion(level, key.position(), jukebox, conversion.playerId());
                iterator.remove();
                continue;
            }

            // The record is immutable, so the entry gets a new value. setValue is not a structural
            // change, so the iteration continues safely.
            entry.setValue(new PendingConversion(conversion.playerId(), nextAge));
        }
    }

    /**
     * One-off sounds and enchant particles centred just above the jukebox's top face, played when
     * a charge begins.
     */
    private static void playChargeStartEffects(ServerLevel level, BlockPos position) {
        double x = position.getX() + 0.5D;
        double y = position.getY() + 1.05D;
        double z = position.getZ() + 0.5D;

        level.playSound(
                null,
                x,
                y,
                z,
                SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.RECORDS,
                1.25F,
                0.70F
        );

        level.playSound(
                null,
                x,
                y,
                z,
                SoundEvents.COPPER_BULB_TURN_ON,
                SoundSource.BLOCKS,
                0.85F,
                0.90F
        );

        level.sendParticles(
                ParticleTypes.ENCHANT,
                x,
                y,
                z,
                18,
                0.45D,
                0.20D,
                0.45D,
                0.20D
        );
    }

    private static void playChargingEffects(ServerLevel level, BlockPos position, int age) {
        double centerX = position.getX() + 0.5D;
        double centerY = position.getY() + 1.02D;
        double centerZ = position.getZ() + 0.5D;

        // Runs from 0.05 at age 1 up to 1.0 at age 20, and drives radius, height, counts and
        // spread below.
        double progress = (double) age / CONVERSION_TICKS;

        for (int noteIndex = 0; noteIndex < NOTES_PER_STEP; noteIndex++) {
            // The ring turns 0.55 radians per tick. At age 10 the three notes sit at 5.5, 5.5 +
            // 2.094 and 5.5 + 4.189 radians.
            double angle = (age * 0.55D) + ((Math.PI * 2.0D / NOTES_PER_STEP) * noteIndex);
            // At age 10, progress is 0.5, so the radius is 0.72 * (1 - 0.14) = 0.6192; the ring
            // tightens while it rises.
            double radius = NOTE_SPIRAL_RADIUS * (1.0D - progress * 0.28D);
            double particleX = centerX + Math.cos(angle) * radius;
            // Notes climb up to 1.15 blocks above the centre by the final tick.
            double particleY = centerY + progress * 1.15D;
            double particleZ = centerZ + Math.sin(angle) * radius;

            level.sendParticles(
                    ParticleTypes.NOTE,
                    particleX,
                    particleY,
                    particleZ,
                    1,
                    0.0D,
                    0.0D,
                    0.0D,
                    0.0D
            );
        }

        // Spark count is 2 + floor(progress * 3): 2 at age 1, 3 at age 10, 5 at age 20. Spread and
        // speed also grow with progress.
        level.sendParticles(
                ParticleTypes.ELECTRIC_SPARK,
                centerX,
                centerY + progress * 0.65D,
                centerZ,
                2 + (int) (progress * 3.0D),
                0.35D + progress * 0.20D,
                0.18D,
                0.35D + progress * 0.20D,
                0.05D + progress * 0.08D
        );

        // Gust particles appear only from age 8 on, and their count and spread grow the same way
        // as the sparks.
        if (age >= 8) {
            level.sendParticles(
                    ParticleTypes.SMALL_GUST,
                    centerX,
                    centerY + 0.08D,
                    centerZ,
                    1 + (int) (progress * 3.0D),
                    0.35D + progress * 0.30D,
                    0.15D,
                    0.35D + progress * 0.30D,
                    0.04D + progress * 0.07D
            );
        }

        // Three rising chimes at ages 7, 13 and 17. The hard-coded case 13 matches
        // (CONVERSION_TICKS * 2) / 3 only while CONVERSION_TICKS is 20; the default branch covers
        // age 17.
        if (age == 7
                || age == (CONVERSION_TICKS * 2) / 3
                || age == CONVERSION_TICKS - 3) {
            float pitch;

            switch (age) {
                case 7:
                    pitch = 0.85F;
                    break;
                case 13:
                    pitch = 1.05F;
                    break;
                default:
                    pitch = 1.30F;
                    break;
            }

            level.playSound(
                    null,
                    centerX,
                    centerY,
                    centerZ,
                    SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.RECORDS,
                    0.65F,
                    pitch
            );
        }
    }

    /**
     * The disc is swapped and the block entity marked changed before the burst and playback, so
     * the new disc is what plays.
     */
    private static void finishConversion(ServerLevel level, BlockPos position, JukeboxBlockEntity jukebox, UUID playerId) {
        jukebox.setSongItemWithoutPlaying(new ItemStack(ModItems.IMPACT_WALTZ.get()));
        // Marks the jukebox dirty so the new disc is saved with the chunk.
        jukebox.setChanged();

        playFinalBurst(level, position);

        // Impact Waltz starts playing only once the disc has been swapped.
        jukebox.tryForcePlaySong();

        // The advancement goes to the player whose UUID was stored at the start, not to whoever is
        // near the jukebox now.
        grantImpactWaltzAdvancement(level, playerId);

        Cadence.LOGGER.info(
                "Impact Waltz conversion completed for {} at {}",
                playerId,
                position
        );
    }

    /**
     * A single large burst of sounds and particles just above the jukebox, played once when the
     * disc is swapped.
     */
    private static void playFinalBurst(ServerLevel level, BlockPos position) {
        double x = position.getX() + 0.5D;
        double y = position.getY() + 1.15D;
        double z = position.getZ() + 0.5D;

        level.playSound(
                null,
                x,
                y,
                z,
                SoundEvents.WIND_CHARGE_BURST,
                SoundSource.BLOCKS,
                1.45F,
                0.82F
        );

        level.playSound(
                null,
                x,
                y,
                z,
                SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.RECORDS,
                1.15F,
                1.30F
        );

        level.playSound(
                null,
                x,
                y,
                z,
                SoundEvents.COPPER_BULB_TURN_ON,
                SoundSource.BLOCKS,
                1.00F,
                1.35F
        );

        level.sendParticles(
                ParticleTypes.GUST,
                x,
                y,
                z,
                42,
                0.85D,
                0.30D,
                0.85D,
                0.16D
        );

        level.sendParticles(
                ParticleTypes.SMALL_GUST,
                x,
                y,
                z,
                32,
                0.75D,
                0.45D,
                0.75D,
                0.12D
        );

        level.sendParticles(
                ParticleTypes.ELECTRIC_SPARK,
                x,
                y,
                z,
                38,
                0.60D,
                0.40D,
                0.60D,
                0.18D
        );

        level.sendParticles(
                ParticleTypes.NOTE,
                x,
                y + 0.25D,
                z,
                30,
                0.65D,
                0.55D,
                0.65D,
                0.10D
        );

        level.sendParticles(
                ParticleTypes.ENCHANT,
                x,
                y + 0.25D,
                z,
                34,
                0.75D,
                0.60D,
                0.75D,
                0.32D
        );

        level.sendParticles(
                ParticleTypes.FLASH,
                x,
                y,
                z,
                2,
                0.04D,
                0.04D,
                0.04D,
                0.0D
        );
    }

    /**
     * Record equality covers both fields, so the same coordinates in different dimensions stay
     * separate entries.
     */
    private record ConversionKey(ResourceKey<Level> dimension, BlockPos position) {
    }

    /**
     * age counts the ticks processed since the charge began; each tick replaces the record rather
     * than changing it.
     */
    private record PendingConversion(UUID playerId, int age) {
    }

    /**
     * Looks up the player by UUID and awards one criterion. A player who is offline or a missing
     * advancement is logged, and nothing is awarded.
     */
    private static void grantImpactWaltzAdvancement(ServerLevel level, UUID playerId) {
        ServerPlayer player = level.getServer()
                .getPlayerList()
                .getPlayer(playerId);

        if (player == null) {
            Cadence.LOGGER.warn(
                    "Impact Waltz was created, but player {} was no longer online.",
                    playerId
            );
            return;
        }

        // Must match the id under which the advancement is loaded, or the lookup below returns
        // null.
        ResourceLocation advancementId =
                ResourceLocation.fromNamespaceAndPath(
                        "cadence",
                        "impact_waltz"
                );

        AdvancementHolder advancement =
                level.getServer()
                        .getAdvancements()
                        .get(advancementId);

        if (advancement == null) {
            Cadence.LOGGER.error(
                    "Could not find advancement {}. Check the advancement JSON path.",
                    advancementId
            );
            return;
        }

        // The criterion name must exist in that advancement. The returned flag reports whether
        // progress changed, for example false if it was already granted.
        boolean awarded =
                player.getAdvancements().award(
                        advancement,
                        "created_impact_waltz"
                );

        Cadence.LOGGER.info(
                "Impact Waltz advancement award for {}: {}",
                player.getGameProfile().getName(),
                awarded
        );
    }
}
