/*
 * Bootstraps the plugin. onEnable loads configuration first, because every later step reads its
 * settings, then builds a scheduled thread pool, optionally hooks Vault, creates the cache,
 * leaderboard and GUI managers, registers the command, listeners and PlaceholderAPI expansion, and
 * schedules periodic refreshes. A static instance and the getters let other classes reach these
 * shared objects while the plugin is enabled. onDisable stops the pool, clears the cache and drops
 * the static reference.
 */
package com.obviria.asleaderboard;

import com.obviria.asleaderboard.cache.CacheManager;
import com.obviria.asleaderboard.commands.LeaderboardCommand;
import com.obviria.asleaderboard.commands.LeaderboardTabCompleter;
import com.obviria.asleaderboard.config.ConfigManager;
import com.obviria.asleaderboard.gui.LeaderboardGUI;
import com.obviria.asleaderboard.hooks.VaultHook;
import com.obviria.asleaderboard.leaderboard.LeaderboardManager;
import com.obviria.asleaderboard.listeners.GUIListener;
import com.obviria.asleaderboard.listeners.PlayerListener;
import com.obviria.asleaderboard.placeholders.LeaderboardExpansion;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * AsLeaderBoard Main Class
 */
public final class AsLeaderBoard extends JavaPlugin {
    
    /**
     * Set at the start of onEnable and cleared in onDisable, so getInstance returns null outside
     * the enabled period.
     */
    private static AsLeaderBoard instance;
    
    private ConfigManager configManager;
    private LeaderboardManager leaderboardManager;
    private CacheManager cacheManager;
    private LeaderboardGUI leaderboardGUI;
    private VaultHook vaultHook;
    private ScheduledExecutorService executorService;
    
    /**
     * Each stays false when its integration is switched off in config or its plugin is absent;
     * only the checks in onEnable set them true.
     */
    private boolean vaultEnabled = false;
    private boolean papiEnabled = false;
    
    @Override
    public void onEnable() {
        instance = this;
        long startTime = System.currentTimeMillis();
        
        // Initialize config manager first
        this.configManager = new ConfigManager(this);
        // Must run before the thread pool size, integration flags and refresh settings are read,
        // since all of them come from the loaded config.
        this.configManager.loadConfigs();
        
        // Setup thread pool for async operations
        int threadPoolSize = configManager.getConfig().getInt("performance.async.thread-pool-size", 2);
        // Size comes from performance.async.thread-pool-size (default 2); this pool runs both the
        // preload task and the async auto-refresh.
        this.executorService = Executors.newScheduledThreadPool(threadPoolSize);
        
        // Setup Vault integration if enabled
        if (configManager.getConfig().getBoolean("integrations.vault.enabled", true)) {
            // vaultHook stays null when integrations.vault.enabled is false, so getVaultHook can
            // return null; isVaultEnabled is the flag to check first.
            this.vaultHook = new VaultHook(this);
            this.vaultEnabled = vaultHook.setupEconomy();
            
            if (!vaultEnabled) {
                getLogger().warning("Vault not found! Money leaderboard will be disabled.");
            } else {
                getLogger().info("Vault integration enabled successfully.");
            }
        }
        
        // Initialize managers
        this.cacheManager = new CacheManager(this);
        // Created after the executor and the Vault check, so these constructors can already reach
        // both through the getters.
        this.leaderboardManager = new LeaderboardManager(this);
        this.leaderboardGUI = new LeaderboardGUI(this);
        
        // Register commands
        PluginCommand leaderboardCommand = getCommand("leaderboard");
        // getCommand returns null when the command is not declared in plugin.yml, and registration
        // is then skipped without a message.
        if (leaderboardCommand != null) {
            LeaderboardCommand commandExecutor = new LeaderboardCommand(this);
            leaderboardCommand.setExecutor(commandExecutor);
            leaderboardCommand.setTabCompleter(new LeaderboardTabCompleter(this));
        }
        
        // Register listeners
        Bukkit.getPluginManager().registerEvents(new GUIListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerListener(this), this);
        
        // Setup PlaceholderAPI if enabled
        if (configManager.getConfig().getBoolean("integrations.placeholderapi.enabled", true)) {
            if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
                new LeaderboardExpansion(this).register();
                papiEnabled = true;
                getLogger().info("PlaceholderAPI integration enabled successfully.");
            } else {
                getLogger().warning("PlaceholderAPI not found! Placeholders will be disabled.");
            }
        }
        
        // Schedule auto-refresh
        scheduleAutoRefresh();
        
        // Preload cache if enabled
        if (configManager.getConfig().getBoolean("performance.cache.preload", true)) {
            // Submitted to the pool, so onEnable returns without waiting for the first refresh to
            // finish.
            executorService.submit(() -> {
                leaderboardManager.refreshAll();
                if (isDebug()) {
                    getLogger().info("Cache preloaded successfully.");
                }
            });
        }
        
        // Measures only the synchronous setup; the preload submitted above may still be running.
        long loadTime = System.currentTimeMillis() - startTime;
        getLogger().info("AsLeaderBoard v" + getDescription().getVersion() + " enabled in " + loadTime + "ms!");
    }
    
    @Override
    public void onDisable() {
        // Shutdown thread pool
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
            try {
                // Gives a refresh in progress up to 5 seconds to finish, then interrupts whatever
                // is still running.
                if (!executorService.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS)) {
                    executorService.shutdownNow();
                }
            } catch (InterruptedException e) {
                executorService.shutdownNow();
                // Restores the interrupt flag so the calling thread can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
        }
        
        // Clear caches
        if (cacheManager != null) {
            cacheManager.clearAll();
        }
        
        instance = null;
        getLogger().info("AsLeaderBoard disabled.");
    }
    
    /**
     * Schedule automatic leaderboard refresh
     */
    private void scheduleAutoRefresh() {
        // Interval in seconds, default 300; used as both initial delay and period, so the first
        // scheduled refresh comes one full interval after enable.
        int updateInterval = configManager.getConfig().getInt("update.interval", 300);
        boolean async = configManager.getConfig().getBoolean("update.async", true);
        
        if (async && executorService != null) {
            // The try/catch matters because a scheduleAtFixedRate task that throws is never run
            // again by the executor.
            executorService.scheduleAtFixedRate(() -> {
                try {
                    leaderboardManager.refreshAll();
                    if (isDebug()) {
                        getLogger().info("Auto-refresh completed (async).");
                    }
                } catch (Exception e) {
                    getLogger().log(Level.WARNING, "Error during async auto-refresh", e);
                }
            }, updateInterval, updateInterval, java.util.concurrent.TimeUnit.SECONDS);
        } else {
            // The Bukkit timer counts server ticks at 20 per second, so the default 300 seconds
            // becomes 6000 ticks, and the refresh runs on the main thread.
            Bukkit.getScheduler().runTaskTimer(this, () -> {
                leaderboardManager.refreshAll();
                if (isDebug()) {
                    getLogger().info("Auto-refresh completed (sync).");
                }
            }, updateInterval * 20L, updateInterval * 20L);
        }
    }
    
    /**
     * Reload plugin configuration
     */
    public void reloadPlugin() {
        // Config is reloaded before the cache is cleared and refilled, so the refresh uses the new
        // settings; the pool size and the refresh schedule are set only in onEnable and keep their
        // old values.
        configManager.loadConfigs();
        cacheManager.clearAll();
        leaderboardManager.refreshAll();
    }
    
    /**
     * Check if debug mode is enabled
     */
    public boolean isDebug() {
        // Read from the config on every call, so a reload changes debug output immediately.
        return configManager.getConfig().getBoolean("features.debug.enabled", false);
    }
    
    // Getters
    
    public static AsLeaderBoard getInstance() {
        return instance;
    }
    
    public ConfigManager getConfigManager() {
        return configManager;
    }
    
    public LeaderboardManager getLeaderboardManager() {
        return leaderboardManager;
    }
    
    public CacheManager getCacheManager() {
        return cacheManager;
    }
    
    public LeaderboardGUI getLeaderboardGUI() {
        return leaderboardGUI;
    }
    
    public VaultHook getVaultHook() {
        return vaultHook;
    }
    
    public ScheduledExecutorService getExecutorService() {
        return executorService;
    }
    
    public boolean isVaultEnabled() {
        return vaultEnabled;
    }
    
    public boolean isPapiEnabled() {
        return papiEnabled;
    }
}
