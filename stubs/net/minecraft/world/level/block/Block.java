// A stand-in for Minecraft's Block, holding only what Cadence and the stand-in host call.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class Block {
    private final String name;
    private final boolean hasCollision;
    private final BlockState defaultState;

    public Block(String name, boolean hasCollision, BooleanProperty... properties) {
        this.name = name;
        this.hasCollision = hasCollision;
        Map<BooleanProperty, Boolean> values = new LinkedHashMap<>();
        for (BooleanProperty property : properties) {
            values.put(property, false);
        }
        this.defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /**
     * Whether a ray with ClipContext.Block.COLLIDER stops at this block.
     */
    public boolean hasCollision() {
        return hasCollision;
    }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + name + "}";
    }
}
