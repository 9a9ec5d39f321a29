// A stand-in for Minecraft's Level: blocks, block entities, entities, game time and a record of played sounds, holding only what Cadence and the stand-in host call.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps blocks, block entities and entities in plain in-memory maps and lists, and records sounds
 * and level events in public lists instead of sending them to players as Minecraft does.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final GameRules gameRules = new GameRules();
    private final DamageSources damageSources = new DamageSources();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<LevelEvent> levelEvents = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public abstract List<? extends Player> players();

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Sets the state and, for a block that has one, creates its block entity if none is there.
     * Unless flags hold 16, each neighbour then takes its updateShape answer to the change.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        BlockEntity existing = blockEntities.get(pos);
        BlockEntity created = state.getBlock().newBlockEntity(pos, state);
        if (created == null) {
            blockEntities.remove(pos);
        } else if (existing == null || existing.getClass() != created.getClass()) {
            created.setLevel(this);
            blockEntities.put(pos, created);
        }
        // Only flag 16 is read here. Minecraft also uses flag 1 to notify neighbours and flag 2 to
        // send the change to clients, and it returns false when the state is unchanged.
        if ((flags & 16) == 0) {
            for (Direction direction : Direction.values()) {
                BlockState neighbour = getBlockState(pos.relative(direction));
                BlockState updated = neighbour.getBlock().updateShape(neighbour, direction.getOpposite(), state);
                if (!updated.equals(neighbour)) {
                    setBlock(pos.relative(direction), updated, flags);
                }
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        return entities.add(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /**
     * The nearest player within distance of the point, or any distance when it is negative.
     */
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        // The creative flag is ignored and spectators count here, whereas Minecraft leaves out
        // spectators and, when the flag is true, creative players too.
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player player : players()) {
            double dx = player.getX() - x;
            double dy = player.getY() - y;
            double dz = player.getZ() - z;
            double squared = dx * dx + dy * dy + dz * dz;
            if (squared < best) {
                best = squared;
                nearest = player;
            }
        }
        return nearest;
    }

    /**
     * Walks the block grid from the start to the end and stops at the first block with a collider,
     * at the point and face where the ray enters it.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 delta = context.getTo().subtract(from);
        int x = Mth.floor(from.x);
        int y = Mth.floor(from.y);
        int z = Mth.floor(from.z);
        int stepX = (int) Math.signum(delta.x);
        int stepY = (int) Math.signum(delta.y);
        int stepZ = (int) Math.signum(delta.z);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(delta.x);
        double deltaY = stepY == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(delta.y);
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(delta.z);
        double maxX = stepX == 0 ? Double.MAX_VALUE : deltaX * (stepX > 0 ? x + 1 - from.x : from.x - x);
        double maxY = stepY == 0 ? Double.MAX_VALUE : deltaY * (stepY > 0 ? y + 1 - from.y : from.y - y);
        double maxZ = stepZ == 0 ? Double.MAX_VALUE : deltaZ * (stepZ > 0 ? z + 1 - from.z : from.z - z);
        double travelled = 0.0D;
        Direction face = Direction.getNearest(-delta.x, -delta.y, -delta.z);
        while (travelled <= 1.0D) {
            BlockPos pos = new BlockPos(x, y, z);
            // Every block with a collider counts as a full cube and the context's block and fluid
            // modes are ignored, unlike Minecraft, which tests the chosen shape and can stop at
            // fluids.
            if (getBlockState(pos).getBlock().hasCollision()) {
                return new BlockHitResult(from.add(delta.scale(travelled)), face, pos, false);
            }
            if (maxX <= maxY && maxX <= maxZ) {
                travelled = maxX;
                maxX += deltaX;
                x += stepX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (maxY <= maxZ) {
                travelled = maxY;
                maxY += deltaY;
                y += stepY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                travelled = maxZ;
                maxZ += deltaZ;
                z += stepZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(context.getTo(), Direction.getNearest(delta.x, delta.y, delta.z), BlockPos.containing(context.getTo()));
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    public void levelEvent(int type, BlockPos pos, int data) {
        levelEvents.add(new LevelEvent(type, pos, data));
    }

    public record PlayedSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public record LevelEvent(int type, BlockPos pos, int data) {
    }
}
