// A stand-in for Minecraft's Blocks, holding only the blocks Cadence and its tests use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", false);
    public static final Block WATER = new Block("water", false);
    public static final Block STONE = new Block("stone", true);
    public static final Block ANVIL = new AnvilBlock("anvil");
    public static final Block JUKEBOX = new JukeboxBlock("jukebox");
    public static final Block STONE_BUTTON = new ButtonBlock("stone_button");
    public static final Block LEVER = new LeverBlock("lever");
    public static final Block OAK_DOOR = new DoorBlock("oak_door");
    public static final Block OAK_TRAPDOOR = new TrapDoorBlock("oak_trapdoor");

    private Blocks() {
    }
}
