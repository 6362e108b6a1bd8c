// Stand-in for the Bukkit API type org.bukkit.plugin.PluginManager: only what AsLeaderBoard calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    /** The plug-in with that name, or null. */
    Plugin getPlugin(String name);

    /** Registers the listener's @EventHandler methods. */
    void registerEvents(Listener listener, Plugin plugin);
}
