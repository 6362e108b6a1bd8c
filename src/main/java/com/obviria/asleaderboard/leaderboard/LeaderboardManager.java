/*
 * Builds ranked leaderboards for money, kills, deaths and playtime by scanning every known offline
 * player and reading each stat from Vault or Bukkit statistics. The sorted list for each stat is
 * stored in the plugin's CacheManager. refreshStat is this class's only path that writes the
 * cache. The top-entries, rank and value readers refresh a stat first when the cache reports it
 * expired, while getEntryByRank reads the cache as it stands. Filters and limits are read from
 * config.yml on every refresh, so edits apply at the next refresh.
 */
package com.obviria.asleaderboard.leaderboard;

import com.obviria.asleaderboard.AsLeaderBoard;
import com.obviria.asleaderboard.cache.CacheManager;
import com.obviria.asleaderboard.hooks.VaultHook;
import com.obviria.asleaderboard.utils.ColorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.configuration.file.FileConfiguration;

public class LeaderboardManager {

    private final AsLeaderBoard plugin;

    public LeaderboardManager(AsLeaderBoard plugin) {
        this.plugin = plugin;
    }

    /**
     * Refresh all enabled stats
     */
    public void refreshAll() {
        FileConfiguration config = plugin.getConfigManager().getConfig();

        // Only refresh enabled stats
        if (config.getBoolean("stats.money.enabled", true) && plugin.isVaultEnabled()) {
            refreshStat(StatType.MONEY);
        }

        if (config.getBoolean("stats.kills.enabled", true)) {
            refreshStat(StatType.KILLS);
        }

        if (config.getBoolean("stats.deaths.enabled", true)) {
            refreshStat(StatType.DEATHS);
        }

        if (config.getBoolean("stats.playtime.enabled", true)) {
            refreshStat(StatType.PLAYTIME);
        }
    }

    /**
     * Refresh a specific stat
     */
    public void refreshStat(StatType type) {
        // Locking on this manager stops two refreshes, such as a scheduled refreshAll and a reader
        // that found the cache expired, from building lists at the same time. All stats share the
        // one lock, so they refresh one after another.
        synchronized (this) {
            try {
                FileConfiguration config = plugin.getConfigManager().getConfig();
                boolean trackJoinedOnly = config.getBoolean("performance.optimization.track-joined-only", true);
                // Per-stat floor read from minimum-values.<key>. With the default 0, a negative
                // balance is dropped but a player with 0 kills is kept, since the check below is
                // strictly less than.
                double minimumValue = config.getDouble("performance.optimization.minimum-values." + type.getKey(), 0);
                boolean cacheOffline = config.getBoolean("performance.cache.cache-offline-players", false);
                int maxOffline = config.getInt("performance.cache.max-offline-players", 100);

                List<LeaderboardEntry> entries = new ArrayList<>();
                OfflinePlayer[] offlinePlayers = Bukkit.getOfflinePlayers();

                int processed = 0;
                for (OfflinePlayer op : offlinePlayers) {
                    // Skip if track-joined-only and player never joined
                    if (trackJoinedOnly && !op.hasPlayedBefore()) {
                        continue;
                    }

                    // Skip if cache limit reached (but always include online players)
                    if (!op.isOnline() && !cacheOffline && processed >= maxOffline) {
                        continue;
                    }

                    String name = op.getName();
                    if (name == null) {
                        continue;
                    }

                    // A stat lookup that throws returns 0 instead of aborting, so such a player is
                    // still ranked with 0 unless the minimum filter drops them.
                    double value = getStatValue(op, type);

                    // Skip if below minimum value
                    if (value < minimumValue) {
                        continue;
                    }

                    // Prepend the player's Vault prefix through PlaceholderAPI
                    if (plugin.isPapiEnabled()) {
                        try {
                            String prefix = PlaceholderAPI.setPlaceholders(op, "%vault_prefix%");
                            if (prefix != null) {
                                String cleanPrefix = ColorUtil.colorize(prefix.trim());
                                // PlaceholderAPI returns the text unchanged when no expansion
                                // handles it, so the literal placeholder and the string null both
                                // count as no prefix. The prefix becomes part of the stored
                                // display name: prefix [VIP] and name Steve give "[VIP] Steve".
                                if (!cleanPrefix.isEmpty() && !cleanPrefix.equals("%vault_prefix%")
                                    && !cleanPrefix.equalsIgnoreCase("null")) {
                                    name = cleanPrefix + " " + name;
                                }
                            }
                        } catch (Exception ignored) {
                            // Silently ignore PlaceholderAPI errors
                        }
                    }

                    entries.add(new LeaderboardEntry(op.getUniqueId(), name, value));
                    processed++;
                }

                // Sort entries
                Collections.sort(entries);

                // Update cache
                plugin.getCacheManager().updateCache(type, entries);

                if (plugin.isDebug()) {
                    plugin.getLogger().info("Refreshed " + type.getKey() + " leaderboard: " + entries.size() + " entries");
                }

            } catch (Exception e) {
                // A failure leaves the previously cached list in place, because updateCache is
                // only reached when the whole scan succeeds.
                plugin.getLogger().log(Level.WARNING, "Error refreshing " + type.getKey() + " leaderboard", e);
            }
        }
    }

    /**
     * Get stat value for a player
     */
    private double getStatValue(OfflinePlayer player, StatType type) {
        // Any other type reads as 0, which the default minimum of 0 still lets through.
        switch (type) {
            case MONEY:
                return getMoneyValue(player);
            case KILLS:
                return getKillsValue(player);
            case DEATHS:
                return getDeathsValue(player);
            case PLAYTIME:
                return getPlaytimeValue(player);
            default:
                return 0;
        }
    }

    /**
     * Get money value using Vault
     */
    private double getMoneyValue(OfflinePlayer player) {
        VaultHook vault = plugin.getVaultHook();
        // Without a Vault hook every balance reads as 0. refreshAll skips money in that case, but
        // an expired money cache can still trigger a refresh through the readers below.
        if (vault == null || !vault.isHooked()) {
            return 0;
        }
        try {
            return vault.getEconomy().getBalance(player);
        } catch (Exception e) {
            if (plugin.isDebug()) {
                plugin.getLogger().warning("Failed to get balance for " + player.getName() + ": " + e.getMessage());
            }
            return 0;
        }
    }

    /**
     * Get kills value
     */
    private double getKillsValue(OfflinePlayer player) {
        try {
            return player.getStatistic(Statistic.PLAYER_KILLS);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Get deaths value
     */
    private double getDeathsValue(OfflinePlayer player) {
        try {
            return player.getStatistic(Statistic.DEATHS);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Get playtime value (in ticks)
     */
    private double getPlaytimeValue(OfflinePlayer player) {
        try {
            return player.getStatistic(Statistic.PLAY_ONE_MINUTE);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Get top entries from cache (auto-refresh if expired)
     */
    public List<LeaderboardEntry> getTopEntries(StatType type, int count) {
        CacheManager cache = plugin.getCacheManager();

        // Check if cache is expired and refresh if needed
        if (cache.isExpired(type)) {
            refreshStat(type);
        }

        List<LeaderboardEntry> cached = cache.getCachedLeaderboard(type);
        if (cached.isEmpty()) {
            return Collections.emptyList();
        }
        // Returns a subList view of the cached list, not a copy, capped at count: asking for 10
        // with 4 cached gives all 4. count must not be negative, since subList rejects a negative
        // end index.
        int end = Math.min(count, cached.size());
        return cached.subList(0, end);
    }

    /**
     * Get player's rank (auto-refresh if expired)
     */
    public int getPlayerRank(StatType type, UUID uuid) {
        CacheManager cache = plugin.getCacheManager();

        // Check if cache is expired and refresh if needed
        if (cache.isExpired(type)) {
            refreshStat(type);
        }

        List<LeaderboardEntry> entries = cache.getCachedLeaderboard(type);
        // Linear scan of the sorted list. The first match gives a 1-based rank, and -1 means the
        // player is not on this leaderboard because they were filtered out or never scanned.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getUuid().equals(uuid)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Get player's stat value from cache (auto-refresh if expired)
     */
    public double getPlayerValue(StatType type, UUID uuid) {
        CacheManager cache = plugin.getCacheManager();

        // Check if cache is expired and refresh if needed
        if (cache.isExpired(type)) {
            refreshStat(type);
        }

        List<LeaderboardEntry> entries = cache.getCachedLeaderboard(type);
        for (LeaderboardEntry entry : entries) {
            if (entry.getUuid().equals(uuid)) {
                return entry.getValue();
            }
        }
        // A player absent from the list reads as 0, the same as a real value of 0.
        return 0;
    }

    /**
     * Get entry by rank from cache
     */
    public LeaderboardEntry getEntryByRank(StatType type, int rank) {
        // Unlike the other readers this never refreshes, so it returns whatever the cache last
        // held. Rank 1 maps to index 0, and out-of-range ranks give null.
        List<LeaderboardEntry> entries = plugin.getCacheManager().getCachedLeaderboard(type);
        if (rank < 1 || rank > entries.size()) {
            return null;
        }
        return entries.get(rank - 1);
    }
}
