/*
 * Handles the leaderboard command. With no arguments a player gets the menu; with an argument it
 * routes to help, info, reload or one of four stat listings printed in chat. The listing path
 * checks the base permission, a per-player cooldown, the chat feature flag and a per-stat
 * permission, then fetches the top entries from the leaderboard manager, possibly on an async
 * thread, and renders them with formats and messages from the config manager. Cooldowns live in a
 * private map keyed by player UUID.
 */
package com.obviria.asleadernboard.commands;

import com.obviria.asleadernboard.AsLeaderBoard;
import com.obviria.asleadernboard.api.LeaderboardEntry;
import com.obviria.asleadernboard.api.LeaderboardType;
import com.obviria.asleadernboard.config.ConfigManager;
import com.obviria.asleadernboard.utils.ColorUtils;
import com.obviria.asleadernboard.utils.FormatUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Main leaderboard command with chat output
 */
public class LeaderboardCommand implements CommandExecutor {
    
    private final AsLeaderBoard plugin;
    /**
     * Last listing request per player in epoch milliseconds; written only when the configured
     * cooldown is above zero, and never removed.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    
    public LeaderboardCommand(AsLeaderBoard plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ConfigManager cm = plugin.getConfigManager();
        
        // Check permission
        if (!sender.hasPermission("asleaderboard.use")) {
            // The base permission gates every path, help and info included; each branch returns
            // true so Bukkit never prints the plugin.yml usage text.
            sender.sendMessage(cm.getMessage("commands.error.no-permission"));
            return true;
        }
        
        // Handle main command without arguments
        if (args.length == 0) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                
                // Check if GUI is enabled
                if (!cm.getConfig().getBoolean("features.gui.enabled", true)) {
                    player.sendMessage(cm.getMessage("commands.error.gui-disabled"));
                    return true;
                }
                
                // Check GUI permission
                if (!player.hasPermission("asleaderboard.gui")) {
                    player.sendMessage(cm.getMessage("commands.error.no-permission"));
                    return true;
                }
                
                // Open GUI
                plugin.getMainGUI().open(player);
            } else {
                // Console doesn't have GUI, show usage
                sender.sendMessage(cm.getMessage("commands.usage.main"));
            }
            return true;
        }
        
        // Lower-casing makes subcommands case-insensitive; only the first argument is read and any
        // others are ignored.
        String subCommand = args[0].toLowerCase();
        
        // Handle special alias: death -> deaths
        if (subCommand.equals("death")) {
            // Mapped before the switch so the switch, the per-stat permission and the format keys
            // all see the plural key deaths.
            subCommand = "deaths";
        }
        
        // Handle subcommands
        switch (subCommand) {
            case "help":
                sendHelp(sender);
                break;
                
            case "info":
                sendInfo(sender);
                break;
                
            case "reload":
                handleReload(sender);
                break;
                
            case "money":
            case "kills":
            case "deaths":
            case "playtime":
                // Check cooldown for players
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    // The bypass permission skips only the check; setCooldown below still records
                    // the use.
                    if (!player.hasPermission("asleaderboard.bypass.cooldown") && isOnCooldown(player)) {
                        long remaining = getCooldownRemaining(player);
                        String message = cm.getMessage("commands.error.cooldown").replace("{TIME}", String.valueOf(remaining));
                        player.sendMessage(message);
                        return true;
                    }
                    // Recorded before handleChatLeaderboard runs, so a request later refused for
                    // chat-disabled or a missing stat permission still starts the cooldown.
                    setCooldown(player);
                }
                
                handleChatLeaderboard(sender, subCommand);
                break;
                
            default:
                sender.sendMessage(cm.getMessage("commands.error.invalid-stat"));
                break;
        }
        
        return true;
    }
    
    /**
     * Handle direct chat leaderboard command
     */
    private void handleChatLeaderboard(CommandSender sender, String statKey) {
        ConfigManager cm = plugin.getConfigManager();
        
        // Check if chat output is enabled
        if (!cm.getConfig().getBoolean("features.chat.enabled", true)) {
            sender.sendMessage(cm.getMessage("commands.error.chat-disabled"));
            return;
        }
        
        // Get stat type
        LeaderboardType type = LeaderboardType.fromString(statKey);
        // Guards against a key LeaderboardType.fromString does not recognise.
        if (type == null) {
            sender.sendMessage(cm.getMessage("commands.error.invalid-stat"));
            return;
        }
        
        // Check permission
        if (sender instanceof Player && !sender.hasPermission("asleaderboard.chat." + statKey)) {
            sender.sendMessage(cm.getMessage("commands.error.no-permission"));
            return;
        }
        
        // Fetch and display asynchronously if configured
        boolean async = cm.getConfig().getBoolean("update.async", true);
        
        if (async) {
            // The lookup runs on an async scheduler thread, and messages go back to the main thread
            // through runTask before being sent.
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                // The fetch runs on a Bukkit async worker thread.
                List<LeaderboardEntry> entries = fetchEntries(type);
                // Display is handed back to the main server thread with the fetched list.
                plugin.getServer().getScheduler().runTask(plugin, () -> {
                    displayChatLeaderboard(sender, type, entries);
                });
            });
        } else {
            // With update.async false, fetch and display both run on the thread that issued the
            // command.
            List<LeaderboardEntry> entries = fetchEntries(type);
            displayChatLeaderboard(sender, type, entries);
        }
    }
    
    /**
     * Fetch leaderboard entries
     */
    private List<LeaderboardEntry> fetchEntries(LeaderboardType type) {
        int topCount = plugin.getConfigManager().getConfig().getInt("chat.top-count", 10);
        List<LeaderboardEntry> all = plugin.getLeaderboardManager().getTopList(type);
        // The end index is clamped to the list size: with top-count 10 and 4 entries this returns
        // entries 0 to 3; subList gives a view of the fetched list, not a copy.
        return all.subList(0, Math.min(topCount, all.size()));
    }
    
    /**
     * Display chat leaderboard
     */
    private void displayChatLeaderboard(CommandSender sender, LeaderboardType type, List<LeaderboardEntry> entries) {
        ConfigManager cm = plugin.getConfigManager();
        FileConfiguration chatFormats = cm.getChatFormats();
        String serverName = cm.getServerName();
        String statKey = type.getId();
        
        // Send header
        List<String> header = cm.getChatFormatList(statKey + ".header");
        // Only the {SERVER} token is replaced in header lines.
        for (String line : header) {
            sender.sendMessage(line.replace("{SERVER}", serverName));
        }
        
        // Handle no data
        if (entries.isEmpty()) {
            String noData = ColorUtils.colorize(
                    chatFormats.getString(statKey + ".no-data", "&cNo data available!")
            );
            sender.sendMessage(noData);
        } else {
            // Get entry format
            boolean top3Enabled = chatFormats.getBoolean(statKey + ".entry.top-3.enabled", true);
            String defaultFormat = chatFormats.getString(statKey + ".entry.format", "#{RANK} {PLAYER} - {VALUE}");
            
            // Send entries
            for (int i = 0; i < entries.size(); i++) {
                LeaderboardEntry entry = entries.get(i);
                int rank = i + 1;
                
                String format;
                // For rank 2 the key is <stat>.entry.top-3.2; a missing key falls back to
                // entry.format, which is also used above rank 3 or when top-3 is disabled.
                if (top3Enabled && rank <= 3) {
                    format = chatFormats.getString(statKey + ".entry.top-3." + rank, defaultFormat);
                } else {
                    format = defaultFormat;
                }
                
                // Format value with the same formatting.* settings as the menus and placeholders.
                String valueStr = FormatUtils.formatValue(type, entry.getValue());
                
                // All placeholders are substituted first and the finished line is colourised
                // afterwards.
                String line = ColorUtils.colorize(
                        format.replace("{RANK}", String.valueOf(rank))
                                .replace("{PLAYER}", entry.getPlayerName())
                                .replace("{VALUE}", valueStr)
                                .replace("{SERVER}", serverName)
                );
                
                sender.sendMessage(line);
            }
        }
        
        // Send footer
        List<String> footer = cm.getChatFormatList(statKey + ".footer");
        for (String line : footer) {
            sender.sendMessage(line.replace("{SERVER}", serverName));
        }
        
        // Show player's stats if enabled
        if (sender instanceof Player) {
            Player player = (Player) sender;
            boolean yourStatsEnabled = chatFormats.getBoolean(statKey + ".your-stats.enabled", true);
            
            if (yourStatsEnabled) {
                int playerRank = plugin.getLeaderboardManager().getPlayerRank(type, player.getUniqueId());
                double playerValue = plugin.getLeaderboardManager().getPlayerValue(type, player.getUniqueId());
                String playerValueStr = FormatUtils.formatValue(type, playerValue);
                
                // A rank of 0 or below is shown as the placeholder.unranked text instead of a
                // number.
                String rankStr = playerRank > 0 ? String.valueOf(playerRank) : 
                        cm.getRawMessage("placeholder.unranked");
                
                List<String> yourStats = cm.getChatFormatList(statKey + ".your-stats.format");
                for (String line : yourStats) {
                    sender.sendMessage(line.replace("{RANK}", rankStr)
                            .replace("{VALUE}", playerValueStr)
                            .replace("{STAT}", type.getDisplayName())
                            .replace("{SERVER}", serverName));
                }
            }
        }
    }
    
    /**
     * Send help message
     */
    private void sendHelp(CommandSender sender) {
        ConfigManager cm = plugin.getConfigManager();
        
        // Header, command lines and footer are sent in that order, each line as stored under its
        // message key.
        List<String> header = cm.getMessageList("commands.help.header");
        for (String line : header) {
            sender.sendMessage(line);
        }
        
        List<String> commands = cm.getMessageList("commands.help.commands");
        for (String line : commands) {
            sender.sendMessage(line);
        }
        
        List<String> footer = cm.getMessageList("commands.help.footer");
        for (String line : footer) {
            sender.sendMessage(line);
        }
    }
    
    /**
     * Send info message
     */
    private void sendInfo(CommandSender sender) {
        ConfigManager cm = plugin.getConfigManager();
        
        List<String> header = cm.getMessageList("info.header");
        for (String line : header) {
            sender.sendMessage(line);
        }
        
        List<String> content = cm.getMessageList("info.content");
        for (String line : content) {
            sender.sendMessage(line);
        }
        
        List<String> footer = cm.getMessageList("info.footer");
        for (String line : footer) {
            sender.sendMessage(line);
        }
    }
    
    /**
     * Handle reload command
     */
    private void handleReload(CommandSender sender) {
        ConfigManager cm = plugin.getConfigManager();
        
        if (!sender.hasPermission("asleaderboard.reload")) {
            sender.sendMessage(cm.getMessage("commands.error.no-permission"));
            return;
        }
        
        try {
            // Reloads through the config manager only; this path does not call the plugin's
            // reloadPlugin.
            cm.reloadAll();
            
            // Get reload info: the ranked entries held for all categories
            int cacheSize = 0;
            // {CACHE_SIZE} is the sum of getTotalPlayers over every type, for example 40 money
            // plus 35 kills gives 75 before the other types; {STATS} is the number of types.
            for (LeaderboardType type : LeaderboardType.values()) {
                cacheSize += plugin.getLeaderboardManager().getTotalPlayers(type);
            }
            
            sender.sendMessage(cm.getMessage("commands.success.reload"));
            
            List<String> successMsgs = cm.getMessageList("reload.success");
            for (String line : successMsgs) {
                sender.sendMessage(line.replace("{STATS}", String.valueOf(LeaderboardType.values().length))
                        .replace("{CACHE_SIZE}", String.valueOf(cacheSize)));
            }
            
        } catch (Exception e) {
            // Any exception from the reload or the counting ends here, with a severe log line that
            // carries only the exception message.
            sender.sendMessage(cm.getMessage("commands.error.reload-failed"));
            plugin.getLogger().severe("Error reloading configuration: " + e.getMessage());
        }
    }
    
    /**
     * Check if player is on cooldown
     */
    private boolean isOnCooldown(Player player) {
        int cooldownSeconds = plugin.getConfigManager().getConfig()
                .getInt("commands.leaderboard.cooldown", 3);
        
        // A cooldown of zero or below turns the check off entirely.
        if (cooldownSeconds <= 0) {
            return false;
        }
        
        Long lastUse = cooldowns.get(player.getUniqueId());
        if (lastUse == null) {
            return false;
        }
        
        // For example, a 3 second cooldown and a last use 1200 ms ago gives 1200 < 3000, so the
        // player is still on cooldown.
        return System.currentTimeMillis() - lastUse < cooldownSeconds * 1000L;
    }
    
    /**
     * Get remaining cooldown time in seconds
     */
    private long getCooldownRemaining(Player player) {
        int cooldownSeconds = plugin.getConfigManager().getConfig()
                .getInt("commands.leaderboard.cooldown", 3);
        
        Long lastUse = cooldowns.get(player.getUniqueId());
        if (lastUse == null) {
            return 0;
        }
        
        long elapsed = System.currentTimeMillis() - lastUse;
        long remaining = (cooldownSeconds * 1000L) - elapsed;
        
        // Integer division rounds down: 1800 ms left shows as 1, and anything under 1000 ms shows
        // as 0.
        return Math.max(0, remaining / 1000L);
    }
    
    /**
     * Set cooldown for player
     */
    private void setCooldown(Player player) {
        int cooldownSeconds = plugin.getConfigManager().getConfig()
                .getInt("commands.leaderboard.cooldown", 3);
        
        // With the cooldown turned off nothing is stored, so the map does not grow.
        if (cooldownSeconds > 0) {
            cooldowns.put(player.getUniqueId(), System.currentTimeMillis());
        }
    }
}
