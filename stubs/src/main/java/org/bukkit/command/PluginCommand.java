// Stand-in for the Bukkit API type org.bukkit.command.PluginCommand: only what AsLeaderBoard and the stand-in server call.
package org.bukkit.command;

import java.util.List;

/** A command declared in plugin.yml. */
public final class PluginCommand extends Command {
    private final List<String> aliases;
    private final String usage;
    private volatile CommandExecutor executor;
    private volatile TabCompleter tabCompleter;

    public PluginCommand(String name, List<String> aliases, String usage) {
        super(name);
        this.aliases = List.copyOf(aliases);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter tabCompleter) { this.tabCompleter = tabCompleter; }
    public CommandExecutor getExecutor() { return executor; }
    public TabCompleter getTabCompleter() { return tabCompleter; }
    public List<String> getAliases() { return aliases; }
    public String getUsage() { return usage; }
}
