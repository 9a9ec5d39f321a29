// A stand-in for Minecraft's ClientLevel: the client's copy of the server level's players and game time, and a record of local sounds.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(RegistryAccess registryAccess) {
        super(Level.OVERWORLD, registryAccess, true);
    }

    @Override
    public List<AbstractClientPlayer> players() {
        return players;
    }

    public void addPlayer(AbstractClientPlayer player) {
        players.add(player);
        entities.add(player);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        sounds.add(new PlayedSound(null, x, y, z, sound, source, volume, pitch));
    }

    /**
     * Takes the server level's game time, adds a RemotePlayer for each new server player, drops
     * those who left, and copies every player's state.
     */
    public void syncFrom(ServerLevel server) {
        gameTime = server.getGameTime();
        List<ServerPlayer> serverPlayers = server.players();
        players.removeIf(player -> serverPlayers.stream().noneMatch(other -> other.getUUID().equals(player.getUUID())));
        entities.retainAll(players);
        for (ServerPlayer serverPlayer : serverPlayers) {
            AbstractClientPlayer player = players.stream().filter(p -> p.getUUID().equals(serverPlayer.getUUID())).findFirst().orElse(null);
            if (player == null) {
                player = new RemotePlayer(this, serverPlayer.getGameProfile());
                addPlayer(player);
            }
            player.copyFrom(serverPlayer);
        }
    }
}
