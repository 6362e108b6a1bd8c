// Stand-in server: an online player; what it is sent and the menus it opens are printed.
package standin;

import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;

final class StandInPlayer implements Player {
    private final StandInServer server;
    private final UUID uuid;
    private final String name;
    volatile boolean online = true;
    /** The open menu, or null. */
    volatile Inventory menu;
    volatile Player killer;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = StandInServer.uuidOf(name);
    }

    @Override public UUID getUniqueId() { return uuid; }
    @Override public String getName() { return name; }
    @Override public boolean isOnline() { return online; }
    @Override public int getStatistic(Statistic statistic) { return server.stat(uuid, statistic); }
    @Override public void sendMessage(String message) { server.out.message(name + "> ", message); }
    @Override public boolean hasPermission(String permission) { return server.hasPermission(uuid, permission); }
    @Override public Player getKiller() { return killer; }
    /**
     * Always the same point, with no world, however the player moves.
     */
    @Override public Location getLocation() { return new Location(0, 64, 0); }
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) { }

    /** Prints the title and size, then each filled slot: material, "display name", then " | " and each lore line. */
    @Override
    public void openInventory(Inventory inventory) {
        // Bukkit fires an InventoryOpenEvent; this stub fires none and only stores and prints the
        // menu.
        menu = inventory;
        synchronized (server.out) {
            server.out.line(name + " opened \"" + inventory.standInTitle() + "\" (" + inventory.getSize() + " slots)");
            for (int slot = 0; slot < inventory.getSize(); slot++) {
                ItemStack item = inventory.getItem(slot);
                if (item != null) server.out.line(describe(slot, item));
            }
        }
    }

    private static String describe(int slot, ItemStack item) {
        StringBuilder line = new StringBuilder("  [" + slot + "] " + item.getType());
        ItemMeta meta = item.getItemMeta();
        if (meta != null && !meta.getDisplayName().isEmpty()) line.append(" \"").append(meta.getDisplayName()).append('"');
        List<String> lore = meta == null ? null : meta.getLore();
        if (lore != null) lore.forEach(text -> line.append(" | ").append(text));
        return line.toString();
    }

    @Override
    public void closeInventory() {
        // Bukkit fires an InventoryCloseEvent here; this stub fires none.
        if (menu != null) {
            menu = null;
            server.out.line(name + " closed the menu");
        }
    }
}
