// A stand-in for Minecraft's BooleanProperty, holding only what Cadence and the stand-in host call.
package net.minecraft.world.level.block.state.properties;

public record BooleanProperty(String getName) {
    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }
}
