/*
 * Awards the penduson advancement to any online player whose main inventory and offhand are filled
 * with Impact Waltz items. A server tick listener runs the check once every 20 ticks and calls
 * CadenceAdvancements.grant for each player who qualifies.
 */
package com.garvarix.cadence.advancement;

import com.garvarix.cadence.registry.ModItems;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class PenduSonAdvancementHandler {
    private static final int CHECK_INTERVAL_TICKS = 20;

    /**
     * Set on first register so that repeated calls never add a second tick listener.
     */
    private static boolean registered;

    private PenduSonAdvancementHandler() {
    }

    public static void register() {
        if (registered) {
            return;
        }

        registered = true;
        NeoForge.EVENT_BUS.addListener(PenduSonAdvancementHandler::onServerTick);
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Tick counts 0, 20 and 40 pass, while counts 1 to 19 return early, which is about once
        // per second at the normal 20 ticks per second.
        if (server.getTickCount() % CHECK_INTERVAL_TICKS != 0) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (hasFullImpactWaltzInventory(player)) {
                CadenceAdvancements.grant(player, CadenceAdvancements.PENDUSON, "fill_inventory");
            }
        }
    }

    // Every main inventory slot and the offhand must hold an Impact Waltz.
    private static boolean hasFullImpactWaltzInventory(ServerPlayer player) {
        // The scan expects the standard 36 main slots; an inventory of any other size fails at
        // once.
        if (player.getInventory().items.size() != 36) {
            return false;
        }

        for (ItemStack stack : player.getInventory().items) {
            if (!isImpactWaltz(stack)) {
                return false;
            }
        }

        // Guards getFirst, which throws on an empty list.
        if (player.getInventory().offhand.isEmpty()) {
            return false;
        }

        ItemStack offhandStack = player.getInventory().offhand.getFirst();
        return isImpactWaltz(offhandStack);
    }

    private static boolean isImpactWaltz(ItemStack stack) {
        // An empty stack never counts, so a single empty slot among the 36 rejects the whole
        // inventory.
        return !stack.isEmpty() && stack.is(ModItems.IMPACT_WALTZ.get());
    }
}
