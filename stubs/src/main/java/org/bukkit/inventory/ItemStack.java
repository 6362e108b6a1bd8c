// Stand-in for the Bukkit API type org.bukkit.inventory.ItemStack: only what AsLeaderBoard calls.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import standin.StandInItemMeta;

public class ItemStack {
    private final Material type;
    private StandInItemMeta meta;

    public ItemStack(Material type) { this.type = Objects.requireNonNull(type, "type"); }

    public Material getType() { return type; }
    public boolean hasItemMeta() { return meta != null; }

    /** A copy of the item's meta (a SkullMeta for PLAYER_HEAD); null for AIR. */
    public ItemMeta getItemMeta() { return meta != null ? meta.copy() : StandInItemMeta.forType(type); }

    /** Stores a copy of the meta; null clears it. */
    public boolean setItemMeta(ItemMeta newMeta) {
        meta = newMeta == null ? null : ((StandInItemMeta) newMeta).copy();
        return true;
    }
}
