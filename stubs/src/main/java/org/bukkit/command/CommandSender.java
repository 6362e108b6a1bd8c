// Stand-in for the Bukkit API type org.bukkit.command.CommandSender: only what AsLeaderBoard calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    boolean hasPermission(String permission);
    String getName();
}
