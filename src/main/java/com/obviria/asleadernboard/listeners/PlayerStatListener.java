package com.obviria.asleadernboard.listeners;

import com.obviria.asleadernboard.AsLeaderBoard;
import com.obviria.asleadernboard.api.LeaderboardType;
import com.obviria.asleadernboard.manager.PlayerData;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Queues leaderboard recalculations, whose sort runs off the event thread, and counts the block
 * stats that no vanilla statistic feeds.
 */
public class PlayerStatListener implements Listener {

    private final AsLeaderBoard plugin;

    public PlayerStatListener(AsLeaderBoard plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (!plugin.getConfigManager().getConfig().getBoolean("update.update-on-join", true)) {
            return;
        }

        // Each join asks for a full recalculation. One already running makes this one skip.
        plugin.getLeaderboardManager().recalculateAsync(null);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Synced while the player is still online: later syncs only cover online players.
        plugin.getLeaderboardManager().syncPlayerStats(event.getPlayer());
        if (!plugin.getConfigManager().getConfig().getBoolean("update.update-on-quit", true)) {
            return;
        }

        plugin.getLeaderboardManager().recalculateAsync(null);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (!plugin.getConfigManager().getConfig().getBoolean("update.update-on-stat-change", false)) {
            return;
        }

        // The whole recalculation covers both the killer's kill count and the victim's death
        // count.
        plugin.getLeaderboardManager().recalculateAsync(null);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        addOne(event.getPlayer(), LeaderboardType.BLOCK_PLACE);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        addOne(event.getPlayer(), LeaderboardType.BLOCK_BROKEN);
    }

    private void addOne(Player player, LeaderboardType type) {
        PlayerData data = plugin.getLeaderboardManager().getPlayerData(player.getUniqueId(), player.getName());
        data.setValue(type, data.getValue(type) + 1);
    }
}
