// Stand-in for the Bukkit API type org.bukkit.configuration.file.FileConfiguration: only what AsLeaderBoard calls.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.MapSection;

public abstract class FileConfiguration extends MapSection implements Configuration {
    protected FileConfiguration() {
        super(new LinkedHashMap<>(), null);
    }

    @Override
    public void setDefaults(Configuration defaults) {
        this.defaults = (MapSection) defaults;
    }
}
