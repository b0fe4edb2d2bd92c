// Stand-in for Minecraft, not the real code.
package net.minecraft.server.level;

import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity {
    public final MinecraftServer server;

    public ServerPlayer(MinecraftServer server) {
        super(null, null);
        this.server = server;
    }

    /** Moves the player into the level at absolute coordinates; the relative flags are not used. */
    public void teleportTo(ServerLevel level, double x, double y, double z, Set<?> relative, float yRot, float xRot) {
        this.discard();
        level.addFreshEntity(this);
        this.moveTo(x, y, z, yRot, xRot);
    }
}
