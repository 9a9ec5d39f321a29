/*
 * Implements a melee weapon that keeps a "Flow" count in a data component on the item stack, with
 * a grapple driven by the grapple enchantment. Hits, smash attacks, grapple launches and settled
 * grappling add Flow. A swing that had a target in front but landed no hit resets Flow to zero.
 * Right-click either lunges the player toward a nearby block or anchors a long grapple. The long
 * grapple is stored in static maps keyed by player UUID, and later right-clicks, drops and
 * inventory ticks read those maps. performGrapple fills the grapple and swing-advancement maps and
 * sends a start payload; stopGrapple clears them, settles the advancement and sends a stop
 * payload. IGNORE_SWING_UNTIL_TICK links the hit and use paths to the miss check, so their own arm
 * swings never count as misses.
 */
package com.garvarix.cadence.item.custom;

import com.garvarix.cadence.advancement.CadenceAdvancements;
import com.garvarix.cadence.client.renderer.PendulumRenderer;
import com.garvarix.cadence.network.GrappleStartPayload;
import com.garvarix.cadence.network.GrappleStopPayload;
import com.garvarix.cadence.registry.ModDataComponents;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * All tracking maps are static and keyed by player UUID, so every PendulumItem instance and every
 * Pendulum stack a player carries shares one grapple and one pending attack.
 */
public class PendulumItem extends SwordItem implements GeoItem {
    /**
     * Used both as the smash threshold in isSmashAttack and as the amount subtracted in
     * calculateSmashBonus, so a fall of exactly this distance counts as a smash but earns zero
     * base bonus.
     */
    private static final float MIN_SMASH_FALL_DISTANCE = 0.65F;

    /**
     * Flow added by any hit that reaches hurtEnemy; a smash adds SMASH_FLOW on top of this.
     */
    private static final int NORMAL_HIT_FLOW = 4;
    private static final int SMASH_FLOW = 12;
    /**
     * Upper clamp applied in setFlow; the tooltip shows the "In Sync" line only at this value.
     */
    private static final int MAX_FLOW = 500;
    /**
     * Measured from the player's feet to the block hit point; a hit at or inside this distance
     * gives an instant lunge, and a farther one gives an anchored grapple.
     */
    private static final double CLOSE_GRAPPLE_DISTANCE = 13.0D;

    /**
     * Server-side: the tick on which this player last successfully damaged a live entity.
     */
    private static final Map<UUID, Long> LAST_SUCCESSFUL_HIT_TICK = new HashMap<>();

    /**
     * Server-side pending attack used to detect swings that missed.
     */
    private static final Map<UUID, PendingAttack> PENDING_ATTACKS = new HashMap<>();

    /**
     * Server-side active grapple state for long-distance grapples.
     */
    private static final Map<UUID, ActiveGrapple> ACTIVE_GRAPPLES = new HashMap<>();

    /**
     * Server-side: suppress new attack swings after grappling, releasing a grapple, or hitting.
     */
    private static final Map<UUID, Long> IGNORE_SWING_UNTIL_TICK = new HashMap<>();

    /**
     * Checked once, at launch, against the distance from the player's feet to the anchor.
     */
    private static final double LONG_GRAPPLE_ADVANCEMENT_DISTANCE = 30.0D;
    /**
     * Launch position per player, removed by finishSwingAdvancementAttempt when the grapple stops.
     */
    private static final Map<UUID, Vec3> SWING_ADVANCEMENT_STARTS = new HashMap<>();

    /**
     * Starts as the player's onGround state at launch and is forced to true on any grapple tick
     * spent on the ground; a true value blocks the swing advancement.
     */
    private static final Map<UUID, Boolean> SWING_ADVANCEMENT_GROUNDED = new HashMap<>();
    /**
     * Straight-line distance from launch position to position at release needed for the swing
     * advancement.
     */
    private static final double SWING_TIME_DISTANCE = 20.0D;

    /**
     * Inside this distance to the anchor, the pull stops and the player is eased toward
     * GRAPPLE_REST_DISTANCE. Because the rest distance is smaller, a settled player is drawn
     * slightly closer than where settling began.
     */
    private static final double GRAPPLE_SETTLE_DISTANCE = 3.25D;
    private static final double GRAPPLE_REST_DISTANCE = 2.30D;

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    public PendulumItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The base sword behavior runs first; everything below only adds Flow, sounds and bonus
        // damage on top of its result.
        boolean result = super.hurtEnemy(stack, target, attacker);

        if (attacker instanceof Player player) {
            // tickFlowMissDetection compares this tick with the start tick of a pending swing; any
            // hit on or after that tick cancels the miss reset.
            LAST_SUCCESSFUL_HIT_TICK.put(player.getUUID(), player.level().getGameTime());
            gainFlow(stack, NORMAL_HIT_FLOW);
            // Drops any pending swing right away, so this hit's own swing can never reset Flow
            // later.
            PENDING_ATTACKS.remove(player.getUUID());
            // Swings are ignored for 3 ticks after a hit, so the same attack's swing is not
            // recorded again as a new pending attack.
            IGNORE_SWING_UNTIL_TICK.put(player.getUUID(), player.level().getGameTime() + 3L);

            Level level = player.level();
            // Evaluated before fallDistance is cleared further down, because the smash test and
            // the bonus both read it.
            boolean smashAttack = isSmashAttack(player);

            if (!smashAttack) {
                level.playSound(
                        null,
                        target.getX(),
                        target.getY() + target.getBbHeight() * 0.5D,
                        target.getZ(),
                        SoundEvents.MACE_SMASH_GROUND,
                        SoundSource.PLAYERS,
                        0.8F,
                        1.15F
                );

                level.playSound(
                        null,
                        target.getX(),
                        target.getY() + target.getBbHeight() * 0.5D,
                        target.getZ(),
                        SoundEvents.CHAIN_PLACE,
                        SoundSource.PLAYERS,
                        0.35F,
                        1.55F
                );

                level.playSound(
                        null,
                        target.getX(),
                        target.getY() + target.getBbHeight() * 0.5D,
                        target.getZ(),
                        SoundEvents.COPPER_BULB_TURN_ON,
                        SoundSource.PLAYERS,
                        0.22F,
                        1.70F
                );

                level.playSound(
                        null,
                        target.getX(),
                        target.getY() + target.getBbHeight() * 0.5D,
                        target.getZ(),
                        SoundEvents.IRON_TRAPDOOR_CLOSE,
                        SoundSource.PLAYERS,
                        0.18F,
                        1.85F
                );
            }

            if (smashAttack) {
                int densityLevel = getVanillaEnchantmentLevel(player, stack, "density");
                int windBurstLevel = getVanillaEnchantmentLevel(player, stack, "wind_burst");

                // Example: fallDistance 5.65, no Density and vertical velocity -1.0 give 12 base
                // plus 0 Density plus 5 speed, which is 17 bonus damage.
                float bonusDamage = calculateSmashBonus(player.fallDistance, densityLevel, player.getDeltaMovement().y);

                if (bonusDamage > 0.0F) {
                    // Clears the hurt cooldown started by the regular hit just dealt, so the bonus
                    // hurt call is not absorbed by that cooldown.
                    target.invulnerableTime = 0;

                    target.hurt(player.damageSources().playerAttack(player), bonusDamage);

                    // Only raises the player's invulnerability to at least 4 ticks and never
                    // lowers a longer value.
                    player.invulnerableTime = Math.max(player.invulnerableTime, 4);

                    level.playSound(
                            null,
                            target.getX(),
                            target.getY() + target.getBbHeight() * 0.5D,
                            target.getZ(),
                            SoundEvents.MACE_SMASH_GROUND,
                            SoundSource.PLAYERS,
                            1.0F,
                            0.88F
                    );

                    level.playSound(
                            null,
                            target.getX(),
                            target.getY() + target.getBbHeight() * 0.5D,
                            target.getZ(),
                            SoundEvents.ANVIL_LAND,
                            SoundSource.PLAYERS,
                            0.45F,
                            1.20F
                    );

                    level.playSound(
                            null,
                            target.getX(),
                            target.getY() + target.getBbHeight() * 0.5D,
                            target.getZ(),
                            SoundEvents.WIND_CHARGE_BURST.value(),
                            SoundSource.PLAYERS,
                            0.38F,
                            0.80F
                    );

                    // The extra effects, particles and wind burst launch run only on the server
                    // side.
                    if (!level.isClientSide()) {
                        playSmashEffects(player, target);

                        if (windBurstLevel > 0) {
                            applyWindBurst(player, windBurstLevel);
                        }
                    }

                    gainFlow(stack, SMASH_FLOW);
                    // Clearing the fall ends the smash state, so a second hit in the same fall is
                    // a normal hit and fall damage on landing starts from zero.
                    player.fallDistance = 0.0F;
                }
            }
        }

        return result;
    }

    @Override
    public boolean onDroppedByPlayer(ItemStack item, Player player) {
        // A dropped Pendulum gets no more inventory ticks, so its grapple ends here.
        if (!player.level().isClientSide() && hasActiveGrapple(player)) {
            stopGrapple(player);
        }

        return super.onDroppedByPlayer(item, player);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // A right-click while a long grapple is active releases it instead of firing a new one.
        if (!level.isClientSide() && hasActiveGrapple(player)) {
            // The level is read before stopping only to choose the release cooldown; if the
            // enchantment is gone, level 0 falls to the 12-tick default.
            int grappleLevel = getCustomEnchantmentLevel(
                    player,
                    stack,
                    ResourceLocation.fromNamespaceAndPath("cadence", "grapple")
            );

            stopGrapple(player);

            Vec3 currentVelocity = player.getDeltaMovement();
            Vec3 look = player.getLookAngle();

            // Adds a small push along the horizontal look direction and a slight lift to the
            // existing momentum, so the release carries the swing onward rather than halting it.
            player.setDeltaMovement(
                    currentVelocity.x + look.x * 0.25D,
                    currentVelocity.y + 0.08D,
                    currentVelocity.z + look.z * 0.25D
            );

            player.hasImpulse = true;
            // hurtMarked makes the server send the changed velocity to the client, which would
            // otherwise keep its own motion.
            player.hurtMarked = true;

            // Level 1 waits 24 ticks, level 2 waits 18, and any other level waits 12.
            int releaseCooldown = switch (grappleLevel) {
                case 1 -> 24;
                case 2 -> 18;
                default -> 12;
            };

            player.getCooldowns().addCooldown(this, releaseCooldown);

            level.playSound(
                    null,
                    player.getX(),
                    player.getY() + 1.0D,
                    player.getZ(),
                    SoundEvents.CHAIN_BREAK,
                    SoundSource.PLAYERS,
                    0.85F,
                    1.30F
            );

            level.playSound(
                    null,
                    player.getX(),
                    player.getY() + 1.0D,
                    player.getZ(),
                    SoundEvents.TRIDENT_RETURN,
                    SoundSource.PLAYERS,
                    0.72F,
                    0.90F
            );

            level.playSound(
                    null,
                    player.getX(),
                    player.getY() + 1.0D,
                    player.getZ(),
                    SoundEvents.COPPER_BULB_TURN_OFF,
                    SoundSource.PLAYERS,
                    0.55F,
                    1.20F
            );

            // A successful use swings the arm; ignoring swings for 4 ticks keeps that swing from
            // being treated as a missed attack.
            IGNORE_SWING_UNTIL_TICK.put(player.getUUID(), level.getGameTime() + 4L);

            return InteractionResultHolder.success(stack);
        }

        int grappleLevel = getCustomEnchantmentLevel(
                player,
                stack,
                ResourceLocation.fromNamespaceAndPath("cadence", "grapple")
        );

        // Without the grapple enchantment the right-click passes, leaving normal item use
        // untouched.
        if (grappleLevel <= 0) {
            return InteractionResultHolder.pass(stack);
        }

        // The client only reports success; the grapple itself is performed on the server.
        if (level.isClientSide()) {
            return InteractionResultHolder.success(stack);
        }

        boolean grappled = performGrapple(player, grappleLevel);

        // A ray that hits nothing within range costs an 8-tick cooldown and no Flow.
        if (!grappled) {
            player.getCooldowns().addCooldown(this, 8);
            return InteractionResultHolder.fail(stack);
        }

        player.causeFoodExhaustion(0.25F);
        gainFlow(stack, 2);
        // Suppresses the miss check for the same reason as on release: the launch's arm swing is
        // not an attack.
        IGNORE_SWING_UNTIL_TICK.put(player.getUUID(), level.getGameTime() + 4L);

        /*
         * The close grapple is an instant momentum lunge.
         * Put it on normal item cooldown immediately.
         *
         * Long-distance grapples get their cooldown when they are released.
         */
        if (!hasActiveGrapple(player)) {
            // Same table as the release cooldown, applied at once because a lunge has no later
            // release.
            int lungeCooldown = switch (grappleLevel) {
                case 1 -> 24;
                case 2 -> 18;
                default -> 12;
            };

            player.getCooldowns().addCooldown(this, lungeCooldown);
        }

        return InteractionResultHolder.success(stack);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);

        // Runs only server-side. An unselected Pendulum still runs tickActiveGrapple while the
        // main hand holds no Pendulum, so that its main-hand check ends the grapple.
        if (level.isClientSide() || !(entity instanceof Player player)) {
            return;
        }

        // An unselected stack never runs miss detection, so only the held Pendulum can reset Flow.
        if (!selected) {
            if (!(player.getMainHandItem().getItem() instanceof PendulumItem)) {
                tickActiveGrapple(stack, level, player);
            }
            return;
        }

        // The grapple tick runs before miss detection within the same tick.
        tickActiveGrapple(stack, level, player);
        tickFlowMissDetection(stack, level, player);
    }

    /**
     * Records a swing on its first tick, waits 7 ticks, then resets Flow only if no hit landed
     * since the swing and a target was in front when it started.
     */
    private static void tickFlowMissDetection(ItemStack stack, Level level, Player player) {
        UUID playerId = player.getUUID();
        long currentTick = level.getGameTime();
        long ignoreUntil = IGNORE_SWING_UNTIL_TICK.getOrDefault(playerId, -1L);

        // Within the suppression window any pending swing is discarded, so grapple and hit swings
        // never become pending.
        if (currentTick <= ignoreUntil) {
            PENDING_ATTACKS.remove(playerId);
            return;
        }

        // swingTime of 1 marks the first tick of a swing; only one swing is pending at a time, and
        // later swings are ignored until it resolves.
        if (player.swinging && player.swingTime == 1 && !PENDING_ATTACKS.containsKey(playerId)) {
            PENDING_ATTACKS.put(playerId, new PendingAttack(currentTick, hasNearbyAttackTarget(player)));
        }

        PendingAttack pending = PENDING_ATTACKS.get(playerId);

        if (pending == null) {
            return;
        }

        // Example: a swing recorded at tick 100 is judged at tick 107 or later.
        long ticksSinceAttack = currentTick - pending.startTick();

        /*
         * Wait for the attack animation/swing window to resolve.
         */
        if (ticksSinceAttack < 7L) {
            return;
        }

        // The -100 default counts as no hit at all, since it is below any start tick the game
        // clock produces.
        long lastHitTick = LAST_SUCCESSFUL_HIT_TICK.getOrDefault(playerId, -100L);

        if (lastHitTick >= pending.startTick()) {
            PENDING_ATTACKS.remove(playerId);
            return;
        }

        /*
         * If there was a target but no hit, that is a real miss.
         * Reset Flow.
         */
        if (pending.hadPossibleTarget()) {
            resetFlow(stack);
        }

        PENDING_ATTACKS.remove(playerId);
    }

    /**
     * A smash needs enough fall distance and is ruled out in water, while riding, or while gliding
     * with elytra.
     */
    private static boolean isSmashAttack(Player player) {
        return player.fallDistance >= MIN_SMASH_FALL_DISTANCE
                && !player.isInWater()
                && !player.isPassenger()
                && !player.isFallFlying();
    }

    /**
     * Piecewise base bonus: 3 per block up to 3 blocks of effective fall, 1.5 per block up to 8,
     * then 1 per block, continuous at 9 and 16.5. Density adds its level times the effective fall.
     * Falling faster than 0.6 blocks per tick adds 5 per unit of speed, capped at 10. Example:
     * fall 11.65 with Density 2 and velocity -2.5 gives effective 11, base 19.5, Density 22, speed
     * 10, total 51.5.
     */
    private static float calculateSmashBonus(float fallDistance, int densityLevel, double verticalVelocity) {
        float effectiveFall = Math.max(0.0F, fallDistance - MIN_SMASH_FALL_DISTANCE);

        float baseBonus;

        if (effectiveFall <= 3.0F) {
            baseBonus = effectiveFall * 3.0F;
        } else if (effectiveFall <= 8.0F) {
            baseBonus = 9.0F + (effectiveFall - 3.0F) * 1.5F;
        } else {
            baseBonus = 16.5F + (effectiveFall - 8.0F) * 1.0F;
        }

        float densityBonus = densityLevel * effectiveFall;

        float speedBonus = 0.0F;

        if (verticalVelocity < -0.6D) {
            speedBonus = (float) Math.min(10.0D, Math.abs(verticalVelocity) * 5.0D);
        }

        return baseBonus + densityBonus + speedBonus;
    }

    /**
     * Plays a second ground smash sound at the target's feet, on top of the mid-body sounds played
     * by hurtEnemy.
     */
    private static void playSmashEffects(Player player, LivingEntity target) {
        player.level().levelEvent(
                2013,
                target.blockPosition(),
                0
        );

        player.level().playSound(
                null,
                target.getX(),
                target.getY(),
                target.getZ(),
                SoundEvents.MACE_SMASH_GROUND,
                SoundSource.PLAYERS,
                1.0F,
                1.0F
        );
    }

    /**
     * Reached only from the server-side branch of hurtEnemy; the ServerLevel check also guards any
     * other caller.
     */
    private static void applyWindBurst(Player player, int windBurstLevel) {
        if (!(player.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 currentVelocity = player.getDeltaMovement();

        // Level 1 gives 1.35, level 2 gives 1.85, and any higher level gives 2.35 upward velocity.
        double upwardBoost = switch (windBurstLevel) {
            case 1 -> 1.35D;
            case 2 -> 1.85D;
            default -> 2.35D;
        };

        // Taking the maximum keeps a stronger upward velocity the player already has instead of
        // reducing it.
        player.setDeltaMovement(
                currentVelocity.x,
                Math.max(currentVelocity.y, upwardBoost),
                currentVelocity.z
        );

        player.hasImpulse = true;
        player.hurtMarked = true;

        serverLevel.playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.WIND_CHARGE_BURST,
                SoundSource.PLAYERS,
                0.9F,
                1.0F
        );

        // Particle count grows with level: 30 at level 1, 40 at level 2.
        serverLevel.sendParticles(
                ParticleTypes.GUST,
                player.getX(),
                player.getY() + 0.2D,
                player.getZ(),
                20 + windBurstLevel * 10,
                0.6D,
                0.25D,
                0.6D,
                0.08D
        );

        // Example: level 1 gives a radius of 2.3 and level 3 gives 3.4; the same value sizes both
        // the entity push and the block scan.
        float radius = 1.75F + windBurstLevel * 0.55F;
        Vec3 center = player.position();

        pushNearbyEntities(serverLevel, player, center, radius, windBurstLevel);
        triggerNearbyBlocks(serverLevel, center, radius);
    }

    /**
     * The search is an axis-aligned cube with half-width radius, not a sphere, so entities in the
     * corners are pushed too.
     */
    private static void pushNearbyEntities(ServerLevel level, Player player, Vec3 center, float radius, int windBurstLevel) {
        AABB area = new AABB(
                center.x - radius,
                center.y - radius,
                center.z - radius,
                center.x + radius,
                center.y + radius,
                center.z + radius
        );

        List<LivingEntity> entities = level.getEntitiesOfClass(
                LivingEntity.class,
                area,
                candidate -> candidate != player && candidate.isAlive()
        );

        for (LivingEntity entity : entities) {
            Vec3 direction = entity.position().subtract(center);

            // An entity standing almost exactly at the center gets a straight-up direction, so its
            // horizontal push is zero.
            if (direction.lengthSqr() < 0.01D) {
                direction = new Vec3(0.0D, 1.0D, 0.0D);
            } else {
                direction = direction.normalize();
            }

            // Example: level 1 pushes at 0.73 horizontally with 0.33 lift; the vertical part is
            // fixed and does not depend on direction.
            double strength = 0.55D + windBurstLevel * 0.18D;

            entity.push(
                    direction.x * strength,
                    0.25D + windBurstLevel * 0.08D,
                    direction.z * strength
            );

            // Marks each pushed entity so the new velocity is sent to clients.
            entity.hurtMarked = true;
        }
    }

    /**
     * Scans a cube of half-width ceil(radius); radius 2.3 gives a 7 by 7 by 7 block scan.
     */
    private static void triggerNearbyBlocks(ServerLevel level, Vec3 center, float radius) {
        BlockPos centerPos = BlockPos.containing(center);
        int blockRadius = (int) Math.ceil(radius);

        for (BlockPos pos : BlockPos.betweenClosed(
                centerPos.offset(-blockRadius, -blockRadius, -blockRadius),
                centerPos.offset(blockRadius, blockRadius, blockRadius)
        )) {
            BlockState state = level.getBlockState(pos);

            // Only unpowered buttons are pressed. The scheduled tick lets the button's own tick
            // release it after 20 ticks.
            if (state.getBlock() instanceof ButtonBlock && state.hasProperty(ButtonBlock.POWERED) && !state.getValue(ButtonBlock.POWERED)) {
                level.setBlock(pos, state.setValue(ButtonBlock.POWERED, true), 3);
                level.scheduleTick(pos, state.getBlock(), 20);
            }

            // Levers and trapdoors flip each time, so a second wind burst in range switches them
            // back.
            if (state.getBlock() instanceof LeverBlock && state.hasProperty(LeverBlock.POWERED)) {
                level.setBlock(pos, state.setValue(LeverBlock.POWERED, !state.getValue(LeverBlock.POWERED)), 3);
            }

            // A door's halves share one state, so only its lower half is toggled, unless that half
            // lies below the scanned cube.
            if (state.getBlock() instanceof DoorBlock && state.hasProperty(DoorBlock.OPEN)
                    && (state.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER || pos.getY() == centerPos.getY() - blockRadius)) {
                level.setBlock(pos, state.setValue(DoorBlock.OPEN, !state.getValue(DoorBlock.OPEN)), 3);
            }

            if (state.getBlock() instanceof TrapDoorBlock && state.hasProperty(TrapDoorBlock.OPEN)) {
                level.setBlock(pos, state.setValue(TrapDoorBlock.OPEN, !state.getValue(TrapDoorBlock.OPEN)), 3);
            }
        }
    }

    /**
     * Casts a ray from the eyes along the look direction for 28, 42 or 64 blocks by level. Returns
     * false when nothing is hit or the player already stands at the hit point.
     */
    private static boolean performGrapple(Player player, int grappleLevel) {
        Level level = player.level();

        double maxRange = switch (grappleLevel) {
            case 1 -> 28.0D;
            case 2 -> 42.0D;
            default -> 64.0D;
        };

        Vec3 start = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 end = start.add(look.scale(maxRange));

        // Only block collision shapes stop the ray, and fluids are passed through.
        BlockHitResult hit = level.clip(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));

        if (hit.getType() == HitResult.Type.MISS) {
            return false;
        }

        Vec3 hitPos = hit.getLocation();
        Vec3 playerPos = player.position();

        // Distance is measured from the feet, not the eyes, so the hit point's height relative to
        // the feet affects which grapple type is used.
        double distance = hitPos.distanceTo(playerPos);
        Vec3 direction = hitPos.subtract(playerPos);

        // Guards the normalize below against a zero-length vector.
        if (direction.lengthSqr() < 0.000001D) {
            return false;
        }

        direction = direction.normalize();

        if (distance <= CLOSE_GRAPPLE_DISTANCE) {
            applyCloseGrappleLunge(player, direction, player.getDeltaMovement(), grappleLevel);
            // Clearing the fall distance means a lunge out of a fall neither deals fall damage
            // from the earlier drop nor counts as a smash afterward.
            player.fallDistance = 0.0F;
        } else {
            /*
             * Start slightly in front of the player's eyes, not at waist height.
             */
            Vec3 launchOrigin = player.getEyePosition().add(player.getLookAngle().scale(0.60D));

            // Replaces any earlier entry for this player, so a player has at most one long
            // grapple.
            ACTIVE_GRAPPLES.put(
                    player.getUUID(),
                    new ActiveGrapple(
                            launchOrigin,
                            hitPos,
                            grappleLevel,
                            level.getGameTime(),
                            false
                    )
            );

            // The advancement tracking starts here and is settled only by stopGrapple.
            SWING_ADVANCEMENT_STARTS.put(player.getUUID(), player.position());
            SWING_ADVANCEMENT_GROUNDED.put(player.getUUID(), player.onGround());

            double grappleDistance = player.position().distanceTo(hitPos);

            if (grappleDistance >= LONG_GRAPPLE_ADVANCEMENT_DISTANCE
                    && player instanceof ServerPlayer serverPlayer) {
                CadenceAdvancements.grant(serverPlayer, CadenceAdvancements.HOOK_LINE_AND_SINKER, "land_long_grapple");
            }

            if (player instanceof ServerPlayer serverPlayer) {
                GrappleStartPayload payload = new GrappleStartPayload(
                        player.getUUID(),
                        launchOrigin,
                        hitPos,
                        hit.getBlockPos(),
                        hit.getDirection()
                );

                // The start payload goes to the grappling player and to every player tracking
                // them, so all of them can draw the line.
                PacketDistributor.sendToPlayer(serverPlayer, payload);
                PacketDistributor.sendToPlayersTrackingEntity(player, payload);
            }
        }

        // Both grapple types change velocity on the server, so both mark the player for a velocity
        // sync.
        player.hasImpulse = true;
        player.hurtMarked = true;

        level.playSound(
                null,
                player.getX(),
                player.getY() + 1.0D,
                player.getZ(),
                SoundEvents.CHAIN_PLACE,
                SoundSource.PLAYERS,
                1.0F,
                1.15F
        );

        level.playSound(
                null,
                player.getX(),
                player.getY() + 1.0D,
                player.getZ(),
                SoundEvents.TRIDENT_THROW,
                SoundSource.PLAYERS,
                0.65F,
                0.82F
        );

        level.playSound(
                null,
                player.getX(),
                player.getY() + 1.0D,
                player.getZ(),
                SoundEvents.COPPER_BULB_TURN_ON,
                SoundSource.PLAYERS,
                0.55F,
                1.35F
        );

        level.playSound(
                null,
                player.getX(),
                player.getY() + 1.0D,
                player.getZ(),
                SoundEvents.WIND_CHARGE_THROW,
                SoundSource.PLAYERS,
                0.35F,
                1.15F
        );

        return true;
    }

    /**
     * Example: level 1 with direction (0,0,1) and velocity (0.2,-0.1,0.3) gives
     * (0.07,-0.015,1.055). Most vertical momentum is dropped, while horizontal running speed
     * carries over at 35%.
     */
    private static void applyCloseGrappleLunge(Player player, Vec3 direction, Vec3 currentVelocity, int grappleLevel) {
        double strength = switch (grappleLevel) {
            case 1 -> 0.95D;
            case 2 -> 1.15D;
            default -> 1.35D;
        };

        /*
         * Momentum lunge:
         * direction controls where to go,
         * currentVelocity slightly preserves running speed/falling flow.
         */
        Vec3 lungeVelocity = direction.scale(strength).add(
                currentVelocity.x * 0.35D,
                currentVelocity.y * 0.15D,
                currentVelocity.z * 0.35D
        );

        player.setDeltaMovement(lungeVelocity);
    }

    /**
     * Runs once per server tick for the grappling player, either pulling them toward the anchor or
     * holding them near it once close.
     */
    private static void tickActiveGrapple(ItemStack stack, Level level, Player player) {
        UUID playerId = player.getUUID();
        ActiveGrapple grapple = ACTIVE_GRAPPLES.get(playerId);

        if (grapple == null) {
            return;
        }

        // The grapple ends as soon as the player dies or is removed, or when the main hand no
        // longer holds a Pendulum.
        if (!player.isAlive() || player.isRemoved() || !(player.getMainHandItem().getItem() instanceof PendulumItem)) {
            stopGrapple(player);
            return;
        }

        Vec3 toAnchor = grapple.anchor().subtract(player.position());
        double distance = toAnchor.length();
        // A zero direction at the anchor keeps normalize from running on a zero vector.
        Vec3 direction = distance < 0.001D ? Vec3.ZERO : toAnchor.normalize();
        Vec3 currentVelocity = player.getDeltaMovement();

        // Touching the ground at any point during the grapple rules out the swing advancement for
        // this attempt.
        if (player.onGround()) {
            SWING_ADVANCEMENT_GROUNDED.put(playerId, true);
        }

        // The rest point lies GRAPPLE_REST_DISTANCE from the anchor on the line toward the player.
        // A player exactly at the anchor is placed below it.
        if (distance <= GRAPPLE_SETTLE_DISTANCE) {
            Vec3 anchorToPlayer = player.position().subtract(grapple.anchor());

            Vec3 restDirection;

            if (anchorToPlayer.lengthSqr() < 0.000001D) {
                restDirection = new Vec3(0.0D, -1.0D, 0.0D);
            } else {
                restDirection = anchorToPlayer.normalize();
            }

            Vec3 desiredPosition = grapple.anchor().add(restDirection.scale(GRAPPLE_REST_DISTANCE));
            Vec3 correction = desiredPosition.subtract(player.position());

            // Keeps 18% of current velocity and adds 22% of the gap. Example: a player still and
            // 3.0 blocks below the anchor is 0.7 short of rest, so they get 0.154 upward toward
            // the anchor.
            Vec3 settledVelocity = currentVelocity
                    .scale(0.18D)
                    .add(correction.scale(0.22D));

            // Within 0.05 blocks of the rest point, motion is stopped entirely so the player does
            // not jitter.
            if (correction.lengthSqr() < 0.0025D) {
                settledVelocity = Vec3.ZERO;
            }

            player.setDeltaMovement(settledVelocity);

            player.hasImpulse = true;
            player.hurtMarked = true;
            player.fallDistance = 0.0F;

            /*
             * Once settled, slowly build Flow each tick.
             */
            gainFlow(stack, 1);
            return;
        }

        // Level 1 pulls 0.12, level 2 pulls 0.18, and any higher level pulls 0.24 blocks per tick
        // toward the anchor.
        double pullStrength = switch (grapple.level()) {
            case 1 -> 0.12D;
            case 2 -> 0.18D;
            default -> 0.24D;
        };

        /*
         * Damp the current momentum and pull toward the anchor.
         *
         * No forced gravity is added here.
         * The player's normal falling velocity is the gravity.
         */
        Vec3 addedPull = direction.scale(pullStrength);

        // Example: at level 1 with the anchor straight above and velocity -0.5, the vertical
        // motion becomes -0.45 plus 0.12, which is -0.33.
        player.setDeltaMovement(
                currentVelocity.x * 0.93D + addedPull.x,
                currentVelocity.y * 0.90D + addedPull.y,
                currentVelocity.z * 0.93D + addedPull.z
        );

        player.hasImpulse = true;
        player.hurtMarked = true;
        // Clearing fall distance on every pulling tick means landing after a grapple deals no fall
        // damage from before it, and no grapple fall counts as a smash.
        player.fallDistance = 0.0F;
    }

    /**
     * Decides whether a swing had something to hit. A candidate must be alive, not a spectator and
     * in line of sight. Its box center must be within 4.5 blocks of the eyes, and the look
     * direction's dot product toward it must exceed 0.55, a cone of roughly 57 degrees around the
     * look.
     */
    private static boolean hasNearbyAttackTarget(Player player) {
        Vec3 eyePosition = player.getEyePosition();
        Vec3 lookDirection = player.getLookAngle();
        double range = 4.5D;

        // The box is stretched along the look vector and then padded by 1.5 on every side, so it
        // only narrows the candidates before the exact distance and angle test.
        var searchArea = player.getBoundingBox()
                .expandTowards(lookDirection.scale(range))
                .inflate(1.5D);

        List<LivingEntity> nearbyEntities = player.level().getEntitiesOfClass(
                LivingEntity.class,
                searchArea,
                entity -> entity != player
                        && entity.isAlive()
                        && !entity.isSpectator()
                        && player.hasLineOfSight(entity)
        );

        for (LivingEntity target : nearbyEntities) {
            Vec3 targetPosition = target.getBoundingBox().getCenter();
            Vec3 directionToTarget = targetPosition.subtract(eyePosition).normalize();
            double dot = lookDirection.dot(directionToTarget);

            if (dot > 0.55D && eyePosition.distanceTo(targetPosition) <= range) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns 0 when the enchantment is not in the registry, so a missing enchantment behaves like
     * an unenchanted stack.
     */
    private static int getCustomEnchantmentLevel(Player player, ItemStack stack, ResourceLocation enchantmentId) {
        Holder<Enchantment> enchantment = player.registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(enchantmentId)
                .orElse(null);

        if (enchantment == null) {
            return 0;
        }

        return stack.getEnchantments().getLevel(enchantment);
    }

    /**
     * Same lookup as getCustomEnchantmentLevel, but with the vanilla namespace applied to the
     * given path.
     */
    private static int getVanillaEnchantmentLevel(Player player, ItemStack stack, String enchantmentName) {
        Holder<Enchantment> enchantment = player.registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(ResourceLocation.withDefaultNamespace(enchantmentName))
                .orElse(null);

        if (enchantment == null) {
            return 0;
        }

        return stack.getEnchantments().getLevel(enchantment);
    }

    private static int getFlow(ItemStack stack) {
        // A stack with no Flow component reads as 0.
        return stack.getOrDefault(ModDataComponents.FLOW.get(), 0);
    }

    private static void setFlow(ItemStack stack, int amount) {
        // Every write is clamped to the range 0 to MAX_FLOW; example: 498 plus 4 is stored as 500,
        // and a negative total is stored as 0.
        stack.set(ModDataComponents.FLOW.get(), Math.max(0, Math.min(MAX_FLOW, amount)));
    }

    private static void addFlow(ItemStack stack, int amount) {
        setFlow(stack, getFlow(stack) + amount);
    }

    private static void gainFlow(ItemStack stack, int amount) {
        addFlow(stack, amount);
    }

    private static void resetFlow(ItemStack stack) {
        setFlow(stack, 0);
    }

    private static boolean hasActiveGrapple(Player player) {
        return ACTIVE_GRAPPLES.containsKey(player.getUUID());
    }

    /**
     * Removes the entry first, so hasActiveGrapple is false before the advancement check and the
     * stop payload.
     */
    private static void stopGrapple(Player player) {
        ACTIVE_GRAPPLES.remove(player.getUUID());

        if (player instanceof ServerPlayer serverPlayer) {
            // The advancement is only settled for server players; for other players its map
            // entries are left in place.
            finishSwingAdvancementAttempt(player);

            GrappleStopPayload payload = new GrappleStopPayload(player.getUUID());

            PacketDistributor.sendToPlayer(serverPlayer, payload);
            PacketDistributor.sendToPlayersTrackingEntity(player, payload);
        }
    }

    public static boolean isPlayerGrappling(UUID playerId) {
        return ACTIVE_GRAPPLES.containsKey(playerId);
    }

    /**
     * True only when an entry exists and its attached flag is set.
     */
    public static boolean isGrappleAttached(UUID playerId) {
        ActiveGrapple grapple = ACTIVE_GRAPPLES.get(playerId);
        return grapple != null && grapple.attached();
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // The renderer is built on first request and reused after that.
        consumer.accept(new GeoRenderProvider() {
            private PendulumRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                if (renderer == null) {
                    renderer = new PendulumRenderer();
                }

                return renderer;
            }
        });
    }

    /**
     * No animation controllers are registered.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }

    @Override
    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        // An enchantment holder without a registry key yields null, which never matches breach and
        // falls through to the default rule.
        ResourceLocation enchantmentId = enchantment.unwrapKey()
                .map(key -> key.location())
                .orElse(null);

        if (ResourceLocation.withDefaultNamespace("breach").equals(enchantmentId)) {
            return false;
        }

        return super.supportsEnchantment(stack, enchantment);
    }

    private static void playPendulumHitSound(Level level, LivingEntity target) {
        double x = target.getX();
        double y = target.getY() + target.getBbHeight() * 0.5D;
        double z = target.getZ();

        level.playSound(
                null,
                x,
                y,
                z,
                SoundEvents.MACE_SMASH_GROUND,
                SoundSource.PLAYERS,
                0.95F,
                1.10F
        );

        level.playSound(
                null,
                x,
                y,
                z,
                SoundEvents.CHAIN_PLACE,
                SoundSource.PLAYERS,
                0.40F,
                1.55F
        );

        level.playSound(
                null,
                x,
                y,
                z,
                SoundEvents.COPPER_BULB_TURN_ON,
                SoundSource.PLAYERS,
                0.25F,
                1.60F
        );

        level.playSound(
                null,
                x,
                y,
                z,
                SoundEvents.IRON_TRAPDOOR_CLOSE,
                SoundSource.PLAYERS,
                0.18F,
                1.75F
        );
    }

    /**
     * Grants the swing advancement when the grapple lasted without touching the ground and covered
     * at least SWING_TIME_DISTANCE. Both tracking entries are removed either way.
     */
    private static void finishSwingAdvancementAttempt(Player player) {
        UUID playerId = player.getUUID();

        Vec3 startPosition = SWING_ADVANCEMENT_STARTS.remove(playerId);
        // A missing grounded entry defaults to true, so no advancement is granted without a
        // recorded launch.
        boolean touchedGround = SWING_ADVANCEMENT_GROUNDED.getOrDefault(playerId, true);

        SWING_ADVANCEMENT_GROUNDED.remove(playerId);

        if (startPosition == null || touchedGround) {
            return;
        }

        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        // Only the straight-line distance between launch and release counts, not the path actually
        // swung.
        double distanceTravelled = startPosition.distanceTo(player.position());

        if (distanceTravelled >= SWING_TIME_DISTANCE) {
            CadenceAdvancements.grant(serverPlayer, CadenceAdvancements.SWING_TIME, "complete_grapple_swing");
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);

        // Flow is read from the stack's component, so each stack shows its own count.
        int flow = getFlow(stack);

        tooltip.add(Component.literal("A mechanical weapon that rewards rhythm over force.")
                .withStyle(ChatFormatting.GRAY));

        tooltip.add(Component.empty());

        tooltip.add(Component.literal("Successful attacks build ")
                .withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("Flow").withStyle(ChatFormatting.LIGHT_PURPLE))
                .append(Component.literal(".").withStyle(ChatFormatting.DARK_GRAY)));

        tooltip.add(Component.literal("Missing an attack resets it.")
                .withStyle(ChatFormatting.DARK_GRAY));

        tooltip.add(Component.empty());

        tooltip.add(Component.literal("Flow: " + flow + "/" + MAX_FLOW)
                .withStyle(ChatFormatting.GOLD));

        // Shown only at the clamp value MAX_FLOW, which setFlow never exceeds.
        if (flow >= MAX_FLOW) {
            tooltip.add(Component.literal("♪ In Sync ♪")
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        }
    }

    /**
     * startTick is the tick the swing was first seen. hadPossibleTarget is the result of
     * hasNearbyAttackTarget on that tick.
     */
    private record PendingAttack(long startTick, boolean hadPossibleTarget) {
    }

    /**
     * anchor is the block hit point that tickActiveGrapple pulls toward. level is the grapple
     * enchantment level at launch, which picks the pull strength.
     */
    private record ActiveGrapple(Vec3 origin, Vec3 anchor, int level, long startTick, boolean attached) {
    }
}
