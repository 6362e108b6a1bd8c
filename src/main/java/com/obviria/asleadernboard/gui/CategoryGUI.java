/*
 * Builds and opens a paged 54-slot chest view of one leaderboard category for a player. open reads
 * the category menu configuration, takes the full top list from the leaderboard manager, clamps
 * the requested page, and fills slots 0 to 44 with one skull per entry on that page. The bottom
 * row then gets previous and next arrows only when such a page exists, plus the viewer's own rank
 * skull, a main-menu button and an info sign, each at a slot read from configuration. A
 * LeaderboardHolder of kind CATEGORY records the category and clamped page on the inventory, and a
 * configurable sound plays after opening.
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
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CategoryGUI {
    private final AsLeaderBoard plugin;
    /**
     * 45 entry slots per page: the 54-slot inventory minus its bottom row of 9, which holds the
     * navigation items.
     */
    public static final int ITEMS_PER_PAGE = 45; // Rows 1-5

    public CategoryGUI(AsLeaderBoard plugin) {
        this.plugin = plugin;
    }

    /**
     * Renders the given page of type for player; a page out of range is clamped rather than
     * rejected, and a null type opens nothing.
     */
    public void open(Player player, LeaderboardType type, int page) {
        if (type == null) return;
        
        FileConfiguration config = plugin.getConfigManager().getCategoryMenuConfig();
        List<LeaderboardEntry> entries = plugin.getLeaderboardManager().getTopList(type);
        int totalEntries = entries.size();
        // There is at least one page even with no entries, so an empty board still opens as page 1
        // of 1; for example 100 entries give ceil(100 / 45.0) = 3 pages, and 0 entries give max(1,
        // 0) = 1.
        int totalPages = Math.max(1, (int) Math.ceil(totalEntries / (double) ITEMS_PER_PAGE));
        
        // Clamping keeps startIndex within the list: a request for page 5 of 3 shows page 3, and
        // page 0 or below shows page 1.
        if (page < 1) page = 1;
        if (page > totalPages) page = totalPages;

        // The lowercase enum name is the key used under titles and category-labels in the menu
        // configuration.
        String categoryKey = type.name().toLowerCase();
        // Per-category title text, defaulting to MOST followed by the upper-cased display name; it
        // fills {TITLE} in the overall title template.
        String titlePrefix = config.getString("titles." + categoryKey, "MOST " + type.getDisplayName().toUpperCase());
        String rawTitle = config.getString("title", "&8{TITLE} &7(Page {PAGE}/{TOTAL_PAGES})");
        
        String formattedTitle = rawTitle
                .replace("{TITLE}", titlePrefix)
                .replace("{CATEGORY_NAME}", type.getDisplayName())
                .replace("{PAGE}", String.valueOf(page))
                .replace("{TOTAL_PAGES}", String.valueOf(totalPages));

        // The holder is created first because Bukkit.createInventory takes it as owner, and the
        // inventory is attached back afterwards so getInventory returns it.
        LeaderboardHolder holder = new LeaderboardHolder(LeaderboardHolder.Type.CATEGORY, type, page);
        Inventory inv = Bukkit.createInventory(holder, 54, ColorUtils.colorize(formattedTitle));
        holder.setInventory(inv);

        String categoryLabel = config.getString("category-labels." + categoryKey, type.getDisplayName());

        // Render player entries (slots 0 to 44)
        int startIndex = (page - 1) * ITEMS_PER_PAGE;
        String nameFormat = config.getString("player-entry.name", "&6#{RANK} &e{PLAYER}");
        List<String> loreFormat = config.getStringList("player-entry.lore");

        // Slots past the end of the list stay empty, so the last page may be partly filled: with
        // 100 entries page 3 fills slots 0 to 9 from entries 90 to 99.
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            int entryIndex = startIndex + i;
            if (entryIndex < entries.size()) {
                LeaderboardEntry entry = entries.get(entryIndex);
                // Formatted once per entry and shared by the display name and every lore line.
                String formattedVal = FormatUtils.formatValue(type, entry.getValue());

                List<String> lore = new ArrayList<>();
                for (String line : loreFormat) {
                    lore.add(line
                            .replace("{RANK}", String.valueOf(entry.getRank()))
                            .replace("{PLAYER}", entry.getPlayerName())
                            .replace("{VALUE}", formattedVal)
                            .replace("{CATEGORY_LABEL}", categoryLabel)
                    );
                }

                String displayName = nameFormat
                        .replace("{RANK}", String.valueOf(entry.getRank()))
                        .replace("{PLAYER}", entry.getPlayerName())
                        .replace("{VALUE}", formattedVal);

                // Each head carries its owner's name and rank as item tags alongside the
                // player_head action.
                ItemStack head = ItemBuilder.skull()
                        .owner(entry.getUuid(), entry.getPlayerName())
                        .name(displayName)
                        .lore(lore)
                        .tag("action", "player_head")
                        .tag("player_name", entry.getPlayerName())
                        .tag("rank", String.valueOf(entry.getRank()))
                        .build();

                inv.setItem(i, head);
            }
        }

        // Bottom navigation row placement
        // Previous page button
        if (page > 1) {
            // Only pages after the first get a back arrow; its target_page tag and the {PREV_PAGE}
            // placeholder both hold page minus one.
            int prevSlot = config.getInt("navigation.previous-page.slot", 45);
            String prevName = config.getString("navigation.previous-page.name", "&a« Previous Page");
            List<String> prevLore = config.getStringList("navigation.previous-page.lore");
            List<String> processedPrevLore = new ArrayList<>();
            for (String l : prevLore) {
                processedPrevLore.add(l.replace("{PREV_PAGE}", String.valueOf(page - 1)));
            }

            ItemStack prevItem = new ItemBuilder(Material.ARROW)
                    .name(prevName)
                    .lore(processedPrevLore)
                    .tag("action", "prev_page")
                    .tag("target_page", String.valueOf(page - 1))
                    .build();
            inv.setItem(prevSlot, prevItem);
        }

        // User's personal stats skull
        int userSlot = config.getInt("navigation.user-stats.slot", 48);
        // A rank of 0 or less means the viewer is not on this board, so the no-rank placeholder
        // from the main plugin configuration is shown instead.
        int yourRankNum = plugin.getLeaderboardManager().getPlayerRank(type, player.getUniqueId());
        String yourRank = yourRankNum > 0 ? String.valueOf(yourRankNum) : plugin.getConfig().getString("placeholders.no-rank", "N/A");
        double yourVal = plugin.getLeaderboardManager().getPlayerValue(type, player.getUniqueId());
        String yourValFormatted = FormatUtils.formatValue(type, yourVal);

        String userName = config.getString("navigation.user-stats.name", "&b&lYour Statistics");
        List<String> userLoreFormat = config.getStringList("navigation.user-stats.lore");
        List<String> userLore = new ArrayList<>();
        for (String l : userLoreFormat) {
            userLore.add(l
                    .replace("{VIEWER_NAME}", player.getName())
                    .replace("{YOUR_RANK}", yourRank)
                    .replace("{YOUR_VALUE}", yourValFormatted)
                    .replace("{CATEGORY_LABEL}", categoryLabel)
            );
        }

        // Uses the viewer's own Player for the skull owner instead of a UUID and name pair.
        ItemStack userHead = ItemBuilder.skull()
                .owner(player)
                .name(userName)
                .lore(userLore)
                .tag("action", "user_stats")
                .build();
        inv.setItem(userSlot, userHead);

        // Back button
        int backSlot = config.getInt("navigation.back-button.slot", 49);
        String backName = config.getString("navigation.back-button.name", "&e&lMain Menu");
        List<String> backLore = config.getStringList("navigation.back-button.lore");
        // The main-menu button takes the current category's default icon as its material.
        Material backMat = type.getDefaultIcon();
        ItemStack backItem = new ItemBuilder(backMat)
                .name(backName)
                .lore(backLore)
                .tag("action", "main_menu")
                .build();
        inv.setItem(backSlot, backItem);

        // Info item
        int infoSlot = config.getInt("navigation.info-sign.slot", 50);
        String infoName = config.getString("navigation.info-sign.name", "&6&lLeaderboard Info");
        List<String> infoLoreFormat = config.getStringList("navigation.info-sign.lore");
        // The interval comes from the main plugin configuration, not the menu file, and defaults
        // to 60.
        int updateInterval = plugin.getConfig().getInt("update-interval", 60);
        List<String> infoLore = new ArrayList<>();
        for (String l : infoLoreFormat) {
            infoLore.add(l
                    .replace("{CATEGORY_NAME}", type.getDisplayName())
                    .replace("{TOTAL_PLAYERS}", String.valueOf(totalEntries))
                    .replace("{PAGE}", String.valueOf(page))
                    .replace("{TOTAL_PAGES}", String.valueOf(totalPages))
                    .replace("{UPDATE_INTERVAL}", String.valueOf(updateInterval))
            );
        }

        ItemStack infoItem = new ItemBuilder(Material.OAK_SIGN)
                .name(infoName)
                .lore(infoLore)
                .tag("action", "info")
                .build();
        inv.setItem(infoSlot, infoItem);

        // Next page button
        if (page < totalPages) {
            // Shown only before the last page, so a single-page board gets neither arrow.
            int nextSlot = config.getInt("navigation.next-page.slot", 53);
            String nextName = config.getString("navigation.next-page.name", "&aNext Page »");
            List<String> nextLore = config.getStringList("navigation.next-page.lore");
            List<String> processedNextLore = new ArrayList<>();
            for (String l : nextLore) {
                processedNextLore.add(l.replace("{NEXT_PAGE}", String.valueOf(page + 1)));
            }

            ItemStack nextItem = new ItemBuilder(Material.ARROW)
                    .name(nextName)
                    .lore(processedNextLore)
                    .tag("action", "next_page")
                    .tag("target_page", String.valueOf(page + 1))
                    .build();
            inv.setItem(nextSlot, nextItem);
        }

        // The inventory is opened only after every slot is filled; the sound name is looked up
        // afterwards, and NONE in any letter case turns it off.
        player.openInventory(inv);
        String soundName = plugin.getConfig().getString("sounds.page-change", "ITEM_BOOK_PAGE_TURN");
        if (soundName != null && !soundName.equalsIgnoreCase("NONE")) {
            // Sound.valueOf throws for a name that matches no constant; the catch means such a
            // name plays nothing while the view stays open.
            try {
                org.bukkit.Sound sound = org.bukkit.Sound.valueOf(soundName.toUpperCase());
                player.playSound(player.getLocation(), sound, 0.8f, 1.0f);
            } catch (Exception ignored) {}
        }
    }
}
