/*
 * Handles clicks and drags in the plugin's menu inventories, recognized by a LeaderboardHolder
 * inventory holder, and turns buttons into navigation. Each button carries an action string in its
 * item's persistent data, and for some actions a category or target page as well, under the three
 * keys built in the constructor. onInventoryClick reads these and then reopens the main or
 * category GUI or closes the menu. Every click and drag in such an inventory is cancelled so items
 * stay in place.
 */
package com.obviria.asleadernboard.listeners;

import com.obviria.asleadernboard.AsLeaderBoard;
import com.obviria.asleadernboard.api.LeaderboardType;
import com.obviria.asleadernboard.gui.LeaderboardHolder;

import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class InventoryClickListener implements Listener {

    private final AsLeaderBoard plugin;
    /**
     * These keys are namespaced to the plugin and must match the keys the GUI code writes onto its
     * button items, or no action will be found.
     */
    private final NamespacedKey actionKey;
    private final NamespacedKey categoryKey;
    private final NamespacedKey pageKey;

    public InventoryClickListener(AsLeaderBoard plugin) {
        this.plugin      = plugin;
        this.actionKey   = new NamespacedKey(plugin, "action");
        this.categoryKey = new NamespacedKey(plugin, "category");
        this.pageKey     = new NamespacedKey(plugin, "target_page");
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only ASLB inventories
        if (!(event.getInventory().getHolder() instanceof LeaderboardHolder holder)) return;

        // Prevent taking items ✔
        event.setCancelled(true);

        // The event was already cancelled above, so returning here for a non-player, an empty slot
        // or an item without an action still leaves the items untouched.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        ItemStack item = event.getCurrentItem();
        if (item == null || !item.hasItemMeta()) return;

        ItemMeta meta   = item.getItemMeta();
        if (meta == null) return;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        String action = pdc.get(actionKey, PersistentDataType.STRING);
        if (action == null) return;

        // Play click sound for every button
        playClickSound(player);

        // The sound plays before the switch, so an action string with no case here, such as the
        // display-only ones, still clicks.
        switch (action) {
            case "open_category" -> {
                String catStr = pdc.get(categoryKey, PersistentDataType.STRING);
                if (catStr != null) {
                    LeaderboardType type = LeaderboardType.fromString(catStr);
                    if (type != null) {
                        // Opening a category always starts on page 1.
                        plugin.getCategoryGUI().open(player, type, 1);
                    }
                }
            }
            case "main_menu" -> {
                plugin.getMainGUI().open(player);
            }
            case "close_menu" -> {
                player.closeInventory();
            }
            case "prev_page", "next_page" -> {
                // Both page buttons share one case because the target page number is stored on the
                // item itself as a string. The category comes from the holder of the open
                // inventory, and a page value that does not parse is ignored.
                String pageStr = pdc.get(pageKey, PersistentDataType.STRING);
                if (pageStr != null && holder.getCategoryType() != null) {
                    try {
                        int targetPage = Integer.parseInt(pageStr);
                        plugin.getCategoryGUI().open(player, holder.getCategoryType(), targetPage);
                    } catch (NumberFormatException ignored) {}
                }
            }
            // Decorative items — "player_head", "user_stats", "info", "stats_profile"
            // do nothing — they're display-only
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (event.getInventory().getHolder() instanceof LeaderboardHolder) {
            event.setCancelled(true); // Prevent all drags in ASLB inventories
        }
    }

    private void playClickSound(Player player) {
        String soundName = plugin.getConfig().getString("sounds.click", "UI_BUTTON_CLICK");
        // Setting the sound to NONE, in any letter case, disables it.
        if (soundName == null || soundName.equalsIgnoreCase("NONE")) return;
        try {
            // Sound.valueOf throws for a name that is not a constant, and the catch swallows it,
            // so a bad config value only silences the click. Volume 0.7 and pitch 1.2 are fixed.
            Sound sound = Sound.valueOf(soundName.toUpperCase());
            player.playSound(player.getLocation(), sound, 0.7f, 1.2f);
        } catch (Exception ignored) {}
    }
}
