// A stand-in for Minecraft's LeverBlock, holding only what Cadence and the stand-in host call.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LeverBlock extends Block {
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");

    public LeverBlock(String name) {
        super(name, false, POWERED);
    }
}
