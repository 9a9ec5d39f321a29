/*
 * Keeps each player's back slot consistent across login, tracking, death, cloning and respawn, and
 * tells clients about it. Login, respawn and start-of-tracking events push the stored stack
 * through BackSlotNetworkHandler. On a death without keepInventory, the drops listener takes the
 * stack out of storage and adds it to the death drops, and the clone listener then clears the new
 * entity's slot. In every other clone case the old entity's stored stack is copied to the new one.
 */
package com.garvarix.cadence.backslot;

import com.garvarix.cadence.Cadence;
import com.garvarix.cadence.network.BackSlotNetworkHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class BackSlotEvents {
    /**
     * Set on first register so that each of the five listeners is added only once.
     */
    private static boolean registered;

    private BackSlotEvents() {
    }

    public static void register() {
        if (registered) {
            return;
        }

        registered = true;
        NeoForge.EVENT_BUS.addListener(BackSlotEvents::onPlayerLogin);
        NeoForge.EVENT_BUS.addListener(BackSlotEvents::onStartTracking);
        NeoForge.EVENT_BUS.addListener(BackSlotEvents::onPlayerClone);
        NeoForge.EVENT_BUS.addListener(BackSlotEvents::onLivingDrops);
        NeoForge.EVENT_BUS.addListener(BackSlotEvents::onPlayerRespawn);
    }

    private static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Sends the joining player's slot to the players already tracking them.
            BackSlotNetworkHandler.syncToTrackingPlayers(player);
        }
    }

    private static void onStartTracking(PlayerEvent.StartTracking event) {
        // Direction matters here: the tracking player receives the tracked player's slot, so
        // someone coming into view is drawn with the right back item.
        if (event.getEntity() instanceof ServerPlayer trackingPlayer && event.getTarget() instanceof ServerPlayer trackedPlayer) {
            BackSlotNetworkHandler.syncToPlayer(trackingPlayer, trackedPlayer);
        }
    }

    // The back slot only survives death when keepInventory is on; otherwise it was already dropped.
    private static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getOriginal() instanceof ServerPlayer oldPlayer && event.getEntity() instanceof ServerPlayer newPlayer) {
            boolean keepInventory = newPlayer.level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY);
            if (event.isWasDeath() && !keepInventory) {
                BackSlotStorage.clear(newPlayer);
            } else {
                // Covers deaths with keepInventory and clones that are not deaths, so the new
                // entity holds the same stack as the old one.
                BackSlotStorage.set(newPlayer, BackSlotStorage.get(oldPlayer));
            }
        }
    }

    private static void onLivingDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        boolean keepInventory = player.level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY);
        if (keepInventory) {
            return;
        }

        // take both reads and removes the entry, so the same item cannot be dropped here and also
        // carried over by the clone listener.
        ItemStack backStack = BackSlotStorage.take(player);
        // Synced even when the slot was already empty, so tracking clients stop drawing a back
        // item on the dead player.
        BackSlotNetworkHandler.syncToTrackingPlayers(player);
        if (backStack.isEmpty()) {
            return;
        }

        // The item is spawned half a block above the player's position and added to the event's
        // drop list alongside the rest of the death drops.
        ItemEntity droppedItem = new ItemEntity(player.level(), player.getX(), player.getY() + 0.5D, player.getZ(), backStack);
        droppedItem.setDefaultPickUpDelay();
        event.getDrops().add(droppedItem);
        Cadence.LOGGER.debug("Dropped {} from {}'s back slot", backStack.getHoverName().getString(), player.getGameProfile().getName());
    }

    private static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Respawn produces a new player entity, so tracking players are sent its slot state
            // again.
            BackSlotNetworkHandler.syncToTrackingPlayers(player);
        }
    }
}
