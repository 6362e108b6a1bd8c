package com.obviria.asleadernboard.utils;

import com.obviria.asleadernboard.AsLeaderBoard;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Fluent builder for menu items. Names and lore are colorized; tags are STRING values in the item's
 * persistent data under this plugin's namespace, where InventoryClickListener reads them.
 */
public class ItemBuilder {
    private final ItemStack item;
    private final ItemMeta meta;

    public ItemBuilder(Material material) {
        this.item = new ItemStack(material);
        this.meta = item.getItemMeta();
    }

    public static ItemBuilder skull() {
        return new ItemBuilder(Material.PLAYER_HEAD);
    }

    /** Skin by id and name, with no lookup of the player. */
    public ItemBuilder owner(UUID uuid, String name) {
        if (meta instanceof SkullMeta skullMeta) {
            skullMeta.setOwnerProfile(Bukkit.createPlayerProfile(uuid, name));
        }
        return this;
    }

    public ItemBuilder owner(Player player) {
        if (meta instanceof SkullMeta skullMeta) {
            skullMeta.setOwningPlayer(player);
        }
        return this;
    }

    public ItemBuilder name(String name) {
        meta.setDisplayName(ColorUtils.colorize(name));
        return this;
    }

    public ItemBuilder lore(List<String> lore) {
        meta.setLore(lore.stream().map(ColorUtils::colorize).toList());
        return this;
    }

    public ItemBuilder tag(String key, String value) {
        meta.getPersistentDataContainer().set(new NamespacedKey(AsLeaderBoard.getInstance(), key), PersistentDataType.STRING, value);
        return this;
    }

    public ItemStack build() {
        item.setItemMeta(meta);
        return item;
    }
}
