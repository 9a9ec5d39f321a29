/*
 * Each server tick, for every online player holding a pendulum in the main hand or the back slot,
 * reads that stack's flow value, clamps it to 0..500 and compares it with the value remembered
 * from the previous tick. The change decides at most one one-off sound: a reset, reaching max
 * (which also grants an advancement), a milestone crossing or a gain step. The same tick adds
 * tiered particles and periodic ambient sounds, plus a purple double spiral when the back-slot
 * pendulum is at max. PREVIOUS_FLOW is the only state carried between ticks. register must run
 * once to attach the tick and logout listeners.
 */
package com.garvarix.cadence.flow;

import com.garvarix.cadence.advancement.CadenceAdvancements;
import com.garvarix.cadence.backslot.BackSlotStorage;
import com.garvarix.cadence.item.custom.PendulumItem;
import com.garvarix.cadence.registry.ModDataComponents;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.joml.Vector3f;

/**
 * Adds sound/particle feedback on top of Flow gameplay.
 *
 * This class only reads the stored Flow value and turns milestones into feedback.
 */
public final class FlowPolishHandler {
    /**
     * Upper bound of the clamp in onServerTick and the top feedback tier. The back-slot aura reads
     * flow unclamped, so any stored value of 500 or more counts as max there.
     */
    private static final int MAX_FLOW = 500;
    /**
     * A gain sound plays when flow enters a new multiple of 25, for example 48 to 52 moves from
     * step 1 to step 2.
     */
    private static final int GAIN_SOUND_STEP = 25;

    /**
     * These thresholds, with MAX_FLOW, split flow into the four tiers used by the milestone
     * sounds, particle intervals, ambient intervals and volumes; below 100 there are no particles
     * or ambient sounds.
     */
    private static final int FIRST_MILESTONE = 100;
    private static final int SECOND_MILESTONE = 250;
    private static final int THIRD_MILESTONE = 400;

    /**
     * Tick periods between particle bursts; a higher tier means a shorter period and more frequent
     * bursts.
     */
    private static final int LOW_FLOW_PARTICLE_INTERVAL = 22;
    private static final int MID_FLOW_PARTICLE_INTERVAL = 14;
    private static final int HIGH_FLOW_PARTICLE_INTERVAL = 9;
    private static final int MAX_FLOW_PARTICLE_INTERVAL = 5;

    private static final double PARTICLE_HEIGHT = 1.05D;
    private static final double PARTICLE_SPREAD = 0.32D;
    private static final double PARTICLE_VERTICAL_SPREAD = 0.42D;

    private static final float GAIN_SOUND_VOLUME = 0.16F;
    private static final float MILESTONE_SOUND_VOLUME = 0.55F;
    private static final float MAX_FLOW_SOUND_VOLUME = 0.85F;
    private static final float RESET_SOUND_VOLUME = 0.45F;

    /**
     * Tick periods between ambient sound cues, chosen by the same tiers as the particle intervals.
     */
    private static final int LOW_FLOW_AMBIENT_INTERVAL = 100;
    private static final int MID_FLOW_AMBIENT_INTERVAL = 70;
    private static final int HIGH_FLOW_AMBIENT_INTERVAL = 45;
    private static final int MAX_FLOW_AMBIENT_INTERVAL = 32;
    /**
     * Each player's ambient timing is shifted by 0 to 30 ticks so that players at the same tier do
     * not all sound on the same tick.
     */
    private static final int AMBIENT_PLAYER_OFFSET_RANGE = 31;

    private static final float LOW_AMBIENT_VOLUME = 0.10F;
    private static final float MID_AMBIENT_VOLUME = 0.14F;
    private static final float HIGH_AMBIENT_VOLUME = 0.18F;
    private static final float MAX_AMBIENT_VOLUME = 0.23F;

    /**
     * Dust colour as red, green and blue components in the 0..1 range.
     */
    private static final Vector3f BACK_AURA_COLOR = new Vector3f(0.72F, 0.28F, 1.0F);
    private static final float BACK_AURA_PARTICLE_SCALE = 0.55F;
    private static final double BACK_AURA_RADIUS = 0.92D;
    private static final double BACK_AURA_MIN_HEIGHT = 0.25D;
    private static final double BACK_AURA_MAX_HEIGHT = 1.95D;
    private static final double BACK_AURA_ROTATION_SPEED = 0.16D;
    private static final int BACK_AURA_POINTS = 7;
    /**
     * With a value of 1 the modulo check in spawnBackSlotMaxFlowAura always passes, so the aura is
     * drawn every tick.
     */
    private static final int BACK_AURA_INTERVAL_TICKS = 1;

    /**
     * Last clamped flow per player UUID, written at the end of each player's tick. A missing entry
     * means the player has no recorded value yet.
     */
    private static final Map<UUID, Integer> PREVIOUS_FLOW = new HashMap<>();

    /**
     * Guards against adding the listeners twice; without it, every feedback effect would fire once
     * per registration.
     */
    private static boolean registered;

    private FlowPolishHandler() {
    }

    public static void register() {
        if (registered) {
            return;
        }

        registered = true;
        NeoForge.EVENT_BUS.addListener(FlowPolishHandler::onServerTick);
        NeoForge.EVENT_BUS.addListener(FlowPolishHandler::onPlayerLogout);
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        long currentTick = server.getTickCount();

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ItemStack pendulum = findActivePendulum(player);
            UUID playerId = player.getUUID();

            if (pendulum.isEmpty()) {
                PREVIOUS_FLOW.remove(playerId);
                continue;
            }

            // A pendulum with no flow component is treated as 0.
            int currentFlow = pendulum.getOrDefault(ModDataComponents.FLOW.get(), 0);
            // Clamps the value, for example 620 becomes 500 and -3 becomes 0, so the transition
            // checks never see values outside 0..500.
            currentFlow = Math.max(0, Math.min(MAX_FLOW, currentFlow));

            // Defaulting to currentFlow makes the first tick after a player starts being tracked
            // silent. With previous equal to current, handleFlowSounds neither finds a rise nor a
            // drop to zero from above zero.
            int previousFlow = PREVIOUS_FLOW.getOrDefault(playerId, currentFlow);

            handleFlowSounds(player, previousFlow, currentFlow);
            spawnFlowParticles(player, currentFlow, currentTick);
            // The aura checks the back slot itself, so it also appears when a different pendulum
            // in the main hand supplied currentFlow.
            spawnBackSlotMaxFlowAura(player, currentTick);
            playAmbientFlowSounds(player, currentFlow, currentTick);

            // Stored only after all feedback has run, so the next tick compares against this
            // tick's value.
            PREVIOUS_FLOW.put(playerId, currentFlow);
        }
    }

    /**
     * The main hand takes priority over the back slot; the off hand is not checked. An empty stack
     * tells the caller to forget the player's previous flow.
     */
    private static ItemStack findActivePendulum(ServerPlayer player) {
        ItemStack mainHand = player.getMainHandItem();

        if (mainHand.getItem() instanceof PendulumItem) {
            return mainHand;
        }

        ItemStack backSlot = BackSlotStorage.get(player);

        if (backSlot.getItem() instanceof PendulumItem) {
            return backSlot;
        }

        return ItemStack.EMPTY;
    }

    /**
     * Only the most important event plays, checked in order: reset, max, third, second, then first
     * milestone, then gain step. For example, 90 to 260 crosses 100 and 250 but plays only the
     * second-milestone sound, and 480 to 500 plays only the max sound. A drop that stays above 0
     * is silent.
     */
    private static void handleFlowSounds(ServerPlayer player, int previousFlow, int currentFlow) {
        if (previousFlow > 0 && currentFlow == 0) {
            playResetSound(player);
            return;
        }

        if (currentFlow <= previousFlow) {
            return;
        }

        if (previousFlow < MAX_FLOW && currentFlow >= MAX_FLOW) {
            playMaxFlowSound(player);
            return;
        }

        if (crossedThreshold(previousFlow, currentFlow, THIRD_MILESTONE)) {
            playMilestoneSound(player, 1.32F);
            return;
        }

        if (crossedThreshold(previousFlow, currentFlow, SECOND_MILESTONE)) {
            playMilestoneSound(player, 1.08F);
            return;
        }

        if (crossedThreshold(previousFlow, currentFlow, FIRST_MILESTONE)) {
            playMilestoneSound(player, 0.88F);
            return;
        }

        // Integer division gives the step index, for example 60 to 78 goes from step 2 to step 3
        // and plays a sound, while 76 to 99 stays at step 3 and plays nothing.
        int oldStep = previousFlow / GAIN_SOUND_STEP;
        int newStep = currentFlow / GAIN_SOUND_STEP;

        if (newStep > oldStep) {
            playGainSound(player, currentFlow);
        }
    }

    /**
     * True only when the threshold is strictly above the old value and at or below the new one, so
     * holding at a threshold does not replay its sound.
     */
    private static boolean crossedThreshold(int previousFlow, int currentFlow, int threshold) {
        return previousFlow < threshold && currentFlow >= threshold;
    }

    private static void playGainSound(ServerPlayer player, int flow) {
        // Pitch rises linearly from 0.75 at flow 0 to 1.30 at flow 500; at flow 250 the progress
        // is 0.5 and the pitch is 1.025.
        float progress = flow / (float) MAX_FLOW;
        float pitch = 0.75F + progress * 0.55F;

        // Passing null as the excluded player means the holder hears the sound as well as nearby
        // players.
        player.level().playSound(
                null,
                player.getX(),
                player.getY() + 1.0D,
                player.getZ(),
                SoundEvents.COPPER_BULB_TURN_ON,
                SoundSource.PLAYERS,
                GAIN_SOUND_VOLUME,
                pitch
        );
    }

    /**
     * Layers a chime at the given pitch with a quieter copper bulb click slightly lower, at 0.92
     * times the pitch.
     */
    private static void playMilestoneSound(ServerPlayer player, float pitch) {
        player.level().playSound(
                null,
                player.getX(),
                player.getY() + 1.0D,
                player.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS,
                MILESTONE_SOUND_VOLUME,
                pitch
        );

        player.level().playSound(
                null,
                player.getX(),
                player.getY() + 1.0D,
                player.getZ(),
                SoundEvents.COPPER_BULB_TURN_ON,
                SoundSource.PLAYERS,
                0.32F,
                pitch * 0.92F
        );
    }

    private static void playMaxFlowSound(ServerPlayer player) {
        // Called on each tick where flow rises from below 500 to 500, not only on the first time.
        CadenceAdvancements.grant(player, CadenceAdvancements.IN_SYNC, "reach_max_flow");

        player.level().playSound(
                null,
                player.getX(),
                player.getY() + 1.0D,
                player.getZ(),
                SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.PLAYERS,
                MAX_FLOW_SOUND_VOLUME,
                1.15F
        );

        player.level().playSound(
                null,
                player.getX(),
                player.getY() + 1.0D,
                player.getZ(),
                SoundEvents.WIND_CHARGE_BURST,
                SoundSource.PLAYERS,
                0.62F,
                1.18F
        );

        player.level().playSound(
                null,
                player.getX(),
                player.getY() + 1.0D,
                player.getZ(),
                SoundEvents.NOTE_BLOCK_CHIME.value(),
                SoundSource.PLAYERS,
                0.58F,
                1.42F
        );
    }

    /**
     * Plays only when flow drops from above 0 to exactly 0 between two ticks.
     */
    private static void playResetSound(ServerPlayer player) {
        player.level().playSound(
                null,
                player.getX(),
                player.getY() + 1.0D,
                player.getZ(),
                SoundEvents.CHAIN_BREAK,
                SoundSource.PLAYERS,
                RESET_SOUND_VOLUME,
                0.72F
        );

        player.level().playSound(
                null,
                player.getX(),
                player.getY() + 1.0D,
                player.getZ(),
                SoundEvents.COPPER_BULB_TURN_OFF,
                SoundSource.PLAYERS,
                0.42F,
                0.68F
        );
    }

    private static void spawnFlowParticles(ServerPlayer player, int flow, long currentTick) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        if (flow < FIRST_MILESTONE) {
            return;
        }

        int interval = getParticleInterval(flow);

        // The server tick count is shared by all players, so at flow 300 (interval 14) every such
        // player bursts on ticks 0, 14, 28 and so on together.
        if (currentTick % interval != 0L) {
            return;
        }

        double x = player.getX();
        double y = player.getY() + PARTICLE_HEIGHT;
        double z = player.getZ();

        // The three spread arguments are per-axis spread and the last is particle speed; above the
        // second milestone, two sparks are sent instead of one.
        level.sendParticles(
                ParticleTypes.ELECTRIC_SPARK,
                x,
                y,
                z,
                flow >= SECOND_MILESTONE ? 2 : 1,
                PARTICLE_SPREAD,
                PARTICLE_VERTICAL_SPREAD,
                PARTICLE_SPREAD,
                0.025D
        );

        if (flow >= SECOND_MILESTONE) {
            level.sendParticles(
                    ParticleTypes.ENCHANT,
                    x,
                    y + 0.12D,
                    z,
                    flow >= THIRD_MILESTONE ? 3 : 1,
                    PARTICLE_SPREAD + 0.12D,
                    PARTICLE_VERTICAL_SPREAD,
                    PARTICLE_SPREAD + 0.12D,
                    0.12D
            );
        }

        // The gust trail appears only while the player moves horizontally at the third tier or
        // above.
        if (flow >= THIRD_MILESTONE && isPlayerMoving(player)) {
            level.sendParticles(
                    ParticleTypes.SMALL_GUST,
                    x,
                    player.getY() + 0.45D,
                    z,
                    1,
                    0.25D,
                    0.16D,
                    0.25D,
                    0.025D
            );
        }

        if (flow >= MAX_FLOW) {
            level.sendParticles(
                    ParticleTypes.ELECTRIC_SPARK,
                    x,
                    y,
                    z,
                    3,
                    0.42D,
                    0.52D,
                    0.42D,
                    0.055D
            );

            // At max flow the outer interval is 5, a divisor of 20, so this gust fires once every
            // 20 ticks.
            if (currentTick % 20L == 0L) {
                level.sendParticles(
                        ParticleTypes.GUST,
                        x,
                        player.getY() + 0.60D,
                        z,
                        1,
                        0.22D,
                        0.10D,
                        0.22D,
                        0.02D
                );
            }
        }
    }

    /**
     * The tiers are checked from the highest down, so each flow value gets the interval of the
     * highest tier it reaches.
     */
    private static int getParticleInterval(int flow) {
        if (flow >= MAX_FLOW) {
            return MAX_FLOW_PARTICLE_INTERVAL;
        }

        if (flow >= THIRD_MILESTONE) {
            return HIGH_FLOW_PARTICLE_INTERVAL;
        }

        if (flow >= SECOND_MILESTONE) {
            return MID_FLOW_PARTICLE_INTERVAL;
        }

        return LOW_FLOW_PARTICLE_INTERVAL;
    }

    /**
     * Vertical motion is ignored, and comparing squared speed to 0.0025 avoids a square root: it
     * means more than 0.05 blocks per tick horizontally.
     */
    private static boolean isPlayerMoving(ServerPlayer player) {
        Vec3 movement = player.getDeltaMovement();
        double horizontalSpeedSquared = movement.x * movement.x + movement.z * movement.z;

        return horizontalSpeedSquared > 0.0025D;
    }

    /**
     * Drops the remembered flow so that a player who rejoins starts silent instead of comparing
     * against a stale value.
     */
    private static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        PREVIOUS_FLOW.remove(event.getEntity().getUUID());
    }

    private static void playAmbientFlowSounds(ServerPlayer player, int flow, long currentTick) {
        if (flow < FIRST_MILESTONE) {
            return;
        }

        int interval = getAmbientSoundInterval(flow);
        // floorMod keeps the offset in 0..30 even when the UUID hash is negative, which keeps the
        // modulo test below from going negative.
        int playerOffset = Math.floorMod(player.getUUID().hashCode(), AMBIENT_PLAYER_OFFSET_RANGE);

        // For example, with interval 70 and offset 12, the cue plays on ticks 58, 128, 198 and so
        // on.
        if ((currentTick + playerOffset) % interval != 0L) {
            return;
        }

        // Pitches and volumes scale with this 0..1 fraction, for example flow 250 gives a base
        // pitch of 0.68 + 0.5 * 0.62 = 0.99.
        float flowProgress = flow / (float) MAX_FLOW;
        double x = player.getX();
        double y = player.getY() + 1.0D;
        double z = player.getZ();

        player.level().playSound(
                null,
                x,
                y,
                z,
                SoundEvents.COPPER_BULB_TURN_ON,
                SoundSource.PLAYERS,
                getAmbientVolume(flow),
                0.68F + flowProgress * 0.62F
        );

        // Each tier from 250 upward adds a layer on top of the lower tiers' sounds rather than
        // replacing them.
        if (flow >= SECOND_MILESTONE) {
            player.level().playSound(
                    null,
                    x,
                    y,
                    z,
                    SoundEvents.CHAIN_STEP,
                    SoundSource.PLAYERS,
                    0.09F + flowProgress * 0.06F,
                    0.78F + flowProgress * 0.42F
            );
        }

        if (flow >= THIRD_MILESTONE) {
            player.level().playSound(
                    null,
                    x,
                    y,
                    z,
                    SoundEvents.BREEZE_WHIRL,
                    SoundSource.PLAYERS,
                    0.08F + flowProgress * 0.06F,
                    1.12F + flowProgress * 0.18F
            );
        }

        if (flow >= MAX_FLOW) {
            player.level().playSound(
                    null,
                    x,
                    y,
                    z,
                    SoundEvents.AMETHYST_BLOCK_RESONATE,
                    SoundSource.PLAYERS,
                    0.16F,
                    1.28F
            );

            player.level().playSound(
                    null,
                    x,
                    y,
                    z,
                    SoundEvents.IRON_TRAPDOOR_CLOSE,
                    SoundSource.PLAYERS,
                    0.08F,
                    1.75F
            );
        }
    }

    /**
     * Uses the same highest-first tier order as getParticleInterval.
     */
    private static int getAmbientSoundInterval(int flow) {
        if (flow >= MAX_FLOW) {
            return MAX_FLOW_AMBIENT_INTERVAL;
        }

        if (flow >= THIRD_MILESTONE) {
            return HIGH_FLOW_AMBIENT_INTERVAL;
        }

        if (flow >= SECOND_MILESTONE) {
            return MID_FLOW_AMBIENT_INTERVAL;
        }

        return LOW_FLOW_AMBIENT_INTERVAL;
    }

    /**
     * Base volume for the ambient copper bulb click, chosen by the same tiers.
     */
    private static float getAmbientVolume(int flow) {
        if (flow >= MAX_FLOW) {
            return MAX_AMBIENT_VOLUME;
        }

        if (flow >= THIRD_MILESTONE) {
            return HIGH_AMBIENT_VOLUME;
        }

        if (flow >= SECOND_MILESTONE) {
            return MID_AMBIENT_VOLUME;
        }

        return LOW_AMBIENT_VOLUME;
    }

    /**
     * Runs for every tracked player but returns unless the back-slot stack is a pendulum whose raw
     * flow is at least 500.
     */
    private static void spawnBackSlotMaxFlowAura(ServerPlayer player, long currentTick) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        if (!player.isAlive() || currentTick % BACK_AURA_INTERVAL_TICKS != 0L) {
            return;
        }

        ItemStack backStack = BackSlotStorage.get(player);

        if (!(backStack.getItem() instanceof PendulumItem)) {
            return;
        }

        int flow = backStack.getOrDefault(ModDataComponents.FLOW.get(), 0);

        if (flow < MAX_FLOW) {
            return;
        }

        DustParticleOptions purpleDust = new DustParticleOptions(BACK_AURA_COLOR, BACK_AURA_PARTICLE_SCALE);

        // The angle advances 0.16 radians per tick, so the spiral turns once about every 39 ticks.
        double baseAngle = currentTick * BACK_AURA_ROTATION_SPEED;

        spawnAuraSpiral(level, player, purpleDust, baseAngle);
        // The second spiral starts half a turn later, putting its points on the opposite side of
        // the player.
        spawnAuraSpiral(level, player, purpleDust, baseAngle + Math.PI);
    }

    private static void spawnAuraSpiral(
            ServerLevel level,
            ServerPlayer player,
            DustParticleOptions particle,
            double startingAngle
    ) {
        // The vertical span of 1.70 blocks that each spiral covers, from 0.25 to 1.95 above the
        // player's feet.
        double heightRange = BACK_AURA_MAX_HEIGHT - BACK_AURA_MIN_HEIGHT;

        for (int index = 0; index < BACK_AURA_POINTS; index++) {
            // Progress runs 0, 1/6 up to 1 across the seven points. The angle sweeps 4π, two full
            // turns around a 0.92-block radius, while the height climbs from bottom to top.
            double progress = index / (double) (BACK_AURA_POINTS - 1);
            double angle = startingAngle + progress * Math.PI * 4.0D;

            double x = player.getX() + Math.cos(angle) * BACK_AURA_RADIUS;
            double y = player.getY() + BACK_AURA_MIN_HEIGHT + progress * heightRange;
            double z = player.getZ() + Math.sin(angle) * BACK_AURA_RADIUS;

            // Sends each point separately to every player in the level, with zero spread and speed
            // so the particle sits exactly on the computed point. That is 14 sends per viewer each
            // tick.
            for (ServerPlayer viewer : level.players()) {
                level.sendParticles(
                        viewer,
                        particle,
                        true,
                        x,
                        y,
                        z,
                        1,
                        0.0D,
                        0.0D,
                        0.0D,
                        0.0D
                );
            }
        }
    }
}
