// A stand-in for Minecraft's LevelRenderer: records the block-breaking progress shown for each id.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    /**
     * Full sky and block light: the stand-in has no lighting engine.
     */
    public static final int FULL_BRIGHT = 0xF000F0;

    public final Map<Integer, BlockDestruction> destructionProgress = new HashMap<>();

    public static int getLightColor(Level level, BlockPos pos) {
        return FULL_BRIGHT;
    }

    /**
     * A stage from 0 to 9 shows that crack on the block; any other value clears the id's entry.
     */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
        if (progress >= 0 && progress < 10) {
            destructionProgress.put(breakerId, new BlockDestruction(pos, progress));
        } else {
            destructionProgress.remove(breakerId);
        }
    }

    public record BlockDestruction(BlockPos pos, int progress) {
    }
}
