// Stand-in for the Bukkit API type org.bukkit.entity.HumanEntity: only what AsLeaderBoard calls.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.inventory.Inventory;

public interface HumanEntity {
    UUID getUniqueId();
    String getName();
    void openInventory(Inventory inventory);
    void closeInventory();
}
