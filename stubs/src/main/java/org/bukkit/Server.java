// Stand-in for the Bukkit API type org.bukkit.Server: only what AsLeaderBoard calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    ServicesManager getServicesManager();
    Collection<? extends Player> getOnlinePlayers();
    Inventory createInventory(InventoryHolder holder, int size, String title);
    OfflinePlayer getOfflinePlayer(UUID uuid);
    PlayerProfile createPlayerProfile(UUID uuid, String name);
}
