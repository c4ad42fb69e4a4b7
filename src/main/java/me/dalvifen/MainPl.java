/*
 * Bukkit plugin offering permission-gated commands that act on one online target player, plus
 * event handlers that apply the effects some of those commands switch on. onCommand tests the
 * command name against each block in turn. Each block checks a specific permission node or the
 * wildcard dalvifen.*, then the argument count, then that the player named in args[0] is online,
 * and only then acts. Four commands toggle a player's name in a list (frozen, gib, buildExplode,
 * breakExplode), and the matching handler looks up the event player's name in that list on every
 * move, chat, place or break. The other commands act at once through teleports, forced chat or
 * commands, messages, fire, potion effects or explosions.
 */
package me.dalvifen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class MainPl extends JavaPlugin implements Listener {
    /**
     * Buffer for /forcechat, used only within one command call: each word is appended with a
     * leading space, then the buffer is reset to "" after the chat is sent, e.g. args
     * {"Steve","hi","all"} builds " hi all".
     */
    String message = "";
    /**
     * Names of frozen players, added and removed by /freeze and read by onMovement on every move
     * event; entries are keyed by getName(), so the toggle follows the name string.
     */
    List<String> frozen = new ArrayList<String>();
    /**
     * Wrapped as a synchronized list because onChat reads it from AsyncPlayerChatEvent, which can
     * fire off the main server thread while /gibberish changes it on the main thread.
     */
    List<String> gib = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Names whose block placements explode instead, toggled by /buildexplode and read by onBuild.
     */
    List<String> buildExplode = new ArrayList<String>();
    /**
     * Names whose block breaks explode instead, toggled by /breakexplode and read by onBreak.
     */
    List<String> breakExplode = new ArrayList<String>();

    @Override
    public void onEnable(){
        getLogger().info("Enabled DalviFen V1.0.0 by SampleDev");
        // Registers this instance as the listener for its own @EventHandler methods; without it
        // the toggle commands would still record names but nothing would react to them.
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable(){
        getLogger().info("Disabled DalviFen V1.0.0 by SampleDev");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
        // The sender is treated as a player for every permission check and reply below.
        Player p = (Player) sender;
        // The target is resolved once from the first argument, before the command is known; it is
        // null when there are no arguments or no such player is online. Every branch checks the
        // argument count first, so "/freeze" alone shows usage rather than "not online".
        Player t = args.length > 0 ? Bukkit.getServer().getPlayer(args[0]) : null;

        // Freeze Player
        if (cmd.getName().equalsIgnoreCase("freeze")) {
            // Either the command's own node or the wildcard dalvifen.* is enough; each command
            // repeats this same two-node check with its own node name.
            if(!p.hasPermission("dalvifen.freeze") && !p.hasPermission("dalvifen.*")){
                p.sendMessage(ChatColor.RED + "[DalviFen] Invalid permissions to do that!");
            }else {
                if(args.length != 1){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+"Usage: /freeze [playerName]");
                }else if (t == null){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+" That player is not online!");
                }else if (frozen.contains(t.getName())){
                    frozen.remove(t.getName());
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.GREEN+t.getName()+ChatColor.RED+" successfully unfrozen!");
                }else {
                    frozen.add(t.getName());
                    p.sendMessage(ChatColor.AQUA + "[DalviFen] " + ChatColor.GREEN + t.getName() + ChatColor.RED + " is now frozen. To unfreeze, type " + ChatColor.GOLD + "/freeze " + t.getName());
                }
            }
        }


        // Drop player from the sky
        if (cmd.getName().equalsIgnoreCase("drop")) {
            if(!p.hasPermission("dalvifen.drop") && !p.hasPermission("dalvifen.*")){
                p.sendMessage(ChatColor.RED + "[DalviFen] Invalid permissions to do that!");
            }else {
                if(args.length != 1){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+"Usage: /drop [playerName]");
                }else if (t == null){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+" That player is not online!");
                }else {
                    // Survival mode is forced first so the target cannot stay airborne by flying
                    // and takes fall damage.
                    t.setGameMode(GameMode.SURVIVAL);
                    Location currLoc = t.getLocation();
                    double toX = currLoc.getX();
                    // Same X and Z, 100 blocks higher in the same world, e.g. Y 64 becomes 164.
                    double toY = currLoc.getY() + 100;
                    double toZ = currLoc.getZ();
                    Location toLoc = new Location(currLoc.getWorld(), toX, toY, toZ);
                    t.teleport(toLoc);
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.GREEN+t.getName()+ChatColor.RED+" was dropped from the sky");
                }
            }
        }


        // Force chat
        if (cmd.getName().equalsIgnoreCase("forcechat")) {
            if(!p.hasPermission("dalvifen.forcechat") && !p.hasPermission("dalvifen.*")){
                p.sendMessage(ChatColor.RED + "[DalviFen] Invalid permissions to do that!");
            }else {
                // At least two arguments: the player name plus one or more words of the message.
                if(args.length < 2){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+"Usage: /forcechat [playerName] [message]");
                }else if (t == null){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+" That player is not online!");
                }else {
                    for (int i = 1; i < args.length; i++) { // Allows for sentences
                        System.out.print(args[i]);
                        message += " " + args[i];
                    }
                    // The target sends the text as if they had typed it.
                    t.chat(message);
                    // Reset so the next /forcechat does not carry over these words.
                    message = "";
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.GREEN+t.getName()+ChatColor.RED+" was forced to chat.");
                }
            }
        }


        // Force use command
        if (cmd.getName().equalsIgnoreCase("forcecmd")) {
            if(!p.hasPermission("dalvifen.forcecmd") && !p.hasPermission("dalvifen.*")){
                p.sendMessage(ChatColor.RED + "[DalviFen] Invalid permissions to do that!");
            }else {
                // Exactly two arguments, so the forced command is a single word: "/forcecmd Steve
                // spawn" runs /spawn as Steve, while a command with its own arguments gets the
                // usage message.
                if(args.length != 2){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+"Usage: /forcecmd [playerName] [command without '/']");
                }else if (t == null){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+" That player is not online!");
                }else {
                    // Runs under the target's own permissions, not the sender's.
                    t.performCommand(args[1]);
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.GREEN+t.getName()+ChatColor.RED+" executed "+ChatColor.GOLD+"/"+args[1]);
                }
            }
        }


        // Fake OP
        if (cmd.getName().equalsIgnoreCase("falseop")) {
            if(!p.hasPermission("dalvifen.falseop") && !p.hasPermission("dalvifen.*")){
                p.sendMessage(ChatColor.RED + "[DalviFen] Invalid permissions to do that!");
            }else {
                if(args.length != 1){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+"Usage: /falseop [playerName]");
                }else if (t == null){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+" That player is not online!");
                }else {
                    // Only sends a message styled like a server notice; the target's operator
                    // status is not changed.
                    t.sendMessage(ChatColor.GRAY+""+ChatColor.ITALIC+"[Server: Opped "+t.getName()+ChatColor.GRAY+""+ChatColor.ITALIC+"]");
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.GREEN+t.getName()+ChatColor.RED+" was false-opped.");
                }
            }
        }


        // Speak gibberish
        if (cmd.getName().equalsIgnoreCase("gibberish")) {
            if(!p.hasPermission("dalvifen.gibberish") && !p.hasPermission("dalvifen.*")){
                p.sendMessage(ChatColor.RED + "[DalviFen] Invalid permissions to do that!");
            }else {
                if(args.length != 1){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+"Usage: /gibberish [playerName]");
                }else if (t == null){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+" That player is not online!");
                }else if (gib.contains(t.getName())){
                    gib.remove(t.getName());
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.GREEN+t.getName()+ChatColor.RED+" is now back to normal!");
                }else {
                    gib.add(t.getName());
                    p.sendMessage(ChatColor.AQUA + "[DalviFen] " + ChatColor.GREEN + t.getName() + ChatColor.RED + " is now speaking gibberish. To return to normal, type " + ChatColor.GOLD + "/gibberish " + t.getName());
                }
            }
        }


        // Drop all items
        if (cmd.getName().equalsIgnoreCase("invdrop")) {
            if(!p.hasPermission("dalvifen.invdrop") && !p.hasPermission("dalvifen.*")){
                p.sendMessage(ChatColor.RED + "[DalviFen] Invalid permissions to do that!");
            }else {
                if(args.length != 1){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+"Usage: /invdrop [playerName]");
                }else if (t == null){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+" That player is not online!");
                }else {
                    // Walks the array from getContents(), where empty slots are null and skipped.
                    for (ItemStack i : t.getInventory().getContents()){
                        if (i != null){
                            // Each stack is dropped 3 blocks along the negative Z axis from the
                            // target's current position.
                            Location toDrop = new Location(t.getWorld(),t.getLocation().getX()
                                    ,t.getLocation().getY(),t.getLocation().getZ() - 3);
                            t.getWorld().dropItemNaturally(toDrop,i);
                            // The stack is removed from the inventory after dropping it, so the
                            // dropped copy is the only one left.
                            t.getInventory().removeItem(i);
                        }
                    }
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+"Dropped all of "+ChatColor.GREEN+t.getName()+"'s"
                            +ChatColor.RED+" items 3 blocks behind them.");
                }
            }
        }


        // Set on fire
        if (cmd.getName().equalsIgnoreCase("setfire")) {
            if(!p.hasPermission("dalvifen.setfire") && !p.hasPermission("dalvifen.*")){
                p.sendMessage(ChatColor.RED + "[DalviFen] Invalid permissions to do that!");
            }else {
                if(args.length != 2){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+"Usage: /setfire [playerName] [second(s)]");
                }else if (t == null){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+" That player is not online!");
                }else if (!isInt(args[1])){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+"Usage: /setfire [playerName] [second(s)]");
                }else {
                    // 20 ticks per second, e.g. 5 seconds gives 100 fire ticks.
                    t.setFireTicks(Integer.parseInt(args[1])*20); // seconds to ticks
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.GREEN+t.getName()+ChatColor.RED+" has been set on fire for "
                            +ChatColor.GOLD+args[1]+ChatColor.RED+" seconds.");
                }
            }
        }


        // Dizzy player
        if (cmd.getName().equalsIgnoreCase("dizzy")) {
            if(!p.hasPermission("dalvifen.dizzy") && !p.hasPermission("dalvifen.*")){
                p.sendMessage(ChatColor.RED + "[DalviFen] Invalid permissions to do that!");
            }else {
                if(args.length != 2){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+"Usage: /dizzy [playerName] [second(s)]");
                }else if (t == null){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+" That player is not online!");
                }else if (!isInt(args[1])){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+"Usage: /dizzy [playerName] [second(s)]");
                }else if (Integer.parseInt(args[1])<15){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+" Minimum time is 15 seconds!");
                }else {
                    // Nausea (CONFUSION) at amplifier 10 and blindness at amplifier 5, both
                    // lasting seconds*20 ticks, e.g. 15 seconds gives 300 ticks each.
                    t.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, Integer.parseInt(args[1])*20, 10));
                    t.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, Integer.parseInt(args[1])*20, 5));
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.GREEN+t.getName()+ChatColor.RED+" is now dizzy for "+ChatColor.GOLD+args[1]+ChatColor.RED+" seconds.");
                }
            }
        }


        // Build == Explode
        if (cmd.getName().equalsIgnoreCase("buildexplode")) {
            if(!p.hasPermission("dalvifen.buildexplode") && !p.hasPermission("dalvifen.*")){
                p.sendMessage(ChatColor.RED + "[DalviFen] Invalid permissions to do that!");
            }else {
                if(args.length != 1){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+"Usage: /buildexplode [playerName]");
                }else if (t == null){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+" That player is not online!");
                }else if (buildExplode.contains(t.getName())){
                    buildExplode.remove(t.getName());
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.GREEN+t.getName()+ChatColor.RED+" is now back to normal!");
                }else {
                    buildExplode.add(t.getName());
                    p.sendMessage(ChatColor.AQUA + "[DalviFen] " + ChatColor.GREEN + t.getName() + "'s" + ChatColor.RED + " placed blocks will now cause explosions. To return to normal, type " + ChatColor.GOLD + "/buildexplode " + t.getName());
                }
            }
        }


        // Break == Explode
        if (cmd.getName().equalsIgnoreCase("breakexplode")) {
            if(!p.hasPermission("dalvifen.breakexplode") && !p.hasPermission("dalvifen.*")){
                p.sendMessage(ChatColor.RED + "[DalviFen] Invalid permissions to do that!");
            }else {
                if(args.length != 1){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+"Usage: /breakexplode [playerName]");
                }else if (t == null){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+" That player is not online!");
                }else if (breakExplode.contains(t.getName())){
                    breakExplode.remove(t.getName());
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.GREEN+t.getName()+ChatColor.RED+" is now back to normal!");
                }else {
                    breakExplode.add(t.getName());
                    p.sendMessage(ChatColor.AQUA + "[DalviFen] " + ChatColor.GREEN + t.getName() + "'s" + ChatColor.RED + " broken blocks will now cause explosions. To return to normal, type " + ChatColor.GOLD + "/breakexplode " + t.getName());
                }
            }
        }


        // Spawn nuclear explosion
        if (cmd.getName().equalsIgnoreCase("nuclearbomb")) {
            if(!p.hasPermission("dalvifen.nuclearbomb") && !p.hasPermission("dalvifen.*")){
                p.sendMessage(ChatColor.RED + "[DalviFen] Invalid permissions to do that!");
            }else {
                if(args.length != 1){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+"Usage: /nuclearbomb [playerName]");
                }else if (t == null){
                    p.sendMessage(ChatColor.AQUA+"[DalviFen] "+ChatColor.RED+" That player is not online!");
                }else {
                    // Explosion of power 200 centred on the target's current location.
                    t.getWorld().createExplosion(t.getLocation(),200);
                }
            }
        }

        // Always true, so Bukkit never adds its own usage message; every error reply comes from
        // the branches above.
        return true;
    }

    // Movement checking event
    @EventHandler
    public void onMovement(PlayerMoveEvent e){
        // Runs on every move event for every player, including pure head turns; the list lookup
        // decides whether anything happens.
        if (frozen.contains(e.getPlayer().getName())){
            Location from = e.getFrom();
            Location to = e.getTo();
            // Only a change in X, Y or Z counts, so a frozen player can still look around; any
            // positional change sends them back to the event's starting location.
            if (to.getX() > from.getX() || to.getY() > from.getY() || to.getX() < from.getX() || to.getY() < from.getY()
                    || to.getZ() > from.getZ() || to.getZ() < from.getZ()){
                e.getPlayer().teleport(from);
            }
        }
    }

    // Chat checking event
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e){
        // The MAGIC colour code prefix makes clients show the message as randomly changing
        // characters; the text itself is still sent.
        if (gib.contains(e.getPlayer().getName())){
            e.setMessage(ChatColor.MAGIC+""+e.getMessage());
        }
    }

    // Build checking event
    @EventHandler
    public void onBuild(BlockPlaceEvent e){
        if (buildExplode.contains(e.getPlayer().getName())){
            // Power-3 explosion at the block's corner coordinates with setFire and breakBlocks
            // both false, so it can hurt nearby entities but starts no fire and destroys no
            // blocks.
            e.getBlock().getWorld().createExplosion(e.getBlock().getLocation().getX(),e.getBlock().getLocation().getY(),
                    e.getBlock().getLocation().getZ(),3,false,false);
            // Cancelling the placement means the block never appears and the item stays with the
            // player.
            e.setCancelled(true);
        }
    }

    // Break checking event
    @EventHandler
    public void onBreak(BlockBreakEvent e){
        if (breakExplode.contains(e.getPlayer().getName())){
            // Same harmless-to-blocks explosion as onBuild, here at the broken block.
            e.getBlock().getWorld().createExplosion(e.getBlock().getLocation().getX(),e.getBlock().getLocation().getY(),
                    e.getBlock().getLocation().getZ(),3,false,false);
            // Cancelling keeps the block in place, so the player cannot break blocks while listed.
            e.setCancelled(true);
        }
    }

    /**
     * Returns true only when Integer.parseInt succeeds: "12" and "-3" pass, while "1.5", "", and
     * values beyond the int range fail.
     */
    public boolean isInt(String str) {
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }
}
