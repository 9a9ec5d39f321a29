// A stand-in for Minecraft's PlayerList: joins, leaves and respawns players, posting NeoForge's player events.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Adds the player to its level, posts PlayerLoggedInEvent, then StartTracking both ways with
     * each player already there.
     */
    public void placeNewPlayer(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        List<ServerPlayer> others = level.players();
        players.add(player);
        level.addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // Tracking starts here at once, in both directions, with every player already in the
        // level. In NeoForge, StartTracking comes from the chunk map as entities come into a
        // player's view range.
        for (ServerPlayer other : others) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
            NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(other, player));
        }
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.serverLevel().removePlayerImmediately(player);
    }

    /**
     * A new ServerPlayer with the same profile takes the old one's place; keepAllPlayerData is true
     * for a respawn that is not a death.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData) {
        ServerLevel level = player.serverLevel();
        ServerPlayer respawned = new ServerPlayer(server, level, player.getGameProfile());
        respawned.restoreFrom(player, keepAllPlayerData);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, player, !keepAllPlayerData));
        players.set(players.indexOf(player), respawned);
        level.removePlayerImmediately(player);
        level.addFreshEntity(respawned);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned, keepAllPlayerData));
        return respawned;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        // A fresh, empty PlayerAdvancements per UUID; Minecraft loads each player's saved progress
        // from the world.
        return advancements.computeIfAbsent(player.getUUID(), uuid -> new PlayerAdvancements());
    }
}
