// Stand-in for the game's Inventory: 36 slots; a stack goes into the first empty one.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public Inventory() {
        super(36);
    }

    public boolean m_36054_(ItemStack stack) {
        for (int i = 0; i < m_6643_(); i++) {
            if (m_8020_(i).m_41619_()) {
                setItem(i, stack);
                return true;
            }
        }
        return false;
    }
}
