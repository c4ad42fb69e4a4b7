// Stand-in for the Bukkit API, not the real one.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** A player's place or break of a block, which a listener may cancel. */
public abstract class BlockEvent {
    private final Block block;
    private final Player player;
    private boolean cancelled;

    BlockEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() { return block; }

    public Player getPlayer() { return player; }

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
