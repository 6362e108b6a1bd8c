package com.obviria.asleaderboard.cache;

import com.obviria.asleaderboard.AsLeaderBoard;
import com.obviria.asleaderboard.leaderboard.LeaderboardEntry;
import com.obviria.asleaderboard.leaderboard.StatType;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages caching of leaderboard data for optimal performance
 */
public class CacheManager {
    
    private final AsLeaderBoard plugin;
    /**
     * Concurrent maps, because refreshes can run on the plugin executor while commands read on the
     * main thread.
     */
    private final Map<StatType, List<LeaderboardEntry>> leaderboardCache = new ConcurrentHashMap<>();
    private final Map<StatType, Long> cacheTimestamps = new ConcurrentHashMap<>();
    
    public CacheManager(AsLeaderBoard plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Get cached leaderboard data
     * @param type Stat type
     * @return Cached entries or empty list if not available
     */
    public List<LeaderboardEntry> getCachedLeaderboard(StatType type) {
        List<LeaderboardEntry> cached = leaderboardCache.get(type);
        
        if (cached == null) {
            // Never returns null; callers get an empty list when no data has been cached for this
            // type.
            return Collections.emptyList();
        }
        
        return cached;
    }
    
    /**
     * Update cache with new data
     * @param type Stat type
     * @param entries Leaderboard entries
     */
    public void updateCache(StatType type, List<LeaderboardEntry> entries) {
        // unmodifiableList is a view, so the caller must not change the passed list afterwards or
        // cached readers will see the change.
        leaderboardCache.put(type, Collections.unmodifiableList(entries));
        // The list is stored before its timestamp, so a reader in between can see new data with
        // the old or missing time.
        cacheTimestamps.put(type, System.currentTimeMillis());
    }
    
    /**
     * Check if cache is expired
     * @param type Stat type
     * @return True if cache is expired
     */
    public boolean isExpired(StatType type) {
        Long timestamp = cacheTimestamps.get(type);
        
        if (timestamp == null) {
            // A type that has never been cached counts as expired.
            return true;
        }
        
        int cacheDuration = plugin.getConfigManager().getConfig().getInt("performance.cache.duration", 60);
        // The duration is in seconds and re-read each call. For example, 60 gives 60000 ms, and
        // exactly 60000 ms elapsed is still fresh.
        return System.currentTimeMillis() - timestamp > (cacheDuration * 1000L);
    }
    
    /**
     * Clear all cached data
     */
    public void clearAll() {
        leaderboardCache.clear();
        cacheTimestamps.clear();
    }
    
    /**
     * Clear cache for specific type
     * @param type Stat type
     */
    public void clear(StatType type) {
        leaderboardCache.remove(type);
        cacheTimestamps.remove(type);
    }
    
    /**
     * Get total cache size
     * @return Total number of cached entries
     */
    public int getTotalCacheSize() {
        // Counts entries across all types, not the number of cached types.
        return leaderboardCache.values().stream()
                .mapToInt(List::size)
                .sum();
    }
    
    /**
     * Check if data is available in cache
     * @param type Stat type
     * @return True if cached data exists
     */
    public boolean hasCachedData(StatType type) {
        // A cached but empty list counts as no data.
        return leaderboardCache.containsKey(type) && !leaderboardCache.get(type).isEmpty();
    }
}
