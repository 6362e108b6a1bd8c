// Stand-in for the Bukkit API type org.bukkit.persistence.PersistentDataContainer: only what AsLeaderBoard calls.
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {
    <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value);

    /** The value under the key, or null when there is none of that type. */
    <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type);
}
