// A stand-in for Minecraft's BlockEntity, holding only what Cadence and the stand-in host call.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected final BlockPos worldPosition;
    protected Level level;
    private int changes;

    protected BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /**
     * Counts the times the block entity was marked as changed, the host's record of a save request.
     */
    public void setChanged() {
        changes++;
    }

    public int getChanges() {
        return changes;
    }
}
