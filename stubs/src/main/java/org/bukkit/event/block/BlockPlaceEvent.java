// Stand-in for the Bukkit API type org.bukkit.event.block.BlockPlaceEvent: only what AsLeaderBoard calls.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.*;

public class BlockPlaceEvent extends Event implements Cancellable {
    private final Player player;
    private boolean cancelled;

    public BlockPlaceEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
