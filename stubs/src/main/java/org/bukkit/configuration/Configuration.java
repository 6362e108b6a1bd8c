// Stand-in for the Bukkit API type org.bukkit.configuration.Configuration: only what AsLeaderBoard calls.
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
    void setDefaults(Configuration defaults);
}
