// Stand-in for the Bukkit API type org.bukkit.event.inventory.InventoryDragEvent: only what AsLeaderBoard calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.*;
import org.bukkit.inventory.Inventory;

/**
 * Unlike Bukkit's, it holds no dragged slots or items, just player and inventory.
 */
public class InventoryDragEvent extends Event implements Cancellable {
    private final HumanEntity whoClicked;
    private final Inventory inventory;
    private boolean cancelled;

    public InventoryDragEvent(HumanEntity whoClicked, Inventory inventory) {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
    }

    public Inventory getInventory() { return inventory; }
    public HumanEntity getWhoClicked() { return whoClicked; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
