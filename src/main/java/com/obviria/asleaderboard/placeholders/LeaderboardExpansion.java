/*
 * Resolves PlaceholderAPI requests for leaderboard data: onRequest lowercases the parameter text
 * and dispatches on its prefix (playtime_rank_player, top_, rank_, value_, player_), with top_
 * handled by handleTopPlaceholder. Stat names pass through normalizeStatKey and StatType.fromKey,
 * ranks and values come from the plugin's leaderboard manager, and numbers are rendered by
 * formatValue from per-stat config settings. An unknown stat yields the configured no-data text,
 * while a parameter matching no pattern yields null.
 */
package com.obviria.asleaderboard.placeholders;

import com.obviria.asleaderboard.AsLeaderBoard;
import com.obviria.asleaderboard.leaderboard.LeaderboardEntry;
import com.obviria.asleaderboard.leaderboard.StatType;
import com.obviria.asleaderboard.utils.NumberUtil;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LeaderboardExpansion extends PlaceholderExpansion {

    private final AsLeaderBoard plugin;

    public LeaderboardExpansion(AsLeaderBoard plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "asleaderboard";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public @NotNull String getVersion() {
        // Reported version is read from the plugin's own description, so it follows the plugin
        // rather than being fixed here.
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps PlaceholderAPI from unregistering this expansion when its
        // placeholders are reloaded.
        return true;
    }

    @Override
    public @Nullable String onRequest(OfflinePlayer player, @NotNull String params) {
        // Returning null tells PlaceholderAPI the placeholder is not recognised.
        if (params == null || params.isEmpty()) {
            return null;
        }

        FileConfiguration config = plugin.getConfigManager().getConfig();
        String noData = config.getString("placeholders.defaults.no-data", "N/A");
        // Matching on the lowercased copy makes every pattern except the player name in player_
        // case-insensitive.
        String lower = params.toLowerCase();

        // Global flat placeholder: %asleaderboard_playtime_rank_player%
        if (lower.equals("playtime_rank_player") && player != null) {
            int rank = plugin.getLeaderboardManager().getPlayerRank(StatType.PLAYTIME, player.getUniqueId());
            if (rank > 0) return String.valueOf(rank);
            return config.getString("placeholders.defaults.no-rank", "Unranked");
        }

        // Patterns: top_<rank>_<stat>_player or top_<rank>_have_<stat>
        // Example: top_1_kills_player
        if (lower.startsWith("top_")) {
            // Top placeholders describe the global board, so unlike the branches around it they
            // need no requesting player.
            return handleTopPlaceholder(lower, noData);
        }

        // Pattern: rank_<statKey> (current player rank for this stat)
        if (lower.startsWith("rank_") && player != null) {
            String statKey = normalizeStatKey(lower.substring(5));
            StatType type = StatType.fromKey(statKey);
            if (type == null) return noData;

            // Any rank of zero or below is shown as the no-rank text.
            int rank = plugin.getLeaderboardManager().getPlayerRank(type, player.getUniqueId());
            if (rank > 0) return String.valueOf(rank);
            return config.getString("placeholders.defaults.no-rank", "Unranked");
        }

        if (lower.startsWith("value_") && player != null) {
            String statKey = normalizeStatKey(lower.substring(6));
            StatType type = StatType.fromKey(statKey);
            if (type == null) return noData;

            int rank = plugin.getLeaderboardManager().getPlayerRank(type, player.getUniqueId());
            // Only a rank of exactly -1 counts as missing here; the prefix comes from
            // stats.<key>.format.prefix, not the placeholders.formatting key that formatValue
            // reads.
            if (rank == -1) {
                return config.getString("stats." + type.getKey() + ".format.prefix", "") + "---";
            }

            double value = plugin.getLeaderboardManager().getPlayerValue(type, player.getUniqueId());
            return formatValue(type, value);
        }

        // Player placeholders: player_<stat>_<field> for the requesting player,
        // or player_<name>_<stat>_<field> for another player
        if (lower.startsWith("player_")) {
            // Extract player name and stat from original params
            String[] parts = params.split("_");
            if (parts.length >= 3) {
                OfflinePlayer targetPlayer = player;
                String statStr;
                String typeStr;
                
                // With exactly three parts there is no name, and the requesting player may be
                // null, which the check below catches.
                if (parts.length == 3) {
                    // No name given: player_<stat>_<field> uses the requesting player
                    statStr = parts[1];
                    typeStr = parts[2];
                } else {
                    // Last part is type, second to last is stat, rest is name
                    typeStr = parts[parts.length - 1];
                    statStr = parts[parts.length - 2];
                    
                    // Name is everything between index 1 and parts.length-2,
                    // reconstructed with underscores
                    int nameStart = 1; // after "player"
                    int nameEnd = parts.length - 2; // before stat
                    StringBuilder nameBuilder = new StringBuilder();
                    for (int i = nameStart; i < nameEnd; i++) {
                        if (i > nameStart) nameBuilder.append("_");
                        nameBuilder.append(parts[i]);
                    }
                    String playerName = nameBuilder.toString();
                    targetPlayer = Bukkit.getOfflinePlayer(playerName);
                }
                
                // A field other than rank or value, or an unknown stat, falls through to the null
                // return.
                if (targetPlayer != null) {
                    String normalizedStat = normalizeStatKey(statStr);
                    StatType type = StatType.fromKey(normalizedStat);
                    
                    if (type != null) {
                        if (typeStr.equalsIgnoreCase("rank")) {
                            int rank = plugin.getLeaderboardManager().getPlayerRank(type, targetPlayer.getUniqueId());
                            if (rank > 0) return String.valueOf(rank);
                            // The fallback when the config key is absent is -1 here, not Unranked
                            // as in the other rank branches.
                            return config.getString("placeholders.defaults.no-rank", "-1");
                        } else if (typeStr.equalsIgnoreCase("value")) {
                            int rank = plugin.getLeaderboardManager().getPlayerRank(type, targetPlayer.getUniqueId());
                            if (rank == -1) {
                                return config.getString("stats." + type.getKey() + ".format.prefix", "") + "---";
                            }
                            double value = plugin.getLeaderboardManager().getPlayerValue(type, targetPlayer.getUniqueId());
                            return formatValue(type, value);
                        }
                    }
                }
            }
            return null;
        }

        return null;
    }

    private String handleTopPlaceholder(String params, String noData) {
        // Strip "top_" prefix
        String remaining = params.substring(4); // e.g. "1_kills_player" or "1_have_kills"

        // Get rank
        int underscoreIdx = remaining.indexOf('_');
        if (underscoreIdx == -1) return noData;

        String rankStr = remaining.substring(0, underscoreIdx);
        int rank;
        try {
            // A non-numeric rank such as in top_x_kills_player returns the no-data text instead of
            // throwing.
            rank = Integer.parseInt(rankStr);
        } catch (NumberFormatException e) {
            return noData;
        }

        // Remaining after rank: e.g. "kills_player" or "have_kills"
        String afterRank = remaining.substring(underscoreIdx + 1);

        // Pattern: top_#_<stat>_player
        if (afterRank.endsWith("_player")) {
            // Seven characters is the length of _player, so kills_player becomes kills.
            String statKey = normalizeStatKey(afterRank.substring(0, afterRank.length() - 7)); // strip "_player"
            StatType type = StatType.fromKey(statKey);
            if (type == null) return noData;

            LeaderboardEntry entry = plugin.getLeaderboardManager().getEntryByRank(type, rank);
            // An empty slot at that rank shows --- rather than the no-data text.
            return entry != null ? entry.getPlayerName() : "---";
        }

        // Pattern: top_#_have_<stat>
        if (afterRank.startsWith("have_")) {
            String statKey = normalizeStatKey(afterRank.substring(5)); // strip "have_"
            StatType type = StatType.fromKey(statKey);
            if (type == null) return noData;

            LeaderboardEntry entry = plugin.getLeaderboardManager().getEntryByRank(type, rank);
            if (entry == null) {
                // An empty slot still shows the stat's configured prefix, followed by ---.
                return plugin.getConfigManager().getConfig().getString("stats." + type.getKey() + ".format.prefix", "") + "---";
            }

            return formatValue(type, entry.getValue());
        }

        return noData;
    }

    /**
     * Lowercasing is repeated here because the player_ branch passes stat text from the original,
     * mixed-case params.
     */
    private String normalizeStatKey(String key) {
        if (key == null) return "";
        key = key.toLowerCase().trim();
        // The singular death is accepted as an alias for deaths; a null key becomes an empty
        // string, which fromKey receives like any other key.
        if (key.equals("death")) return "deaths";
        return key;
    }

    private String formatValue(StatType type, double value) {
        FileConfiguration config = plugin.getConfigManager().getConfig();
        String statKey = type.getKey();
        String prefix = config.getString("placeholders.formatting." + statKey + ".prefix", "");

        // Playtime always uses the playtime formatter, so its abbreviate and decimal-places
        // settings are never read.
        if (type == StatType.PLAYTIME) {
            return prefix + NumberUtil.formatPlaytime(value);
        }

        // Both settings default to off and zero, so a stat with no formatting section takes the
        // whole-number branch.
        boolean abbreviate = config.getBoolean("placeholders.formatting." + statKey + ".abbreviate", false);
        int decimalPlaces = config.getInt("placeholders.formatting." + statKey + ".decimal-places", 0);

        String formatted;
        if (abbreviate) {
            formatted = NumberUtil.abbreviate(value, decimalPlaces);
        } else if (decimalPlaces <= 0) {
            String separator = ",";
            // The cast drops any fraction toward zero, so 1234.9 is passed as 1234 along with a
            // comma separator.
            formatted = NumberUtil.formatLongWithSeparator((long) value, separator);
        } else {
            formatted = NumberUtil.formatDecimal(value, decimalPlaces);
        }

        return prefix + formatted;
    }
}
