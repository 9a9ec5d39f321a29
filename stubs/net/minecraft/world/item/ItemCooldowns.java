// A stand-in for Minecraft's ItemCooldowns, holding only what Cadence and the stand-in host call.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> remainingTicks = new HashMap<>();

    public void addCooldown(Item item, int ticks) {
        remainingTicks.put(item, ticks);
    }

    public boolean isOnCooldown(Item item) {
        return remainingTicks.getOrDefault(item, 0) > 0;
    }

    public int getRemainingTicks(Item item) {
        return remainingTicks.getOrDefault(item, 0);
    }

    public void tick() {
        remainingTicks.replaceAll((item, ticks) -> ticks - 1);
        remainingTicks.values().removeIf(ticks -> ticks <= 0);
    }
}
