// Stand-in for Minecraft, not the real code.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class Entity {
    public Level level;
    public double x;
    public double y;
    public double z;
    private final EntityType<?> type;
    private final UUID uuid = UUID.randomUUID();
    private float yRot;
    private float xRot;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /**
     * Removes the entity from the level's list at once, whereas Minecraft only marks it removed.
     */
    public void discard() {
        if (this.level instanceof ServerLevel serverLevel) {
            serverLevel.getAllEntities().remove(this);
        }
    }

    public EntityType<?> getType() {
        return this.type;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public float getYRot() {
        return this.yRot;
    }

    public float getXRot() {
        return this.xRot;
    }
}
