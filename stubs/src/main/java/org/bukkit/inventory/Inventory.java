// Stand-in for the Bukkit API type org.bukkit.inventory.Inventory: only what AsLeaderBoard and the stand-in server call.
package org.bukkit.inventory;

import org.bukkit.Material;

/** A menu of slots, made by Bukkit.createInventory. */
public final class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        }
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    /** Puts an item in the slot; null or AIR empties it. */
    public synchronized void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getType() == Material.AIR ? null : item;
    }

    /** The item in the slot, or null when it is empty. */
    public synchronized ItemStack getItem(int slot) { return items[slot]; }
    public int getSize() { return items.length; }
    public InventoryHolder getHolder() { return holder; }
    /** Stand-in server only: the title the menu was created with. */
    public String standInTitle() { return title; }
}
