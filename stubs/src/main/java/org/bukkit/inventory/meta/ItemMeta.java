// Stand-in for the Bukkit API type org.bukkit.inventory.meta.ItemMeta: only what AsLeaderBoard calls.
package org.bukkit.inventory.meta;

import java.util.List;
import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta {
    void setDisplayName(String name);
    /** The display name, or "" when none is set. */
    String getDisplayName();
    void setLore(List<String> lore);
    /** A copy of the lore, or null when none is set. */
    List<String> getLore();
    PersistentDataContainer getPersistentDataContainer();
}
