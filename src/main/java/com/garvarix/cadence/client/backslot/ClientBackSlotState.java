/*
 * Client-side map from player UUID to a copy of that player's back-slot stack. Setting an empty
 * stack removes the entry, so get returns ItemStack.EMPTY for both absent and empty slots.
 */
package com.garvarix.cadence.client.backslot;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;

public final class ClientBackSlotState {

    private static final Map<UUID, ItemStack> ITEMS = new HashMap<>();

    private ClientBackSlotState() {
    }

    public static void set(UUID playerUuid, ItemStack stack) {
        if (stack.isEmpty()) {
            ITEMS.remove(playerUuid);
            return;
        }

        // A copy is stored, so later changes to the caller's stack don't alter what gets drawn.
        ITEMS.put(playerUuid, stack.copy());
    }

    public static ItemStack get(UUID playerUuid) {
        ItemStack stack = ITEMS.get(playerUuid);
        return stack == null ? ItemStack.EMPTY : stack;
    }

    public static void clear() {
        ITEMS.clear();
    }
}
