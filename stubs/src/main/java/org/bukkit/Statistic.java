// Stand-in for the Bukkit API type org.bukkit.Statistic: only what AsLeaderBoard calls.
package org.bukkit;

public enum Statistic {
    PLAY_ONE_MINUTE, DEATHS, MOB_KILLS, PLAYER_KILLS
}
