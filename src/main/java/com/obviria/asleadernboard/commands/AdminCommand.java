/*
 * Handles the admin command and its tab completion. onCommand checks the admin permission first,
 * then dispatches on the lower-cased first argument: reload rereads the configuration and restarts
 * the auto-update timer, update asks for an async recalculation and replies from its callback, and
 * reset finds a known player by name and a category, then clears that one stat through the
 * leaderboard manager. Tab completion applies the same permission and argument positions. The
 * static helpers startingWith and onlineNames are shared with StatsCommand.
 */
package com.obviria.asleadernboard.commands;

import com.obviria.asleadernboard.AsLeaderBoard;
import com.obviria.asleadernboard.api.LeaderboardType;
import com.obviria.asleadernboard.config.ConfigManager;
import com.obviria.asleadernboard.manager.PlayerData;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /asleaderboard reload | update | reset &lt;player&gt; &lt;category&gt;, for admins.
 */
public class AdminCommand implements CommandExecutor, TabCompleter {

    /**
     * Offered only for the first argument, in this order.
     */
    private static final List<String> SUBCOMMANDS = List.of("reload", "update", "reset");

    private final AsLeaderBoard plugin;

    public AdminCommand(AsLeaderBoard plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ConfigManager cm = plugin.getConfigManager();
        if (!sender.hasPermission("asleaderboard.admin")) {
            sender.sendMessage(cm.getMessage("commands.error.no-permission"));
            return true;
        }

        // No arguments becomes the empty string, which falls to the default branch and sends the
        // usage message. Locale.ROOT makes "RELOAD" match "reload" whatever the server locale.
        String subCommand = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
        switch (subCommand) {
            case "reload" -> {
                cm.reloadAll();
                // Restarted so a changed update-interval applies at once.
                plugin.getLeaderboardManager().startAutoUpdate();
                sender.sendMessage(cm.getMessage("commands.success.reload"));
            }
            // The success message is passed as a callback rather than sent here, so the sender
            // hears back once the recalculation has run.
            case "update" -> plugin.getLeaderboardManager().recalculateAsync(
                    () -> sender.sendMessage(cm.getMessage("commands.success.update")));
            case "reset" -> handleReset(sender, args);
            default -> sender.sendMessage(cm.getMessage("commands.usage.admin"));
        }
        return true;
    }

    private void handleReset(CommandSender sender, String[] args) {
        ConfigManager cm = plugin.getConfigManager();
        // Both a player and a category are needed: "/asleaderboard reset Alex kills" gives args of
        // length 3.
        if (args.length < 3) {
            sender.sendMessage(cm.getMessage("commands.usage.admin"));
            return;
        }
        // The lookup is by name among stored data, so offline players the leaderboards know can be
        // reset. The reply uses the stored name, not the typed one.
        PlayerData data = plugin.getLeaderboardManager().getPlayerDataByName(args[1]);
        if (data == null) {
            sender.sendMessage(cm.getMessage("commands.error.player-not-found").replace("{PLAYER}", args[1]));
            return;
        }
        // fromString also takes aliases and ignores case, so "pvp" resolves to KILLS.
        LeaderboardType type = LeaderboardType.fromString(args[2]);
        if (type == null) {
            sender.sendMessage(cm.getMessage("commands.error.invalid-stat"));
            return;
        }
        plugin.getLeaderboardManager().resetPlayer(data.getUuid(), type);
        sender.sendMessage(cm.getMessage("commands.success.reset")
                .replace("{PLAYER}", data.getName())
                .replace("{CATEGORY}", type.getDisplayName()));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!sender.hasPermission("asleaderboard.admin")) return List.of();
        if (args.length == 1) return startingWith(SUBCOMMANDS, args[0]);
        // Later positions are completed only for reset; reload and update get nothing further.
        if (!args[0].equalsIgnoreCase("reset")) return List.of();
        // Only online players are suggested, although reset also accepts stored offline names.
        if (args.length == 2) return startingWith(onlineNames(), args[1]);
        if (args.length == 3) {
            return startingWith(Arrays.stream(LeaderboardType.values()).map(LeaderboardType::getId).toList(), args[2]);
        }
        return List.of();
    }

    /** The options that start with the typed text, ignoring case. */
    static List<String> startingWith(List<String> options, String typed) {
        // Both sides are lower-cased, so "re" matches "reload" and "reset". An empty typed string
        // matches every option.
        String prefix = typed.toLowerCase(Locale.ROOT);
        return options.stream().filter(option -> option.toLowerCase(Locale.ROOT).startsWith(prefix)).toList();
    }

    static List<String> onlineNames() {
        return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
    }
}
