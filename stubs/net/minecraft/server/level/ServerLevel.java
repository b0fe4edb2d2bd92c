// Stand-in for Minecraft, not the real code.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class ServerLevel extends Level {
    public final Random random = new Random();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, Block> blocks = new HashMap<>();

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    public ServerLevel getLevel() {
        return this;
    }

    /**
     * Builds a new filtered list on each call, where Minecraft's ServerLevel returns its live
     * player list.
     */
    public List<ServerPlayer> players() {
        return this.entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    public List<Entity> getAllEntities() {
        return this.entities;
    }

    public boolean addFreshEntity(Entity entity) {
        entity.level = this;
        return this.entities.add(entity);
    }

    public Block getBlockState(BlockPos pos) {
        return this.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * The flags are ignored here, while Minecraft uses them for block updates and client sync.
     */
    public boolean setBlock(BlockPos pos, Block state, int flags) {
        this.blocks.put(pos, state);
        return true;
    }
}
