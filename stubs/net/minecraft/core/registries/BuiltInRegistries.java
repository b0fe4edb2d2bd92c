// Stand-in for Minecraft, not the real code.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();

    static {
        // Only four items and three mob types exist here, unlike Minecraft's full vanilla
        // registries.
        for (String food : new String[] {"spider_eye", "apple", "bread", "carrot"}) {
            ITEM.register(food, new Item());
        }
        ENTITY_TYPE.register("zombie", EntityType.ZOMBIE);
        ENTITY_TYPE.register("skeleton", EntityType.SKELETON);
        ENTITY_TYPE.register("creeper", EntityType.CREEPER);
    }
}
