// Stand-in for the Bukkit API type org.bukkit.OfflinePlayer: only what AsLeaderBoard calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
    String getName();
    boolean isOnline();
}
