// A stand-in for Minecraft's ServerLevel: ticks its entities and records the particles sent and the block ticks scheduled.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    public final List<SentParticles> particles = new ArrayList<>();
    public final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * The level's live entities, as the game's own: entities added or removed show at once.
     */
    public Iterable<Entity> getAllEntities() {
        return entities;
    }

    public void removePlayerImmediately(ServerPlayer player) {
        entities.remove(player);
    }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        particles.add(new SentParticles(null, type, x, y, z, count, xDist, yDist, zDist, speed));
        // Counts every player here; the game counts only players within range who were sent the
        // packet.
        return players().size();
    }

    public boolean sendParticles(ServerPlayer viewer, ParticleOptions type, boolean longDistance, double x, double y, double z, int count,
                                 double xDist, double yDist, double zDist, double speed) {
        particles.add(new SentParticles(viewer, type, x, y, z, count, xDist, yDist, zDist, speed));
        // Always true; the game returns false for a viewer out of range or in another level.
        return true;
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // Only recorded; nothing here ever runs the block's tick, unlike the game's scheduler.
        scheduledTicks.add(new ScheduledTick(pos, block, getGameTime() + delay));
    }

    /**
     * One tick of game time: every entity ticks, and discarded ones leave the level.
     */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    public record SentParticles(ServerPlayer viewer, ParticleOptions type, double x, double y, double z, int count,
                                double xDist, double yDist, double zDist, double speed) {
    }

    public record ScheduledTick(BlockPos pos, Block block, long triggerTick) {
    }
}
