// Stand-in for Minecraft, not the real code. A block has no other states, so it is its own block state.
package net.minecraft.world.level.block;

public class Block {
    public Block defaultBlockState() {
        return this;
    }

    public boolean is(Block block) {
        return this == block;
    }

    public boolean isAir() {
        return this == Blocks.AIR;
    }
}
