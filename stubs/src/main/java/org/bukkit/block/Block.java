// Stand-in for the Bukkit API, not the real one.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public interface Block {
    World getWorld();

    Location getLocation();
}
