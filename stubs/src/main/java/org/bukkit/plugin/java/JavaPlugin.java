// Stand-in for the Bukkit API, not the real one.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    /**
     * An unnamed logger; Bukkit's plug-in logger prefixes the plug-in name itself.
     */
    private final Logger logger = Logger.getAnonymousLogger();

    public Logger getLogger() { return logger; }

    public void onEnable() {}

    public void onDisable() {}

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
