// Stand-in for the Bukkit API type org.bukkit.plugin.Plugin: only what AsLeaderBoard calls.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {
    String getName();
    PluginDescriptionFile getDescription();
    Logger getLogger();
    File getDataFolder();
}
