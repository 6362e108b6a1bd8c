// Stand-in for the Bukkit API type org.bukkit.command.ConsoleCommandSender: only what AsLeaderBoard calls.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
