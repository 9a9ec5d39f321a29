// A stand-in for Minecraft's DoorBlock, holding only what Cadence and the stand-in host call.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class DoorBlock extends Block {
    public static final EnumProperty<DoubleBlockHalf> HALF = EnumProperty.create("half", DoubleBlockHalf.class);
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    public DoorBlock(String name) {
        super(name, true, HALF, OPEN);
        registerDefaultState(defaultBlockState().setValue(HALF, DoubleBlockHalf.LOWER));
    }

    /**
     * A door's two halves keep one state: a half takes the change of the other half of its door.
     */
    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState) {
        DoubleBlockHalf half = state.getValue(HALF);
        boolean otherHalf = direction == (half == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN)
                && neighborState.getBlock() instanceof DoorBlock && neighborState.getValue(HALF) != half;
        return otherHalf ? neighborState.setValue(HALF, half) : state;
    }
}
