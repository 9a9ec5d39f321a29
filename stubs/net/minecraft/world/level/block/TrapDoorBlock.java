// A stand-in for Minecraft's TrapDoorBlock, holding only what Cadence and the stand-in host call.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class TrapDoorBlock extends Block {
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    public TrapDoorBlock(String name) {
        super(name, true, OPEN);
    }
}
