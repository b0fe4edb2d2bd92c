// Stand-in for Minecraft, not the real code.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Mob is concrete here; Minecraft's is abstract.
 */
public class Mob extends Entity {
    private boolean persistenceRequired;

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return this.persistenceRequired;
    }
}
