// A stand-in for Minecraft's Property: a named block state property and its values, holding only what Cadence and the stand-in host call.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The values in order; a new block state starts at the first.
     */
    public abstract List<T> getPossibleValues();
}
