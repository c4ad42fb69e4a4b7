// Stand-in for a Bukkit server, not the real one: it loads the plug-in that plugin.yml names into a world,
// reads its console from standard input, routes typed commands, fires events and prints what happens.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.yaml.snakeyaml.Yaml;

/** The server, its plug-in manager and its main world, named "world". */
public class StandInServer implements Server, PluginManager, World {
    private final PrintStream out;
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final List<Consumer<Object>> handlers = new ArrayList<>();
    private final Set<String> commands;
    private final JavaPlugin plugin;

    public static void main(String[] args) throws Exception {
        serve(new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    /** Enables the plug-in, runs each console line, and disables the plug-in at the end of input. */
    public static void serve(BufferedReader in, PrintStream out) throws Exception {
        StandInServer server = new StandInServer(out);
        for (String line; (line = in.readLine()) != null; ) {
            try {
                server.run(line.trim());
            } catch (RuntimeException e) {
                out.println("error: " + e);
            }
        }
        server.plugin.onDisable();
    }

    @SuppressWarnings("unchecked")
    StandInServer(PrintStream out) throws Exception {
        this.out = out;
        Bukkit.setServer(this);
        Map<String, Object> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        commands = ((Map<String, Object>) yml.get("commands")).keySet();
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.getLogger().setUseParentHandlers(false);
        plugin.getLogger().addHandler(new Handler() {
            public void publish(LogRecord record) { out.println("[" + yml.get("name") + "] " + record.getMessage()); }

            public void flush() {}

            public void close() {}
        });
        plugin.onEnable();
    }

    void run(String line) {
        String[] w = line.split(" ");
        if (w[0].endsWith(":")) {
            players.get(w[0].substring(0, w[0].length() - 1)).chat(line.substring(w[0].length()).trim());
        } else if (w[0].equals("join")) {
            StandInPlayer p = new StandInPlayer(w[1], Arrays.asList(w).subList(2, w.length));
            players.put(p.name, p);
            out.println(p.name + " joined at " + p.location);
        } else if (w[0].equals("give")) {
            ItemStack stack = new ItemStack(w[2], Integer.parseInt(w[3]));
            players.get(w[1]).items.add(stack);
            out.println(w[1] + " got " + stack);
        } else if (w[0].equals("move")) {
            StandInPlayer p = players.get(w[1]);
            Location from = p.location;
            Location to = at(w);
            fire(new PlayerMoveEvent(p, from, to));
            // Bukkit decides a move by the event's cancelled state and its to location. Here the
            // move stands only if no handler changed the player's location during the event.
            if (p.location == from) p.location = to;
            out.println(p.name + " is at " + p.location);
        } else if (w[0].equals("place") || w[0].equals("break")) {
            StandInPlayer p = players.get(w[1]);
            Location at = at(w);
            Block block = new Block() {
                public World getWorld() { return at.getWorld(); }

                public Location getLocation() { return at; }
            };
            BlockEvent event = w[0].equals("place") ? new BlockPlaceEvent(block, p) : new BlockBreakEvent(block, p);
            fire(event);
            out.println(p.name + (event.isCancelled() ? "'s " + w[0] + " was cancelled"
                    : w[0].equals("place") ? " placed a block at " + at : " broke a block at " + at));
        } else if (!line.isEmpty()) {
            out.println("unknown action: " + line);
        }
    }

    /** The place that words 2 to 4 of a console line name, in the world that word 5 names, else in "world". */
    Location at(String[] w) {
        World world = w.length > 5 ? new OtherWorld(w[5]) : this;
        return new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
    }

    /** A world other than "world", such as "world_nether": it works as "world" does and is known by its name. */
    class OtherWorld implements World {
        final String name;

        OtherWorld(String name) { this.name = name; }

        public Item dropItemNaturally(Location l, ItemStack item) { return StandInServer.this.dropItemNaturally(l, item); }

        public boolean createExplosion(Location l, float power) { return StandInServer.this.createExplosion(l, power); }

        public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
            return StandInServer.this.createExplosion(new Location(this, x, y, z), power);
        }

        @Override
        public String toString() { return name; }
    }

    void fire(Object event) {
        // Handlers run in registration order with no priorities or ignoreCancelled, unlike
        // Bukkit's EventPriority ordering.
        handlers.forEach(h -> h.accept(event));
    }

    public void registerEvents(Listener listener, Plugin owner) {
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class)) handlers.add(event -> {
                if (m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // Bukkit logs a failing handler and moves on to the next one. Here the
                        // exception ends the line and serve prints it as "error:".
                        throw new RuntimeException(e.getCause());
                    }
                }
            });
        }
    }

    public Player getPlayer(String name) { return players.get(name); }

    public PluginManager getPluginManager() { return this; }

    /**
     * Any other name gives null, including worlds that at creates, whereas Bukkit looks up every
     * loaded world.
     */
    public World getWorld(String name) { return name.equals("world") ? this : null; }

    public Item dropItemNaturally(Location location, ItemStack item) {
        out.println("dropped " + item + " at " + location);
        return new Item() {};
    }

    /**
     * Only prints the explosion and returns true; no blocks or entities are affected.
     */
    public boolean createExplosion(Location l, float power) {
        out.println("explosion of power " + power + " at " + l);
        return true;
    }

    /**
     * setFire and breakBlocks are ignored.
     */
    public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
        return createExplosion(new Location(this, x, y, z), power);
    }

    /** An online player, who is also his own inventory. */
    class StandInPlayer implements Player, PlayerInventory {
        final String name;
        final List<String> permissions;
        final List<ItemStack> items = new ArrayList<>();
        Location location = new Location(StandInServer.this, 0, 64, 0);

        StandInPlayer(String name, List<String> permissions) {
            this.name = name;
            this.permissions = permissions;
        }

        public String getName() { return name; }

        public void sendMessage(String message) { out.println("[to " + name + "] " + message); }

        public boolean hasPermission(String permission) { return permissions.contains(permission); }

        public void setGameMode(GameMode mode) { out.println(name + " is now in " + mode + " mode"); }

        public Location getLocation() { return location; }

        public boolean teleport(Location l) {
            location = new Location(l.getWorld(), l.getX(), l.getY(), l.getZ()); // a new place, even when it's the old one
            out.println(name + " teleported to " + location);
            return true;
        }

        public void chat(String message) {
            if (message.startsWith("/")) {
                performCommand(message.substring(1));
                return;
            }
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message);
            fire(event);
            out.println("<" + name + "> " + event.getMessage());
        }

        public boolean performCommand(String line) {
            String[] w = line.split(" ");
            if (!commands.contains(w[0])) {
                sendMessage("Unknown command: /" + w[0]);
                return false;
            }
            // The result is dropped, whereas Bukkit sends the command's plugin.yml usage when
            // onCommand returns false.
            plugin.onCommand(this, new Command(w[0]), w[0], Arrays.copyOfRange(w, 1, w.length));
            return true;
        }

        public PlayerInventory getInventory() { return this; }

        public World getWorld() { return location.getWorld(); }

        public void setFireTicks(int ticks) { out.println(name + " is on fire for " + ticks + " ticks"); }

        public boolean addPotionEffect(PotionEffect e) {
            out.println(name + " has " + e.getType().getName() + " for " + e.getDuration() + " ticks, amplifier " + e.getAmplifier());
            return true;
        }

        public ItemStack[] getContents() { return items.toArray(new ItemStack[0]); }

        public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
            HashMap<Integer, ItemStack> left = new HashMap<>();
            for (int i = 0; i < stacks.length; i++) {
                // ItemStack here doesn't override equals, so a stack is removed only when it is
                // the very object held, and the whole of it at once. Bukkit matches stacks by type
                // and removes the given amount.
                if (!items.remove(stacks[i])) left.put(i, stacks[i]);
            }
            return left;
        }
    }
}
