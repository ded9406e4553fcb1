// Stand-in for Minecraft 1.20.1's ItemStack: an item (none when empty) and the gun id TACZ keeps in a gun's tag.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class ItemStack {
    private final Object item;
    private final ResourceLocation gunId;

    public ItemStack(Object item, ResourceLocation gunId) {
        this.item = item;
        this.gunId = gunId;
    }

    public Object m_41720_() {
        return item;
    }

    public boolean m_41619_() {
        return item == null;
    }

    public ResourceLocation gunId() {
        return gunId;
    }
}
