// Stand-in for the Bukkit API, not the real one.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {
    ItemStack[] getContents();

    HashMap<Integer, ItemStack> removeItem(ItemStack... items);
}
