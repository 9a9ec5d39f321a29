// A stand-in for Minecraft's Block, holding only what Cadence and the stand-in host call.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final String name;
    private final boolean hasCollision;
    private BlockState defaultState;

    public Block(String name, boolean hasCollision, Property<?>... properties) {
        this.name = name;
        this.hasCollision = hasCollision;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.getPossibleValues().get(0));
        }
        this.defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    /**
     * This block's state once the neighbour in the given direction has changed to neighborState.
     */
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState) {
        return state;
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
