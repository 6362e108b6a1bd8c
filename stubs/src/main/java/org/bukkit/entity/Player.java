// Stand-in for the Bukkit API type org.bukkit.entity.Player: only what AsLeaderBoard calls.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    int getStatistic(Statistic statistic);
    void playSound(Location location, Sound sound, float volume, float pitch);
    Location getLocation();
    /** The player who killed this one last, or null. */
    Player getKiller();
}
