// Stand-in for the Bukkit API, not the real one.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public interface Player extends CommandSender {
    String getName();

    void setGameMode(GameMode mode);

    Location getLocation();

    boolean teleport(Location location);

    void chat(String message);

    boolean performCommand(String command);

    PlayerInventory getInventory();

    World getWorld();

    void setFireTicks(int ticks);

    boolean addPotionEffect(PotionEffect effect);
}
