// Stand-in for Minecraft, not the real code.
package net.minecraft.world.item;

public class ItemStack {
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean isEmpty() {
        return this.item == null;
    }

    public Item getItem() {
        return this.item;
    }
}
