// Stand-in for the Bukkit API type org.bukkit.persistence.PersistentDataType: only what AsLeaderBoard calls.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = () -> String.class;

    Class<C> getComplexType();
}
