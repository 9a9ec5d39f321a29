// A stand-in for Minecraft's DoorBlock, holding only what Cadence and the stand-in host call.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class DoorBlock extends Block {
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    public DoorBlock(String name) {
        super(name, true, OPEN);
    }
}
