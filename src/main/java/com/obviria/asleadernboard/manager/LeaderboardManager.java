/*
 * Keeps stats for every known player in memory and turns them into per-type ranked lists that
 * placeholders and GUIs read. loadData fills the player map from the database and sorts once on
 * the calling thread. After that, a repeating async timer calls recalculateAsync, which copies
 * vanilla statistics and economy balance from online players on the main thread, then sorts and
 * batch-saves off it. doSort replaces each type's list and rank map with fresh objects rather than
 * editing them, so readers see either the old ranking or the new one. An atomic flag keeps a
 * second recalculation from starting while one runs.
 */
package com.obviria.asleadernboard.manager;

import com.obviria.asleadernboard.AsLeaderBoard;
import com.obviria.asleadernboard.api.LeaderboardEntry;
import com.obviria.asleadernboard.api.LeaderboardType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.Bukkit;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * 🏆 Leaderboard Manager
 * 
 * Manages cached data, calculates ranks asynchronously, and handles auto-saves.
 */
public class LeaderboardManager {

    private final AsLeaderBoard plugin;
    /**
     * All known players keyed by UUID, including offline ones loaded from the database; this map
     * is the source for both sorting and saving.
     */
    private final Map<UUID, PlayerData> players = new ConcurrentHashMap<>();
    private final Map<LeaderboardType, List<LeaderboardEntry>> topLists = new ConcurrentHashMap<>();
    /**
     * Per type, a UUID-to-rank lookup built alongside topLists so a player's rank is found without
     * scanning the list.
     */
    private final Map<LeaderboardType, Map<UUID, Integer>> rankMap = new ConcurrentHashMap<>();
    /**
     * Set from the start of a recalculation until its async save has finished.
     */
    private final AtomicBoolean isRecalculating = new AtomicBoolean(false);
    
    private BukkitTask updateTask;

    public LeaderboardManager(AsLeaderBoard plugin) {
        this.plugin = plugin;
        
        // Initialize maps for all types
        for (LeaderboardType type : LeaderboardType.values()) {
            // Empty placeholders let getEntry and getPlayerRank return null and -1 before the
            // first sort, instead of finding no list at all.
            topLists.put(type, new ArrayList<>());
            rankMap.put(type, new ConcurrentHashMap<>());
        }
    }

    /**
     * Load data from database into memory.
     */
    public void loadData() {
        // Clearing first drops players that are no longer in the database before the fresh load.
        players.clear();
        players.putAll(plugin.getDatabaseManager().loadAllPlayers());
        recalculateSync(); // Initial synchronous sort
    }

    /**
     * Start periodic update loop.
     */
    public void startAutoUpdate() {
        if (updateTask != null && !updateTask.isCancelled()) {
            updateTask.cancel();
        }
        
        int intervalSeconds = plugin.getConfig().getInt("update-interval", 60);
        // Config seconds are converted to ticks at 20 per second with a floor of 200: 60 gives
        // 1200 ticks, while 5 gives 100, which is raised to 200. The same value is the initial
        // delay, so the first run waits one full interval.
        long ticks = Math.max(200L, intervalSeconds * 20L); // Minimum 10 seconds
        
        updateTask = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, () -> {
            recalculateAsync(null);
        }, ticks, ticks);
    }

    public void stopAutoUpdate() {
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
    }

    /**
     * Get or create player data.
     */
    public PlayerData getPlayerData(UUID uuid, String name) {
        if (uuid == null) return null;
        // Creates and stores the entry if it is absent, so calling this for a new UUID registers
        // that player in every later sort and save; a null name is stored as Unknown.
        return players.computeIfAbsent(uuid, k -> new PlayerData(uuid, name != null ? name : "Unknown"));
    }

    public PlayerData getPlayerData(UUID uuid) {
        return uuid == null ? null : players.get(uuid);
    }

    public PlayerData getPlayerDataByName(String name) {
        if (name == null) return null;
        // Linear scan with a case-insensitive match; if two entries share a name, which one is
        // returned depends on map iteration order.
        for (PlayerData data : players.values()) {
            if (name.equalsIgnoreCase(data.getName())) {
                return data;
            }
        }
        return null;
    }

    /**
     * Sync statistics from online players.
     */
    public void syncOnlinePlayers() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            syncPlayerStats(player);
        }
    }

    public void syncPlayerStats(Player player) {
        if (player == null || !player.isOnline()) return;
        
        // The stored name is updated on every sync so renames reach the lists on the next sort.
        PlayerData data = getPlayerData(player.getUniqueId(), player.getName());
        data.setName(player.getName());

        // --- Integration with Vanilla Statistics ---
        try {
            // Playtime: PLAY_ONE_MINUTE is in ticks (1/20 sec)
            long vanillaPlaytimeSeconds = player.getStatistic(Statistic.PLAY_ONE_MINUTE) / 20;
            // PLAY_ONE_MINUTE counts ticks, so 72000 ticks become 3600 seconds by integer
            // division. Each vanilla stat here is only raised, never lowered, so a higher stored
            // value is kept over the vanilla one.
            if (vanillaPlaytimeSeconds > data.getPlaytime()) {
                data.setPlaytime(vanillaPlaytimeSeconds);
            }

            // Deaths
            long vanillaDeaths = player.getStatistic(Statistic.DEATHS);
            if (vanillaDeaths > data.getDeaths()) {
                data.setDeaths(vanillaDeaths);
            }

            // Mob Kills
            long vanillaMobKills = player.getStatistic(Statistic.MOB_KILLS);
            if (vanillaMobKills > data.getMobKills()) {
                data.setMobKills(vanillaMobKills);
            }

            // Player Kills
            long vanillaKills = player.getStatistic(Statistic.PLAYER_KILLS);
            if (vanillaKills > data.getKills()) {
                data.setKills(vanillaKills);
            }
        } catch (Exception ignored) {}
        
        // Money is overwritten with the current balance whenever an economy is present, so unlike
        // the vanilla stats it can go down. An exception in the stats block above skips the
        // remaining stats but not this step.
        if (plugin.getVaultHook().hasEconomy()) {
            double balance = plugin.getVaultHook().getBalance(player);
            data.setMoney(balance);
        }
    }

    /**
     * Recalculate everything synchronously (Used for initial load).
     */
    public void recalculateSync() {
        syncOnlinePlayers();
        doSort();
    }

    /**
     * Calculate ranks asynchronously to prevent TPS drops, then batch save.
     */
    public void recalculateAsync(Runnable onComplete) {
        // If a recalculation is already running, the caller's callback still runs at once, before
        // any new sort happens.
        if (!isRecalculating.compareAndSet(false, true)) {
            if (onComplete != null) onComplete.run();
            return; // Avoid concurrent sort spikes
        }
        
        // Always run sync on the main thread first
        Bukkit.getScheduler().runTask(plugin, () -> {
            // 1. Sync online players to memory and calculate Playtime (Main Thread)
            syncOnlinePlayers();
            
            // 2. Run the heavy sorting off the main thread
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                try {
                    // Sorting and saving run on an async thread after the main-thread sync, so
                    // they see the stats just copied. The finally block clears the flag and fires
                    // the callback even if the save throws.
                    doSort();
                    // 3. Batch save to database (on the async thread)
                    plugin.getDatabaseManager().batchSavePlayers(players.values());
                } finally {
                    isRecalculating.set(false);
                    if (onComplete != null) onComplete.run();
                }
            });
        });
    }

    private void doSort() {
        // Snapshot of current player data
        List<PlayerData> all = new ArrayList<>(this.players.values());
        
        for (LeaderboardType type : LeaderboardType.values()) {
            // Each type sorts its own copy of the same snapshot. List.sort is stable, so tied
            // players keep the snapshot's order and still get distinct consecutive ranks: values
            // 80, 80, 50 become ranks 1, 2, 3.
            List<PlayerData> sorted = new ArrayList<>(all);
            
            // Sort descending
            sorted.sort((a, b) -> Double.compare(b.getValue(type), a.getValue(type)));
            
            List<LeaderboardEntry> entries = new ArrayList<>();
            Map<UUID, Integer> ranks = new ConcurrentHashMap<>();
            
            int rank = 1;
            for (PlayerData pd : sorted) {
                // Every tracked player gets an entry, including those with a value of zero, so the
                // list size equals the number of players in the map.
                entries.add(new LeaderboardEntry(pd.getUuid(), pd.getName(), pd.getValue(type), rank));
                ranks.put(pd.getUuid(), rank);
                rank++;
            }
            
            // Replace the cached list and ranks for this type
            topLists.put(type, Collections.unmodifiableList(entries));
            rankMap.put(type, ranks);
        }
    }

    public List<LeaderboardEntry> getTopList(LeaderboardType type) {
        return topLists.getOrDefault(type, Collections.emptyList());
    }

    public LeaderboardEntry getEntry(LeaderboardType type, int rank) {
        if (rank <= 0) return null;
        List<LeaderboardEntry> list = topLists.get(type);
        if (list != null && rank <= list.size()) {
            // Ranks are 1-based, so rank 1 reads index 0; ranks past the list size return null.
            return list.get(rank - 1);
        }
        return null;
    }

    public int getPlayerRank(LeaderboardType type, UUID uuid) {
        if (uuid == null) return -1;
        Map<UUID, Integer> map = rankMap.get(type);
        // -1 means no rank yet, either for an unknown UUID or for a player added after the last
        // sort.
        return map != null ? map.getOrDefault(uuid, -1) : -1;
    }

    public double getPlayerValue(LeaderboardType type, UUID uuid) {
        if (uuid == null) return 0;
        PlayerData data = this.players.get(uuid);
        // Values come from live player data, not the sorted entries, so they can be newer than the
        // rank shown for the same player.
        return data != null ? data.getValue(type) : 0;
    }

    public int getTotalPlayers(LeaderboardType type) {
        List<LeaderboardEntry> list = topLists.get(type);
        return list != null ? list.size() : 0;
    }

    public void resetPlayer(UUID uuid, LeaderboardType type) {
        PlayerData data = players.get(uuid);
        if (data != null) {
            // The stat is zeroed in memory and marked dirty. The database reset below runs even
            // when the player is not loaded, and the async recalculation then rebuilds the ranks.
            data.setValue(type, 0);
            data.setDirty(true);
        }
        plugin.getDatabaseManager().resetStat(uuid, type);
        recalculateAsync(null);
    }

    public void saveAll() {
        // Syncs and saves on the calling thread without re-sorting, so cached rankings are left as
        // they were.
        syncOnlinePlayers();
        plugin.getDatabaseManager().batchSavePlayers(players.values());
    }
}
