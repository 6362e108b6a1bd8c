/*
 * Handles clicks and closes in the leaderboard GUI, which is recognised only by its view title
 * through isLeaderboardGUI. A click in that view is cancelled and matched by slot number to an
 * enabled item under main-menu.items in the GUI items configuration. The item's sound then plays
 * and its click-action runs. Closing the view plays the close sound. Every lookup reads the
 * current GuiItems configuration, so a reload applies from the next click.
 */
package com.obviria.asleaderboard.listeners;

import com.obviria.asleaderboard.AsLeaderBoard;

import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class GUIListener implements Listener {

    private final AsLeaderBoard plugin;

    public GUIListener(AsLeaderBoard plugin) {
        this.plugin = plugin;
    }

    /**
     * ignoreCancelled skips clicks another listener already cancelled, and HIGH priority makes
     * this handler run after listeners at lower priorities.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        if (event.getClickedInventory() == null) {
            return;
        }

        String title = event.getView().getTitle();

        // Check if this is our leaderboard GUI by checking the title
        if (!plugin.getLeaderboardGUI().isLeaderboardGUI(title)) {
            return;
        }

        // The click is cancelled before the slot check, so clicks in the player's own inventory
        // within this view are blocked too.
        event.setCancelled(true);

        int clickedSlot = event.getRawSlot();

        // Check if click is in the GUI (not player inventory)
        FileConfiguration guiConfig = plugin.getConfigManager().getGuiItems();
        int guiSize = guiConfig.getInt("main-menu.size", 27);

        // Raw slots 0 to size-1 belong to the top GUI inventory, and higher raw slots are the
        // player's inventory. With the default size 27, raw slot 30 is ignored.
        if (clickedSlot < 0 || clickedSlot >= guiSize) {
            return;
        }

        // Load items configuration
        ConfigurationSection itemsSection = guiConfig.getConfigurationSection("main-menu.items");
        if (itemsSection == null) {
            return;
        }

        // Find which item was clicked by checking all items for matching slot
        Set<String> itemKeys = itemsSection.getKeys(false);
        for (String key : itemKeys) {
            ConfigurationSection itemSection = itemsSection.getConfigurationSection(key);
            if (itemSection == null) {
                continue;
            }

            if (!itemSection.getBoolean("enabled", true)) {
                continue;
            }

            // An item with no slot gets -1, which never matches because negative slots were
            // rejected above. If two enabled items share a slot, the first key in iteration order
            // wins.
            int slot = itemSection.getInt("slot", -1);
            if (slot != clickedSlot) {
                continue;
            }

            // Found the clicked item, handle click
            handleItemClick(player, key, itemSection);
            return;
        }

        return;
    }

    private void handleItemClick(Player player, String itemKey, ConfigurationSection itemSection) {
        ConfigurationSection clickAction = itemSection.getConfigurationSection("click-action");
        if (clickAction == null) {
            return;
        }

        // A missing type defaults to COMMAND, and uppercasing makes the match case-insensitive, so
        // command and Command behave the same.
        String type = clickAction.getString("type", "COMMAND").toUpperCase();
        String value = clickAction.getString("value", "");
        boolean closeGui = clickAction.getBoolean("close-gui", false);

        // Play click sound
        plugin.getLeaderboardGUI().playItemSound(player, itemKey);

        switch (type) {
            case "COMMAND":
                if (!value.isEmpty()) {
                    // Closing first means the command runs with the GUI already shut. An empty
                    // value skips both the close and the command.
                    if (closeGui) {
                        player.closeInventory();
                    }
                    player.performCommand(value);
                }
                break;

            case "CLOSE":
                player.closeInventory();
                break;

            case "GUI":
                // Nothing to do - the player stays in the current GUI
                break;

            default:
                if (plugin.isDebug()) {
                    plugin.getLogger().warning("Unknown click-action type: " + type + " for item: " + itemKey);
                }
                break;
        }
    }

    /**
     * MONITOR priority only observes here; the handler plays a sound and never alters the event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) {
            return;
        }

        // Check if this is our leaderboard GUI
        String title = event.getView().getTitle();
        if (!plugin.getLeaderboardGUI().isLeaderboardGUI(title)) {
            return;
        }

        // Play close sound
        plugin.getLeaderboardGUI().playSound(player, "close");
    }
}
