// Stand-in for Minecraft, not the real code.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * Each of these builds a plain Mob, not Minecraft's own mob classes.
     */
    public static final EntityType<Mob> ZOMBIE = new EntityType<>(Mob::new);
    public static final EntityType<Mob> SKELETON = new EntityType<>(Mob::new);
    public static final EntityType<Mob> CREEPER = new EntityType<>(Mob::new);

    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    public T create(Level level) {
        return this.factory.apply(this, level);
    }
}
