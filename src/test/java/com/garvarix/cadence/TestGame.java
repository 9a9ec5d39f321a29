package com.garvarix.cadence;

import com.garvarix.cadence.registry.ModDataComponents;
import com.garvarix.cadence.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * The running stand-in game, shared by every test, and the few steps the tests take in it. As a
 * JUnit extension it logs out every player a test joined and lets the client see them leave, so
 * no test hears or draws another's players.
 */
public final class TestGame implements AfterEachCallback {
    private static int joined;

    @Override
    public void afterEach(ExtensionContext context) {
        for (ServerPlayer player : List.copyOf(server().getPlayerList().getPlayers())) {
            if (!player.getGameProfile().getName().equals("Dev")) {
                server().getPlayerList().remove(player);
            }
        }
        client().tick();
    }

    public static MinecraftServer server() {
        try {
            return Main.start();
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    public static Minecraft client() {
        server();
        return Minecraft.getInstance();
    }

    /**
     * A fresh player, alone 1000 blocks from the last one, standing on the ground.
     */
    public static ServerPlayer join() {
        try {
            server();
            joined++;
            ServerPlayer player = Main.join("Tester" + joined);
            player.setPos(joined * 1000 + 0.5D, 64.0D, 0.5D);
            player.setOnGround(true);
            return player;
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    public static ItemStack pendulum(int flow) {
        ItemStack stack = new ItemStack(ModItems.PENDULUM.get());
        stack.set(ModDataComponents.FLOW.get(), flow);
        return stack;
    }

    public static ItemStack hold(ServerPlayer player, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    public static int flow(ItemStack stack) {
        return stack.getOrDefault(ModDataComponents.FLOW.get(), 0);
    }

    public static Holder<Enchantment> enchantment(String id) {
        return server().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(ResourceLocation.parse(id)).orElseThrow();
    }

    /**
     * Server ticks, each followed by a client tick.
     */
    public static void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            server().tickServer();
            client().tick();
        }
    }

    public static boolean earned(ServerPlayer player, String advancement) {
        return player.getAdvancements().getOrStartProgress(server().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("cadence", advancement))).isDone();
    }

    /**
     * The ids of the sounds played in the level since the given count of recorded sounds.
     */
    public static List<String> soundsSince(Level level, int from) {
        return level.sounds.subList(from, level.sounds.size()).stream().map(sound -> sound.sound().getLocation().toString()).toList();
    }
}
