// Stand-in for Minecraft, not the real code.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
}
