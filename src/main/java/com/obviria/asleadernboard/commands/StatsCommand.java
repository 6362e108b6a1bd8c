/*
 * Opens the stats menu for the sender or for a named player. After the players-only and
 * gui-permission checks, no argument means the sender's own data, fetched by uuid together with
 * the current name. One argument is looked up by name among the players the leaderboard manager
 * knows, and an unknown name gets the player-not-found message with the typed name filled in. Tab
 * completion offers online names for the first argument only, reusing AdminCommand's helpers.
 */
package com.obviria.asleadernboard.commands;

import com.obviria.asleadernboard.AsLeaderBoard;
import com.obviria.asleadernboard.config.ConfigManager;
import com.obviria.asleadernboard.manager.PlayerData;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /stats [player]: the stats menu for the sender or for a player the leaderboards know.
 */
public class StatsCommand implements CommandExecutor, TabCompleter {

    private final AsLeaderBoard plugin;

    public StatsCommand(AsLeaderBoard plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ConfigManager cm = plugin.getConfigManager();
        if (!(sender instanceof Player player)) {
            sender.sendMessage(cm.getMessage("commands.error.players-only"));
            return true;
        }
        if (!player.hasPermission("asleaderboard.gui")) {
            player.sendMessage(cm.getMessage("commands.error.no-permission"));
            return true;
        }

        // Only args[0] is read; any further arguments are ignored.
        PlayerData target = args.length == 0
                ? plugin.getLeaderboardManager().getPlayerData(player.getUniqueId(), player.getName())
                : plugin.getLeaderboardManager().getPlayerDataByName(args[0]);
        if (target == null) {
            player.sendMessage(cm.getMessage("commands.error.player-not-found").replace("{PLAYER}", args[0]));
            return true;
        }
        plugin.getStatsGUI().open(player, target);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length != 1) return List.of();
        return AdminCommand.startingWith(AdminCommand.onlineNames(), args[0]);
    }
}
