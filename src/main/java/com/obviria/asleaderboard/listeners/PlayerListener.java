package com.obviria.asleaderboard.listeners;

import com.obviria.asleaderboard.AsLeaderBoard;
import com.obviria.asleaderboard.leaderboard.StatType;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Queues leaderboard refreshes on the plugin executor so the full player scan runs off the event
 * thread.
 */
public class PlayerListener implements Listener {

    private final AsLeaderBoard plugin;

    public PlayerListener(AsLeaderBoard plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (!plugin.getConfigManager().getConfig().getBoolean("update.update-on-join", true)) {
            return;
        }

        // Each join queues a full refresh of every enabled stat. Because refreshStat is locked,
        // queued tasks run one after another.
        plugin.getExecutorService().submit(() -> {
            plugin.getLeaderboardManager().refreshAll();
        });
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        if (!plugin.getConfigManager().getConfig().getBoolean("update.update-on-quit", true)) {
            return;
        }

        plugin.getExecutorService().submit(() -> {
            plugin.getLeaderboardManager().refreshAll();
        });
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (!plugin.getConfigManager().getConfig().getBoolean("update.update-on-stat-change", false)) {
            return;
        }

        // Both stats are refreshed because one death can change the killer's kill count as well as
        // the victim's death count.
        plugin.getExecutorService().submit(() -> {
            plugin.getLeaderboardManager().refreshStat(StatType.KILLS);
            plugin.getLeaderboardManager().refreshStat(StatType.DEATHS);
        });
    }
}
