// Stand-in for the Bukkit API type org.bukkit.Material: only what AsLeaderBoard calls.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, COBBLESTONE, EMERALD, PAPER, ARROW, CLOCK, BARRIER, OAK_SIGN,
    DIAMOND_SWORD, SKELETON_SKULL, ZOMBIE_HEAD, PLAYER_HEAD, GRAY_STAINED_GLASS_PANE;

    /** Upper-cases the name, turns spaces into underscores and drops a "minecraft:" prefix; null when unknown. */
    public static Material matchMaterial(String name) {
        if (name == null) {
            return null;
        }
        String key = name.toUpperCase(Locale.ROOT).replace(' ', '_');
        if (key.startsWith("MINECRAFT:")) {
            key = key.substring("MINECRAFT:".length());
        }
        try {
            return valueOf(key);
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }
}
