// A stand-in for Minecraft's client Main: loads the mod, starts the integrated server, joins "Dev" and runs one second of game.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger(Main.class);
    private static MinecraftServer server;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer game = start();
        Minecraft minecraft = Minecraft.getInstance();
        for (int tick = 0; tick < 20; tick++) {
            game.tickServer();
            minecraft.tick();
            minecraft.render(0.5F);
        }
        LOGGER.info("Ran {} server ticks; {} is at game time {}", game.getTickCount(), minecraft.player.getGameProfile().getName(), minecraft.level.getGameTime());
        LOGGER.info("Stopping!");
    }

    /**
     * The running game, started on the first call: the client, the loaded mod, the integrated
     * server and its local player Dev.
     */
    public static synchronized MinecraftServer start() throws Exception {
        if (server != null) {
            return server;
        }
        LOGGER.info("Loading mods");
        Minecraft minecraft = new Minecraft();
        ModLoader.load();
        server = new MinecraftServer();
        LOGGER.info("Starting integrated server");
        server.start();
        ServerPlayer dev = newPlayer("Dev");
        minecraft.joinLocalPlayer(dev);
        server.getPlayerList().placeNewPlayer(dev);
        LOGGER.info("Dev joined the game");
        return server;
    }

    /**
     * Joins another player by name, with the offline UUID of that name, at the world origin.
     */
    public static ServerPlayer join(String name) throws Exception {
        ServerPlayer player = newPlayer(name);
        start().getPlayerList().placeNewPlayer(player);
        return player;
    }

    private static ServerPlayer newPlayer(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return new ServerPlayer(server, server.overworld(), new GameProfile(uuid, name));
    }
}
