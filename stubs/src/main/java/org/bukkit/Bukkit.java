// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    public static void setServer(Server s) { server = s; }

    public static World getWorld(String name) { return server.getWorld(name); }
}
