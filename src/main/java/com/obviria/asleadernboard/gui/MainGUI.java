/*
 * Builds and opens the top-level menu whose items link to leaderboard categories. open sizes the
 * inventory from the configured row count, optionally covers every slot with a filler item, then
 * places one item per entry under items, each at its configured slot. For a key that names a known
 * category, the item's lore shows the top three players and values and the viewer's own rank and
 * value from the leaderboard manager; unknown keys keep the configured fallback texts. Every
 * placed item is tagged open_category with a category, and a configurable sound plays after the
 * menu opens.
 */
package com.obviria.asleadernboard.gui;

import com.obviria.asleadernboard.AsLeaderBoard;
import com.obviria.asleadernboard.api.LeaderboardEntry;
import com.obviria.asleadernboard.api.LeaderboardType;
import com.obviria.asleadernboard.utils.ColorUtils;
import com.obviria.asleadernboard.utils.FormatUtils;
import com.obviria.asleadernboard.utils.ItemBuilder;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class MainGUI {
    private final AsLeaderBoard plugin;

    public MainGUI(AsLeaderBoard plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        FileConfiguration config = plugin.getConfigManager().getMainMenuConfig();
        String rawTitle = config.getString("title", "&8LEADERBOARDS");
        int rows = config.getInt("rows", 3);
        // Row count becomes a slot count between 9 and 54: 3 rows give 27 slots, 0 or negative
        // give 9, and 10 give 54.
        int size = Math.max(9, Math.min(54, rows * 9));

        // The main menu has no category and a fixed page of 1.
        LeaderboardHolder holder = new LeaderboardHolder(LeaderboardHolder.Type.MAIN, null, 1);
        Inventory inv = Bukkit.createInventory(holder, size, ColorUtils.colorize(rawTitle));
        holder.setInventory(inv);

        // Fill background
        if (config.getBoolean("fill-empty-slots", false)) {
            // Filler goes into every slot first, so the category items placed below replace it
            // only at their own slots; an unknown material name skips filling entirely.
            String fillerMat = config.getString("filler-item.material", "GRAY_STAINED_GLASS_PANE");
            org.bukkit.Material mat = org.bukkit.Material.matchMaterial(fillerMat);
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

        // Add items
        org.bukkit.configuration.ConfigurationSection itemsSection = config.getConfigurationSection("items");
        if (itemsSection != null) {
            // getKeys(false) lists only the direct children of items, one per menu entry; a key
            // whose value is not a section is skipped.
            for (String key : itemsSection.getKeys(false)) {
                org.bukkit.configuration.ConfigurationSection sec = itemsSection.getConfigurationSection(key);
                if (sec == null) continue;

                // A key that matches no category gives null here; such an item still appears, with
                // PAPER as its default material and its raw key as its category tag.
                LeaderboardType type = LeaderboardType.fromString(key);
                int slot = sec.getInt("slot", -1);
                // Items without a slot default to -1 and are skipped, as are slots beyond this
                // inventory's size.
                if (slot < 0 || slot >= size) continue;

                String matName = sec.getString("material", type != null ? type.getDefaultIcon().name() : "PAPER");
                org.bukkit.Material mat = org.bukkit.Material.matchMaterial(matName);
                // A misspelled material name falls back to PAPER rather than dropping the item.
                if (mat == null) mat = org.bukkit.Material.PAPER;

                String displayName = sec.getString("name", key);
                List<String> loreTemplate = sec.getStringList("lore");

                // Fetch placeholder values
                String top1Player = plugin.getConfig().getString("placeholders.no-player", "Nobody");
                String top1Value = plugin.getConfig().getString("placeholders.no-value", "0");
                String top2Player = plugin.getConfig().getString("placeholders.no-player", "Nobody");
                String top2Value = plugin.getConfig().getString("placeholders.no-value", "0");
                String top3Player = plugin.getConfig().getString("placeholders.no-player", "Nobody");
                String top3Value = plugin.getConfig().getString("placeholders.no-value", "0");
                String yourRank = plugin.getConfig().getString("placeholders.no-rank", "N/A");
                String yourValue = plugin.getConfig().getString("placeholders.no-value", "0");

                if (type != null) {
                    LeaderboardEntry e1 = plugin.getLeaderboardManager().getEntry(type, 1);
                    if (e1 != null) {
                        top1Player = e1.getPlayerName();
                        top1Value = FormatUtils.formatValue(type, e1.getValue());
                    }
                    LeaderboardEntry e2 = plugin.getLeaderboardManager().getEntry(type, 2);
                    if (e2 != null) {
                        top2Player = e2.getPlayerName();
                        top2Value = FormatUtils.formatValue(type, e2.getValue());
                    }
                    LeaderboardEntry e3 = plugin.getLeaderboardManager().getEntry(type, 3);
                    if (e3 != null) {
                        top3Player = e3.getPlayerName();
                        top3Value = FormatUtils.formatValue(type, e3.getValue());
                    }

                    // As in the category view, a rank of 0 or less keeps the no-rank text, while
                    // the value is always formatted for a known category.
                    int rank = plugin.getLeaderboardManager().getPlayerRank(type, player.getUniqueId());
                    if (rank > 0) yourRank = String.valueOf(rank);
                    double val = plugin.getLeaderboardManager().getPlayerValue(type, player.getUniqueId());
                    yourValue = FormatUtils.formatValue(type, val);
                }

                List<String> processedLore = new ArrayList<>();
                for (String line : loreTemplate) {
                    // Only these eight tokens are replaced; a line without them, or with other
                    // braces, passes through as written.
                    processedLore.add(line
                            .replace("{TOP_1_PLAYER}", top1Player)
                            .replace("{TOP_1_VALUE}", top1Value)
                            .replace("{TOP_2_PLAYER}", top2Player)
                            .replace("{TOP_2_VALUE}", top2Value)
                            .replace("{TOP_3_PLAYER}", top3Player)
                            .replace("{TOP_3_VALUE}", top3Value)
                            .replace("{YOUR_RANK}", yourRank)
                            .replace("{YOUR_VALUE}", yourValue)
                    );
                }

                ItemStack item = new ItemBuilder(mat)
                        .name(displayName)
                        .lore(processedLore)
                        .tag("category", type != null ? type.name() : key)
                        .tag("action", "open_category")
                        .build();
                inv.setItem(slot, item);
            }
        }

        // The sound is optional: NONE disables it, and an unknown name is swallowed by the catch
        // below so the menu stays open without sound.
        player.openInventory(inv);
        String soundName = plugin.getConfig().getString("sounds.menu-open", "UI_BUTTON_CLICK");
        if (soundName != null && !soundName.equalsIgnoreCase("NONE")) {
            try {
                org.bukkit.Sound sound = org.bukkit.Sound.valueOf(soundName.toUpperCase());
                player.playSound(player.getLocation(), sound, 0.8f, 1.0f);
            } catch (Exception ignored) {}
        }
    }
}
