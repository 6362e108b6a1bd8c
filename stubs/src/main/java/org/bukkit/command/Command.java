// Stand-in for the Bukkit API type org.bukkit.command.Command: only what AsLeaderBoard calls.
package org.bukkit.command;

public abstract class Command {
    private final String name;

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }
}
