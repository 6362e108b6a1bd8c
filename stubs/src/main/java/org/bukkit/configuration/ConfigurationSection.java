// Stand-in for the Bukkit API type org.bukkit.configuration.ConfigurationSection: only what AsLeaderBoard calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/** Values by dotted path; a value missing here comes from the defaults, then from the getter's default. */
public interface ConfigurationSection {
    String getString(String path);
    String getString(String path, String def);
    int getInt(String path, int def);
    boolean getBoolean(String path, boolean def);
    /** Never null. */
    List<String> getStringList(String path);
    ConfigurationSection getConfigurationSection(String path);
    /** Keys in file order; with deep, nested paths too. */
    Set<String> getKeys(boolean deep);
    /** Sets a value, creating the sections on the way; null removes it. */
    void set(String path, Object value);
}
