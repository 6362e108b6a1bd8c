/*
 * Builds and opens a menu of one player's statistics for a viewer, who may be someone else. open
 * sizes the inventory from the configured rows, then writes in order an optional filler across all
 * slots, an optional profile skull of the target, one item per configured category entry and an
 * optional close button, so a later step replaces an earlier one at a shared slot. Category values
 * come from the target's PlayerData while ranks come from the leaderboard manager. A STATS holder
 * keeps the PlayerData with the inventory, and a configurable sound plays on opening.
 */
package com.obviria.asleadernboard.gui;

import com.obviria.asleadernboard.AsLeaderBoard;
import com.obviria.asleadernboard.api.LeaderboardType;
import com.obviria.asleadernboard.manager.PlayerData;
import com.obviria.asleadernboard.utils.ColorUtils;
import com.obviria.asleadernboard.utils.FormatUtils;
import com.obviria.asleadernboard.utils.ItemBuilder;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StatsGUI {
    private final AsLeaderBoard plugin;

    public StatsGUI(AsLeaderBoard plugin) {
        this.plugin = plugin;
    }

    /**
     * Does nothing if either the viewer or the target data is null.
     */
    public void open(Player viewer, PlayerData targetData) {
        if (viewer == null || targetData == null) return;
        
        FileConfiguration config = plugin.getConfigManager().getStatsMenuConfig();
        String targetName = targetData.getName();
        String rawTitle = config.getString("title", "&8STATISTICS &7({PLAYER})");
        // Only {PLAYER} is filled in the title, and it is the target's name, not the viewer's.
        String title = rawTitle.replace("{PLAYER}", targetName);
        int rows = config.getInt("rows", 3);
        // Same clamp as the main menu: 3 rows give 27 slots, and counts out of range end at 9 or
        // 54.
        int size = Math.max(9, Math.min(54, rows * 9));

        // This constructor stores the target data and leaves the category null and the page at 1.
        LeaderboardHolder holder = new LeaderboardHolder(LeaderboardHolder.Type.STATS, targetData);
        Inventory inv = Bukkit.createInventory(holder, size, ColorUtils.colorize(title));
        holder.setInventory(inv);

        // Fill empty slots
        if (config.getBoolean("fill-empty-slots", false)) {
            // An unknown filler material skips the fill; otherwise every slot starts with the
            // filler.
            String fillerMat = config.getString("filler-item.material", "GRAY_STAINED_GLASS_PANE");
            Material mat = Material.matchMaterial(fillerMat);
            if (mat != null) {
                ItemStack filler = new ItemBuilder(mat)
                        .name(config.getString("filler-item.name", " "))
                        .lore(config.getStringList("filler-item.lore"))
                        .tag("action", "none")
                        .build();
                for (int i = 0; i < size; i++) {
                    inv.setItem(i, filler);
                }
            }
        }

        // Add profile head item (default slot 4) if enabled
        if (config.getBoolean("profile-item.enabled", true)) {
            // The profile skull is on by default at slot 4 and is skipped when the configured slot
            // lies outside the inventory.
            int slot = config.getInt("profile-item.slot", 4);
            if (slot >= 0 && slot < size) {
                String profileName = config.getString("profile-item.name", "&6&l{PLAYER}&7's Statistics")
                        .replace("{PLAYER}", targetName);
                List<String> rawLore = config.getStringList("profile-item.lore");
                List<String> lore = new ArrayList<>();
                for (String l : rawLore) {
                    lore.add(l.replace("{PLAYER}", targetName));
                }

                ItemStack skull = ItemBuilder.skull()
                        .owner(targetData.getUuid(), targetName)
                        .name(profileName)
                        .lore(lore)
                        .tag("action", "stats_profile")
                        .build();
                inv.setItem(slot, skull);
            }
        }

        // Add specific category items based on config mappings
        org.bukkit.configuration.ConfigurationSection itemsSection = config.getConfigurationSection("items");
        if (itemsSection != null) {
            for (String key : itemsSection.getKeys(false)) {
                org.bukkit.configuration.ConfigurationSection sec = itemsSection.getConfigurationSection(key);
                if (sec == null) continue;

                // Unknown keys still produce an item, with PAPER as default material, the value 0
                // and the no-rank text.
                LeaderboardType type = LeaderboardType.fromString(key);
                int slot = sec.getInt("slot", -1);
                if (slot < 0 || slot >= size) continue;

                String matName = sec.getString("material", type != null ? type.getDefaultIcon().name() : "PAPER");
                Material mat = Material.matchMaterial(matName);
                if (mat == null) mat = Material.PAPER;

                String displayName = sec.getString("name", key).replace("{PLAYER}", targetName);
                List<String> rawLore = sec.getStringList("lore");

                // Get values from PlayerData or fallback value/rank
                String formattedValue = "0";
                String rankStr = plugin.getConfig().getString("placeholders.no-rank", "N/A");

                if (type != null) {
                    // The value is read from the target's own PlayerData rather than the
                    // leaderboard manager; a rank of 0 or less keeps the no-rank text.
                    double val = targetData.getValue(type);
                    formattedValue = FormatUtils.formatValue(type, val);

                    int rank = plugin.getLeaderboardManager().getPlayerRank(type, targetData.getUuid());
                    if (rank > 0) {
                        rankStr = String.valueOf(rank);
                    }
                }

                List<String> processedLore = new ArrayList<>();
                for (String line : rawLore) {
                    processedLore.add(line
                            .replace("{PLAYER}", targetName)
                            .replace("{VALUE}", formattedValue)
                            .replace("{RANK}", rankStr)
                    );
                }

                // Tags match the main menu's category items: open_category plus the category enum
                // name, or the raw key when it names no category.
                ItemStack item = new ItemBuilder(mat)
                        .name(displayName)
                        .lore(processedLore)
                        .tag("action", "open_category")
                        .tag("category", type != null ? type.name() : key)
                        .build();
                inv.setItem(slot, item);
            }
        }

        // Add Close Menu Button
        if (config.getBoolean("close-button.enabled", true)) {
            // Default slot 22 is the middle of the third row, so with fewer than 3 rows the
            // default falls outside and no close button is drawn.
            int closeSlot = config.getInt("close-button.slot", 22);
            if (closeSlot >= 0 && closeSlot < size) {
                String closeMatName = config.getString("close-button.material", "BARRIER");
                Material closeMat = Material.matchMaterial(closeMatName);
                // An unknown close material falls back to BARRIER instead of skipping the button.
                if (closeMat == null) closeMat = Material.BARRIER;

                ItemStack closeItem = new ItemBuilder(closeMat)
                        .name(config.getString("close-button.name", "&c&lClose"))
                        .lore(config.getStringList("close-button.lore"))
                        .tag("action", "close_menu")
                        .build();
                inv.setItem(closeSlot, closeItem);
            }
        }

        // The sound follows the same rules as the main menu: NONE disables it and an unknown name
        // plays nothing.
        viewer.openInventory(inv);
        String soundName = plugin.getConfig().getString("sounds.menu-open", "UI_BUTTON_CLICK");
        if (soundName != null && !soundName.equalsIgnoreCase("NONE")) {
            try {
                org.bukkit.Sound sound = org.bukkit.Sound.valueOf(soundName.toUpperCase());
                viewer.playSound(viewer.getLocation(), sound, 0.8f, 1.0f);
            } catch (Exception ignored) {}
        }
    }
}
