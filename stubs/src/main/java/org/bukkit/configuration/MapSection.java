// Stand-in: the one implementation of the Bukkit API's ConfigurationSection, a view of nested maps.
package org.bukkit.configuration;

import java.util.*;

/** A section over a map of String keys; its defaults are the same section of the defaults, if any. */
public class MapSection implements ConfigurationSection {
    protected final Map<String, Object> map;
    protected MapSection defaults;

    protected MapSection(Map<String, Object> map, MapSection defaults) {
        this.map = map;
        this.defaults = defaults;
    }

    /** The value at the path in this section's own maps, or null. */
    private Object own(String path) {
        Object node = map;
        for (String part : path.split("\\.", -1)) {
            if (!(node instanceof Map<?, ?> m)) return null;
            node = m.get(part);
        }
        return node;
    }

    @Override
    public String getString(String path) { return getString(path, null); }

    @Override
    public String getString(String path, String def) {
        Object value = own(path);
        if (value != null && !(value instanceof Map)) return String.valueOf(value);
        return defaults != null ? defaults.getString(path, def) : def;
    }

    @Override
    public int getInt(String path, int def) {
        Object value = own(path);
        if (value instanceof Number n) return n.intValue();
        // Unlike Bukkit, which returns the default for a string value such as "5", this stub
        // parses a whole-number string.
        if (value instanceof String s && s.trim().matches("-?\\d+")) return Integer.parseInt(s.trim());
        return defaults != null ? defaults.getInt(path, def) : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object value = own(path);
        if (value instanceof Boolean b) return b;
        return defaults != null ? defaults.getBoolean(path, def) : def;
    }

    @Override
    public List<String> getStringList(String path) {
        if (!(own(path) instanceof List<?> list)) {
            return defaults != null ? defaults.getStringList(path) : new ArrayList<>();
        }
        List<String> result = new ArrayList<>();
        for (Object item : list) {
            if (item != null && !(item instanceof Map) && !(item instanceof List)) result.add(String.valueOf(item));
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = own(path);
        MapSection sectionDefaults = defaults == null ? null : (MapSection) defaults.getConfigurationSection(path);
        return value instanceof Map ? new MapSection((Map<String, Object>) value, sectionDefaults) : sectionDefaults;
    }

    /** This section's own keys (not the defaults'), in file order. */
    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collectKeys(map, "", deep, keys);
        return keys;
    }

    private static void collectKeys(Map<?, ?> node, String prefix, boolean deep, Set<String> keys) {
        node.forEach((key, value) -> {
            keys.add(prefix + key);
            if (deep && value instanceof Map<?, ?> child) collectKeys(child, prefix + key + ".", true, keys);
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.", -1);
        Map<String, Object> node = map;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(node.get(parts[i]) instanceof Map)) {
                if (value == null) return;
                node.put(parts[i], new LinkedHashMap<String, Object>());
            }
            node = (Map<String, Object>) node.get(parts[i]);
        }
        if (value == null) {
            node.remove(parts[parts.length - 1]);
        } else {
            node.put(parts[parts.length - 1], value);
        }
    }
}
