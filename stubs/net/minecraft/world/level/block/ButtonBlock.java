// A stand-in for Minecraft's ButtonBlock, holding only what Cadence and the stand-in host call.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class ButtonBlock extends Block {
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");

    public ButtonBlock(String name) {
        super(name, false, POWERED);
    }
}
