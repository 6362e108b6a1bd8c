/*
 * Loads the plugin's main config and three extra YAML files (messages, GUI items, chat formats)
 * from the data folder. For each extra file it first copies out the bundled copy if the file is
 * missing, then attaches the bundled copy as defaults. loadConfigs must run before any getter,
 * because every FileConfiguration field stays null until it is called; calling it again re-reads
 * all four files and replaces the fields. The message and chat-format list getters translate color
 * codes through ColorUtil, while the plain FileConfiguration getters hand out the live objects for
 * other classes to query.
 */
package com.obviria.asleaderboard.config;

import com.obviria.asleaderboard.AsLeaderBoard;
import com.obviria.asleaderboard.utils.ColorUtil;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private final AsLeaderBoard plugin;
    private FileConfiguration config;
    private FileConfiguration messages;
    private FileConfiguration guiItems;
    private FileConfiguration chatFormats;
    private File messagesFile;
    private File guiItemsFile;
    private File chatFormatsFile;

    public ConfigManager(AsLeaderBoard plugin) {
        this.plugin = plugin;
    }

    public void loadConfigs() {
        // Config
        plugin.saveDefaultConfig();
        // reloadConfig re-reads config.yml from disk, so a repeated loadConfigs picks up edits
        // instead of the copy the plugin already holds in memory.
        plugin.reloadConfig();
        this.config = plugin.getConfig();

        // Messages
        this.messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            // The false flag keeps saveResource from overwriting, and the exists check means a
            // file already on disk is read as it is.
            plugin.saveResource("messages.yml", false);
        }
        this.messages = YamlConfiguration.loadConfiguration(messagesFile);
        setDefaults(messages, "messages.yml");

        // GUI Items
        this.guiItemsFile = new File(plugin.getDataFolder(), "gui-items.yml");
        if (!guiItemsFile.exists()) {
            plugin.saveResource("gui-items.yml", false);
        }
        this.guiItems = YamlConfiguration.loadConfiguration(guiItemsFile);
        setDefaults(guiItems, "gui-items.yml");

        // Chat Formats
        this.chatFormatsFile = new File(plugin.getDataFolder(), "chat-formats.yml");
        if (!chatFormatsFile.exists()) {
            plugin.saveResource("chat-formats.yml", false);
        }
        this.chatFormats = YamlConfiguration.loadConfiguration(chatFormatsFile);
        setDefaults(chatFormats, "chat-formats.yml");

        // Validate config
        validateConfig();
    }

    /**
     * Attaches the jar's bundled copy of the file as defaults, so a key missing from the user's
     * file still resolves to the bundled value before any getter fallback is used. If the jar has
     * no such resource, no defaults are set, and only the on-disk values and each call's fallback
     * apply.
     */
    private void setDefaults(FileConfiguration config, String resourceName) {
        InputStream defaultStream = plugin.getResource(resourceName);
        if (defaultStream != null) {
            YamlConfiguration defaultConfig =
                YamlConfiguration.loadConfiguration(new InputStreamReader(defaultStream, StandardCharsets.UTF_8));
            config.setDefaults(defaultConfig);
        }
    }

    /**
     * Only logs warnings; none of the checked values are changed here. Accepted GUI sizes are
     * multiples of 9 from 9 to 54, so 30 warns (30 % 9 = 3), 63 warns (too large), and 45 passes.
     */
    private void validateConfig() {
        // Validate GUI size
        int size = config.getInt("gui.main.size", 27);
        if (size % 9 != 0 || size < 9 || size > 54) {
            plugin.getLogger().warning("Invalid GUI size '" + size + "' in config.yml! Using default 27.");
        }

        // Validate update interval
        int interval = config.getInt("update.interval", 300);
        if (interval < 10) {
            plugin.getLogger().warning("Update interval too low (" + interval + "s). Minimum is 10 seconds.");
        }

        // Validate cache duration
        int cacheDuration = config.getInt("performance.cache.duration", 60);
        if (cacheDuration < 5) {
            plugin.getLogger().warning("Cache duration too low (" + cacheDuration + "s). Minimum is 5 seconds.");
        }
    }

    /**
     * The prefix (from messages.yml, or the built-in fallback) and the text at path are colorized
     * separately and then joined. A missing path yields the colorized prefix alone, not null.
     */
    public String getMessage(String path) {
        String prefix = ColorUtil.colorize(messages.getString("prefix", "&8[&6AsLB&8] &r"));
        String msg = messages.getString(path, "");
        return prefix + ColorUtil.colorize(msg);
    }

    public String getRawMessage(String path) {
        return ColorUtil.colorize(messages.getString(path, ""));
    }

    /**
     * A missing or empty list gives an immutable empty list. Otherwise the result is a new list
     * with every line colorized, and the config's own list is left untouched.
     */
    public List<String> getMessageList(String path) {
        List<String> list = messages.getStringList(path);
        if (list.isEmpty()) {
            return Collections.emptyList();
        }
        return list.stream().map(ColorUtil::colorize).collect(Collectors.toList());
    }

    public List<String> getChatFormatList(String path) {
        List<String> list = chatFormats.getStringList(path);
        if (list.isEmpty()) {
            return Collections.emptyList();
        }
        return list.stream().map(ColorUtil::colorize).collect(Collectors.toList());
    }

    /**
     * Unlike getChatFormatList, the string comes back without color translation, and as an empty
     * string when the path is missing.
     */
    public String getChatFormat(String path) {
        return chatFormats.getString(path, "");
    }

    public String getPrefix() {
        return ColorUtil.colorize(messages.getString("prefix", "&8[&6AsLB&8] &r"));
    }

    public String getServerName() {
        return config.getString("server.name", "MySMP");
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public FileConfiguration getMessages() {
        return messages;
    }

    public FileConfiguration getGuiItems() {
        return guiItems;
    }

    public FileConfiguration getChatFormats() {
        return chatFormats;
    }
}
