// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {
    Item dropItemNaturally(Location location, ItemStack item);

    boolean createExplosion(Location location, float power);

    boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks);
}
