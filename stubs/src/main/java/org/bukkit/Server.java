// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    Player getPlayer(String name);

    PluginManager getPluginManager();

    World getWorld(String name);
}
