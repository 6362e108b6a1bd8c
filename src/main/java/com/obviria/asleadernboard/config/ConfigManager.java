package com.obviria.asleadernboard.config;

import com.obviria.asleadernboard.AsLeaderBoard;
import com.obviria.asleadernboard.utils.ColorUtils;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads config.yml, messages.yml, chat-formats.yml and the three GUI files from the data folder.
 * Bundled copies are written there first if a file is missing.
 */
public class ConfigManager {

    private final AsLeaderBoard plugin;
    
    private FileConfiguration messagesConfig;
    private File messagesFile;

    private FileConfiguration chatFormatsConfig;
    private File chatFormatsFile;

    private FileConfiguration mainMenuConfig;
    private File mainMenuFile;

    private FileConfiguration categoryMenuConfig;
    private File categoryMenuFile;

    private FileConfiguration statsMenuConfig;
    private File statsMenuFile;

    public ConfigManager(AsLeaderBoard plugin) {
        this.plugin = plugin;
    }

    /**
     * Loads or creates all plugin configuration files.
     */
    public void loadConfigs() {
        // saveDefaultConfig writes config.yml only when it is absent. reloadConfig then reads the
        // copy on disk.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();

        // Load messages.yml
        messagesConfig = loadConfigFile("messages.yml");
        chatFormatsConfig = loadConfigFile("chat-formats.yml");

        // Load GUI files
        mainMenuConfig = loadConfigFile("guis/main_menu.yml");
        categoryMenuConfig = loadConfigFile("guis/category_menu.yml");
        statsMenuConfig = loadConfigFile("guis/stats_menu.yml");
    }

    private FileConfiguration loadConfigFile(String relativePath) {
        File file = new File(plugin.getDataFolder(), relativePath);
        if (!file.exists()) {
            // The parent folder is created first so files under guis/ can be written. The false
            // flag means an existing file is never overwritten.
            file.getParentFile().mkdirs();
            plugin.saveResource(relativePath, false);
        }

        // Keeps the File for reloadAll. Only these five paths are recorded, so any other path
        // loads but is never reloaded.
        if (relativePath.equals("messages.yml")) messagesFile = file;
        else if (relativePath.equals("chat-formats.yml")) chatFormatsFile = file;
        else if (relativePath.equals("guis/main_menu.yml")) mainMenuFile = file;
        else if (relativePath.equals("guis/category_menu.yml")) categoryMenuFile = file;
        else if (relativePath.equals("guis/stats_menu.yml")) statsMenuFile = file;

        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        
        // Use the bundled resource as defaults for keys missing from the file
        InputStream defStream = plugin.getResource(relativePath);
        if (defStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defStream, StandardCharsets.UTF_8));
            // Defaults only fill keys missing from the file. Values present on disk always take
            // precedence.
            config.setDefaults(defConfig);
        }

        return config;
    }

    /**
     * Reloads all configurations in memory.
     */
    public void reloadAll() {
        // Reloads the files recorded by loadConfigs, with the bundled defaults, and skips any still
        // null. If an exception occurs, configs already reloaded keep their new values and the
        // rest keep their old ones.
        try {
            plugin.reloadConfig();

            if (messagesFile != null) {
                messagesConfig = loadConfigFile("messages.yml");
            }
            if (chatFormatsFile != null) {
                chatFormatsConfig = loadConfigFile("chat-formats.yml");
            }
            if (mainMenuFile != null) {
                mainMenuConfig = loadConfigFile("guis/main_menu.yml");
            }
            if (categoryMenuFile != null) {
                categoryMenuConfig = loadConfigFile("guis/category_menu.yml");
            }
            if (statsMenuFile != null) {
                statsMenuConfig = loadConfigFile("guis/stats_menu.yml");
            }

            plugin.getLogger().info("All configurations reloaded successfully.");
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to reload configuration files!", e);
        }
    }

    public FileConfiguration getConfig() {
        return plugin.getConfig();
    }

    public FileConfiguration getChatFormats() {
        return chatFormatsConfig;
    }

    public String getServerName() {
        return getConfig().getString("server.name", "MySMP");
    }

    public FileConfiguration getMessagesConfig() {
        return messagesConfig;
    }

    public FileConfiguration getMainMenuConfig() {
        return mainMenuConfig;
    }

    public FileConfiguration getCategoryMenuConfig() {
        return categoryMenuConfig;
    }

    public FileConfiguration getStatsMenuConfig() {
        return statsMenuConfig;
    }
    
    /**
     * Retrieves and colorizes a message from the active messages.yml file.
     * Prepends the prefix; returns an empty string if the message is missing.
     */
    public String getMessage(String path) {
        // Empty results, including an empty message, return "" rather than a bare prefix.
        if (messagesConfig == null) return "";
        String prefix = messagesConfig.getString("prefix", "&6&lAsLeaderBoard &8» &7");
        String msg = messagesConfig.getString("messages." + path, "");
        if (msg.isEmpty()) return "";
        return ColorUtils.colorize(prefix + msg);
    }

    /**
     * Retrieves and colorizes a message without adding a prefix.
     */
    public String getRawMessage(String path) {
        // No prefix is added. A missing path gives an empty string.
        if (messagesConfig == null) return "";
        return ColorUtils.colorize(messagesConfig.getString("messages." + path, ""));
    }

    /**
     * Retrieves a colorized message list under "messages." without a prefix; empty when missing.
     */
    public List<String> getMessageList(String path) {
        return colorizeAll(messagesConfig.getStringList("messages." + path));
    }

    public List<String> getChatFormatList(String path) {
        return colorizeAll(chatFormatsConfig.getStringList(path));
    }

    private List<String> colorizeAll(List<String> lines) {
        return lines.stream().map(ColorUtils::colorize).collect(Collectors.toList());
    }
}
