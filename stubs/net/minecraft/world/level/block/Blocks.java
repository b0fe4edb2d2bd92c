// Stand-in for Minecraft, not the real code.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block();
    public static final Block OBSIDIAN = new Block();
    public static final Block STONE = new Block();
}
