/*
 * Defines the seven leaderboard categories, each with an id, a display name and a default menu
 * icon. It also maps free-typed player input to a category through a table of aliases.
 */
package com.obviria.asleadernboard.api;

import java.util.Locale;

import org.bukkit.Material;

public enum LeaderboardType {
    /**
     * Each id is itself one of the aliases in fromString, so fromString(getId()) returns the same
     * constant for every category.
     */
    MONEY("money", "Money", Material.EMERALD),
    DEATHS("deaths", "Deaths", Material.SKELETON_SKULL),
    PLAYTIME("playtime", "PlayTime", Material.CLOCK),
    BLOCK_PLACE("blockplace", "Blocks Placed", Material.STONE),
    BLOCK_BROKEN("blockbroken", "Blocks Broken", Material.COBBLESTONE),
    MOB_KILLS("mobkills", "Mob Kills", Material.ZOMBIE_HEAD),
    KILLS("kills", "Player Kills", Material.DIAMOND_SWORD);

    private final String id;
    private final String displayName;
    private final Material defaultIcon;

    LeaderboardType(String id, String displayName, Material defaultIcon) {
        this.id = id;
        this.displayName = displayName;
        this.defaultIcon = defaultIcon;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Material getDefaultIcon() {
        return defaultIcon;
    }

    public static LeaderboardType fromString(String input) {
        if (input == null) return null;
        // Input is lowercased with Locale.ROOT, underscores and hyphens are stripped, and the
        // result is trimmed. For example, "Block_Place" becomes "blockplace" and gives
        // BLOCK_PLACE. Inner spaces are kept, so "block place" matches nothing and returns null.
        String clean = input.toLowerCase(Locale.ROOT).replace("_", "").replace("-", "").trim();
        
        return switch (clean) {
            case "money", "bal", "balance", "baltop", "eco", "economy" -> MONEY;
            case "death", "deaths", "dead" -> DEATHS;
            case "playtime", "pt", "time", "played", "online" -> PLAYTIME;
            case "blockplace", "blocksplace", "blocksplaced", "placed", "place", "bp" -> BLOCK_PLACE;
            case "blockbroken", "blocksbroken", "blockbreak", "blocksbreak", "break", "mined", "bb" -> BLOCK_BROKEN;
            case "mobkills", "mobkill", "mobs", "mob", "monsterkills", "mk" -> MOB_KILLS;
            case "kills", "kill", "playerkills", "playerkill", "pvp", "pvpkills", "pk" -> KILLS;
            default -> null;
        };
    }
}
