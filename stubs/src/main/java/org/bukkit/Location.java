// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

public class Location {
    private final World world;
    private final double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    /**
     * Prints only x, y, z and any world other than world, unlike Bukkit's fuller toString.
     */
    @Override
    public String toString() { return x + ", " + y + ", " + z + (world == Bukkit.getWorld("world") ? "" : " in " + world); }
}
