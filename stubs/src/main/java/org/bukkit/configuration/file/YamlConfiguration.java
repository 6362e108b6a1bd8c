// Stand-in for the Bukkit API type org.bukkit.configuration.file.YamlConfiguration: only what AsLeaderBoard calls.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.Logger;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** A configuration read from YAML; a missing or broken file gives an empty one and a logged error. */
public class YamlConfiguration extends FileConfiguration {
    private static final Logger LOG = Logger.getLogger("Server");

    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return load(reader, file.getPath());
        } catch (IOException e) {
            LOG.severe("Cannot load " + file + ": " + e);
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) { return load(reader, "a reader"); }

    private static YamlConfiguration load(Reader reader, String source) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            Object data = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
            if (data instanceof Map<?, ?> root) {
                config.map.putAll(stringKeys(root));
            } else if (data != null) {
                throw new IllegalArgumentException("the top level is not a map of keys");
            }
        } catch (RuntimeException e) {
            LOG.severe("Cannot load " + source + ": " + String.valueOf(e.getMessage()).replaceAll("\\s*\\n\\s*", " "));
        }
        return config;
    }

    /** Copies nested maps with every key as a String (YAML allows numbers as keys, e.g. slots). */
    private static Map<String, Object> stringKeys(Map<?, ?> source) {
        Map<String, Object> copy = new LinkedHashMap<>();
        source.forEach((key, value) -> copy.put(String.valueOf(key), convert(value)));
        return copy;
    }

    private static Object convert(Object value) {
        if (value instanceof Map<?, ?> m) return stringKeys(m);
        if (value instanceof List<?> list) return new ArrayList<>(list.stream().map(YamlConfiguration::convert).toList());
        return value;
    }
}
