// A stand-in for Minecraft's AnvilBlock, holding only what Cadence and the stand-in host call.
package net.minecraft.world.level.block;

public class AnvilBlock extends Block {
    public AnvilBlock(String name) {
        super(name, true);
    }
}
