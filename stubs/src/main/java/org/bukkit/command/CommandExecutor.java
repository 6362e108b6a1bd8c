// Stand-in for the Bukkit API type org.bukkit.command.CommandExecutor: only what AsLeaderBoard calls.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
