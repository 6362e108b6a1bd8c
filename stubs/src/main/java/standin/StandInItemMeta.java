// Stand-in server: the item meta behind every ItemStack (a SkullMeta for player heads), with its data container.
package standin;

import java.util.*;
import org.bukkit.*;
import org.bukkit.inventory.meta.*;
import org.bukkit.persistence.*;
import org.bukkit.profile.PlayerProfile;

public class StandInItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private final Data data;

    StandInItemMeta() { data = new Data(new HashMap<>()); }

    StandInItemMeta(StandInItemMeta other) {
        displayName = other.displayName;
        lore = other.lore == null ? null : new ArrayList<>(other.lore);
        data = new Data(new HashMap<>(other.data.values));
    }

    /** A fresh meta for an item of that type: null for AIR, a SkullMeta for PLAYER_HEAD. */
    public static StandInItemMeta forType(Material type) {
        return switch (type) {
            case AIR -> null;
            case PLAYER_HEAD -> new Skull();
            default -> new StandInItemMeta();
        };
    }

    public StandInItemMeta copy() { return new StandInItemMeta(this); }
    @Override public void setDisplayName(String name) { displayName = name; }
    @Override public String getDisplayName() { return displayName == null ? "" : displayName; }
    @Override public void setLore(List<String> newLore) { lore = newLore == null ? null : new ArrayList<>(newLore); }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public PersistentDataContainer getPersistentDataContainer() { return data; }

    private static final class Skull extends StandInItemMeta implements SkullMeta {
        private Object owner;

        Skull() { }

        Skull(Skull other) {
            super(other);
            owner = other.owner;
        }

        @Override public StandInItemMeta copy() { return new Skull(this); }
        @Override public void setOwnerProfile(PlayerProfile profile) { owner = profile; }

        @Override
        public boolean setOwningPlayer(OfflinePlayer player) {
            owner = player;
            return true;
        }
    }

    private record Data(Map<NamespacedKey, Object> values) implements PersistentDataContainer {
        @Override
        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
            if (value == null) {
                values.remove(key);
            } else {
                // Bukkit converts the value to its primitive type before storing it; the stub
                // stores the value as given.
                values.put(key, value);
            }
        }

        @Override
        public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
            Object value = values.get(key);
            // A stored value of another type gives null in this stub; Bukkit throws
            // IllegalArgumentException.
            return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
        }
    }
}
