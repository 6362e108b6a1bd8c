/*
 * The plugin's entry point. On enable it builds its parts in a fixed order: config, database,
 * economy hook, leaderboard manager (loads data, then starts auto-updates), the three GUIs, an
 * optional PlaceholderAPI expansion, listeners, then commands. A static instance and getters let
 * other classes reach these shared objects. On disable it stops updates, saves, and then closes
 * the database.
 */
package com.obviria.asleadernboard;

import com.obviria.asleadernboard.api.LeaderboardType;
import com.obviria.asleadernboard.commands.AdminCommand;
import com.obviria.asleadernboard.commands.CategoryCommand;
import com.obviria.asleadernboard.commands.LeaderboardCommand;
import com.obviria.asleadernboard.commands.StatsCommand;
import com.obviria.asleadernboard.config.ConfigManager;
import com.obviria.asleadernboard.database.DatabaseManager;
import com.obviria.asleadernboard.gui.CategoryGUI;
import com.obviria.asleadernboard.gui.MainGUI;
import com.obviria.asleadernboard.gui.StatsGUI;
import com.obviria.asleadernboard.hook.PlaceholderHook;
import com.obviria.asleadernboard.hook.VaultHook;
import com.obviria.asleadernboard.listeners.InventoryClickListener;
import com.obviria.asleadernboard.listeners.PlayerStatListener;
import com.obviria.asleadernboard.manager.LeaderboardManager;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class AsLeaderBoard extends JavaPlugin {
    /**
     * Set at the start of onEnable and never cleared, so it stays null until the plugin is
     * enabled.
     */
    private static AsLeaderBoard instance;
    
    private ConfigManager configManager;
    private DatabaseManager databaseManager;
    private VaultHook vaultHook;
    private LeaderboardManager leaderboardManager;
    
    private MainGUI mainGUI;
    private CategoryGUI categoryGUI;
    private StatsGUI statsGUI;

    @Override
    public void onEnable() {
        // Assigned before anything else is built, so any code run during the steps below that
        // calls getInstance gets this plugin rather than null.
        instance = this;
        
        getLogger().info("========================================");
        getLogger().info("AsLeaderBoard v" + getDescription().getVersion());
        getLogger().info("Developer: ExampleDev (dev.example)");
        getLogger().info("Discord: https://community.example/invite");
        getLogger().info("========================================");

        // Initialize Configuration Manager
        configManager = new ConfigManager(this);
        // Config is loaded before any other manager is constructed, so any of them that reads it
        // through getConfigManager sees loaded values.
        configManager.loadConfigs();

        // Initialize Database Manager
        databaseManager = new DatabaseManager(this);
        databaseManager.initialize();

        // Initialize Vault Hook
        vaultHook = new VaultHook(this);
        // A false result is only logged. Enabling continues, so the plugin runs without an economy
        // hook rather than failing.
        if (vaultHook.setupEconomy()) {
            getLogger().info("Successfully hooked into Vault Economy!");
        } else {
            getLogger().info("Vault Economy not found or not loaded yet. Economy leaderboards will be ready when Vault is enabled.");
        }

        // Initialize Leaderboard Manager
        leaderboardManager = new LeaderboardManager(this);
        // Stored data is loaded before the periodic update task is started.
        leaderboardManager.loadData();
        leaderboardManager.startAutoUpdate();

        // Initialize GUIs
        mainGUI = new MainGUI(this);
        categoryGUI = new CategoryGUI(this);
        statsGUI = new StatsGUI(this);

        // Register PlaceholderAPI Expansion
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceholderHook(this).register();
            getLogger().info("Successfully registered PlaceholderAPI expansion!");
        } else {
            getLogger().warning("PlaceholderAPI not found. Holograms and external placeholders will not be available.");
        }

        // Register Event Listeners
        Bukkit.getPluginManager().registerEvents(new InventoryClickListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerStatListener(this), this);

        // Register Commands
        registerCommands();
        getLogger().info("AsLeaderBoard has been successfully enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("Disabling AsLeaderBoard...");
        
        // Null checks cover an enable that failed partway and left these fields unset. Updates
        // stop before the final save, and the save runs before the database is closed.
        if (leaderboardManager != null) {
            leaderboardManager.stopAutoUpdate();
            leaderboardManager.saveAll();
        }
        
        if (databaseManager != null) {
            databaseManager.close();
        }
        
        getLogger().info("AsLeaderBoard disabled successfully. Thank you for using!");
    }

    private void registerCommands() {
        // /leaderboard
        PluginCommand lbCmd = getCommand("leaderboard");
        // getCommand returns null for a command not declared in plugin.yml. That command is then
        // skipped silently instead of throwing.
        if (lbCmd != null) {
            lbCmd.setExecutor(new LeaderboardCommand(this));
        }

        // /asleaderboard (Admin)
        PluginCommand adminCmd = getCommand("asleaderboard");
        if (adminCmd != null) {
            AdminCommand adminHandler = new AdminCommand(this);
            adminCmd.setExecutor(adminHandler);
            // One handler object serves as both executor and tab completer for the command.
            adminCmd.setTabCompleter(adminHandler);
        }

        // /stats
        PluginCommand statsCmd = getCommand("stats");
        if (statsCmd != null) {
            StatsCommand statsHandler = new StatsCommand(this);
            statsCmd.setExecutor(statsHandler);
            statsCmd.setTabCompleter(statsHandler);
        }

        // Category Commands
        registerCategoryCmd("playtime", LeaderboardType.PLAYTIME);
        registerCategoryCmd("topmoney", LeaderboardType.MONEY);
        registerCategoryCmd("topkills", LeaderboardType.KILLS);
        registerCategoryCmd("topdeaths", LeaderboardType.DEATHS);
        registerCategoryCmd("topmobkills", LeaderboardType.MOB_KILLS);
        registerCategoryCmd("topblockplace", LeaderboardType.BLOCK_PLACE);
        registerCategoryCmd("topblockbroken", LeaderboardType.BLOCK_BROKEN);
    }

    private void registerCategoryCmd(String cmdName, LeaderboardType type) {
        PluginCommand cmd = getCommand(cmdName);
        if (cmd != null) {
            cmd.setExecutor(new CategoryCommand(this, type));
        }
    }

    /**
     * Returns null before onEnable has run.
     */
    public static AsLeaderBoard getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public VaultHook getVaultHook() {
        return vaultHook;
    }

    public LeaderboardManager getLeaderboardManager() {
        return leaderboardManager;
    }

    public MainGUI getMainGUI() {
        return mainGUI;
    }

    public CategoryGUI getCategoryGUI() {
        return categoryGUI;
    }

    public StatsGUI getStatsGUI() {
        return statsGUI;
    }
}
