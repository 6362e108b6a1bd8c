/*
 * Resolves placeholder requests under the asleaderboard identifier into leaderboard text, reading
 * cached ranks and values from the plugin's leaderboard manager and formatting numbers through
 * FormatUtils. onRequest lowercases the parameters and tries four prefixes in turn: top_ for
 * whoever holds a given rank, player_ for the requesting player's value or rank, and the shorter
 * rank_ and value_ forms. Config fallbacks fill in when a rank is empty or the player has no
 * position. Null is returned when nothing matches, which PlaceholderAPI treats as an unrecognized
 * placeholder.
 */
package com.obviria.asleadernboard.hook;

import com.obviria.asleadernboard.AsLeaderBoard;
import com.obviria.asleadernboard.api.LeaderboardEntry;
import com.obviria.asleadernboard.api.LeaderboardType;
import com.obviria.asleadernboard.utils.FormatUtils;

import java.util.Locale;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 🔌 PlaceholderAPI Expansion
 * Identifier: %asleaderboard_...%
 */
public class PlaceholderHook extends PlaceholderExpansion {

    private final AsLeaderBoard plugin;

    public PlaceholderHook(AsLeaderBoard plugin) {
        this.plugin = plugin;
    }

    @Override public @NotNull String getIdentifier() { return "asleaderboard"; }
    @Override public @NotNull String getAuthor()     { return "ExampleAuthor"; }
    /**
     * The version shown for the expansion is read from the plugin's own descriptor rather than
     * being fixed here.
     */
    @Override public @NotNull String getVersion()    { return plugin.getDescription().getVersion(); }
    @Override public boolean persist()             { return true; } // Keeps expansion loaded on reload

    @Override
    public @Nullable String onRequest(OfflinePlayer player, @NotNull String params) {
        // Lowercasing with the root locale keeps matching independent of the server's default
        // locale, so the literal checks below such as "have" and "player" compare reliably.
        String id = params.toLowerCase(Locale.ROOT);

        // The three fallbacks are read from config on every request, so config edits apply without
        // re-registering. no-value is used for empty ranks, no-player for empty names, and no-rank
        // when the player has no position.
        String defaultName = plugin.getConfig().getString("placeholders.no-player", "Nobody");
        String defaultVal  = plugin.getConfig().getString("placeholders.no-value", "0");
        String defaultRank = plugin.getConfig().getString("placeholders.no-rank", "N/A");

        // --- top_<rank>_<type> --- Get player at specific rank
        if (id.startsWith("top_")) {
            // Splitting on underscores means the type in this branch is a single segment:
            // top_3_money_player gives [top, 3, money, player]. A type name that itself contains
            // an underscore is split apart here, unlike in the rank_ and value_ branches, which
            // keep the whole remainder.
            String[] parts = id.split("_");
            if (parts.length >= 3) {
                int rank;
                // A non-numeric rank makes the whole placeholder unrecognized. Zero or negative
                // ranks parse fine and then fall back to the defaults, because getEntry returns
                // null for them.
                try { rank = Integer.parseInt(parts[1]); }
                catch (NumberFormatException e) { return null; }

                // %asleaderboard_top_1_have_money%
                if (parts.length >= 4 && parts[2].equals("have")) {
                    // If the word after have is not a known type, nothing is returned here and the
                    // later checks run on the same parts.
                    LeaderboardType type = LeaderboardType.fromString(parts[3]);
                    if (type != null) {
                        LeaderboardEntry entry = plugin.getLeaderboardManager().getEntry(type, rank);
                        // A rank past the end of the cached list, e.g. top_50 when only 12 players
                        // are tracked, yields the no-value fallback.
                        if (entry == null) return defaultVal;
                        return FormatUtils.formatValue(type, entry.getValue());
                    }
                }

                // %asleaderboard_top_1_money_player%
                if (parts.length >= 4 && parts[3].equals("player")) {
                    LeaderboardType type = LeaderboardType.fromString(parts[2]);
                    if (type != null) {
                        LeaderboardEntry entry = plugin.getLeaderboardManager().getEntry(type, rank);
                        return entry != null ? entry.getPlayerName() : defaultName;
                    }
                }

                // %asleaderboard_top_1_money_value%
                if (parts.length >= 4 && (parts[3].equals("value") || parts[3].equals("score") || parts[3].equals("amount"))) {
                    LeaderboardType type = LeaderboardType.fromString(parts[2]);
                    if (type != null) {
                        LeaderboardEntry entry = plugin.getLeaderboardManager().getEntry(type, rank);
                        if (entry == null) return defaultVal;
                        return FormatUtils.formatValue(type, entry.getValue());
                    }
                }

                // %asleaderboard_top_1_money%
                if (parts.length == 3) {
                    LeaderboardType type = LeaderboardType.fromString(parts[2]);
                    if (type != null) {
                        LeaderboardEntry entry = plugin.getLeaderboardManager().getEntry(type, rank);
                        return entry != null ? entry.getPlayerName() : defaultName;
                    }
                }
            }
        }

        // --- player_<type>_<metric> --- Get specific metric for current player
        if (id.startsWith("player_")) {
            String[] parts = id.split("_");
            // Without a requesting player this branch returns nothing and the request ends as
            // unrecognized, unlike rank_ and value_, which return their fallbacks.
            if (parts.length >= 3 && player != null) {
                LeaderboardType type = LeaderboardType.fromString(parts[1]);
                if (type != null) {
                    if (parts[2].equals("value") || parts[2].equals("score") || parts[2].equals("amount")) {
                        double val = plugin.getLeaderboardManager().getPlayerValue(type, player.getUniqueId());
                        return FormatUtils.formatValue(type, val);
                    } else if (parts[2].equals("rank")) {
                        int rank = plugin.getLeaderboardManager().getPlayerRank(type, player.getUniqueId());
                        // getPlayerRank returns -1 for a player missing from the rank map, which
                        // the positive check turns into the no-rank fallback.
                        return rank > 0 ? String.valueOf(rank) : defaultRank;
                    }
                }
            }
        }

        // --- rank_<type> --- shortcut for player rank
        if (id.startsWith("rank_")) {
            if (player == null) return defaultRank;
            // The whole remainder after the prefix is the type name, so rank_money looks up money.
            String typeStr = id.substring("rank_".length());
            LeaderboardType type = LeaderboardType.fromString(typeStr);
            if (type != null) {
                int rank = plugin.getLeaderboardManager().getPlayerRank(type, player.getUniqueId());
                return rank > 0 ? String.valueOf(rank) : defaultRank;
            }
        }

        // --- value_<type> --- shortcut for player value
        if (id.startsWith("value_")) {
            if (player == null) return defaultVal;
            String typeStr = id.substring("value_".length());
            LeaderboardType type = LeaderboardType.fromString(typeStr);
            if (type != null) {
                double val = plugin.getLeaderboardManager().getPlayerValue(type, player.getUniqueId());
                return FormatUtils.formatValue(type, val);
            }
        }

        // Also reached when a prefix matched but its rank, type or metric was not one handled
        // above.
        return null; // Placeholder not recognized
    }
}
