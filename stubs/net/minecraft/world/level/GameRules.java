// A stand-in for Minecraft's GameRules, holding only the rules Cadence reads.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/**
 * Every rule starts false here, whatever its Minecraft default, and set skips the change callback
 * that Minecraft runs with the server.
 */
public class GameRules {
    public static final Key<BooleanValue> RULE_KEEPINVENTORY = new Key<>("keepInventory");

    private final Map<Key<?>, BooleanValue> rules = new HashMap<>();

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public BooleanValue getRule(Key<BooleanValue> key) {
        return rules.computeIfAbsent(key, k -> new BooleanValue());
    }

    public record Key<T>(String getId) {
    }

    public static class BooleanValue {
        private boolean value;

        public boolean get() {
            return value;
        }

        public void set(boolean value, net.minecraft.server.MinecraftServer server) {
            this.value = value;
        }
    }
}
