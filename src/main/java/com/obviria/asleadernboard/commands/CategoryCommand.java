/*
 * Command executor bound to one LeaderboardType at construction, so one instance serves each
 * category command. It rejects non-players and players without the gui permission with a
 * configured message, and otherwise opens that category's menu at page 1. Arguments are ignored,
 * and it always returns true, so Bukkit never prints its own usage text.
 */
package com.obviria.asleadernboard.commands;

import com.obviria.asleadernboard.AsLeaderBoard;
import com.obviria.asleadernboard.api.LeaderboardType;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Opens one category's menu at page 1, e.g. /topkills.
 */
public class CategoryCommand implements CommandExecutor {

    private final AsLeaderBoard plugin;
    private final LeaderboardType type;

    public CategoryCommand(AsLeaderBoard plugin, LeaderboardType type) {
        this.plugin = plugin;
        this.type = type;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getMessage("commands.error.players-only"));
            return true;
        }
        if (!player.hasPermission("asleaderboard.gui")) {
            player.sendMessage(plugin.getConfigManager().getMessage("commands.error.no-permission"));
            return true;
        }
        plugin.getCategoryGUI().open(player, type, 1);
        return true;
    }
}
