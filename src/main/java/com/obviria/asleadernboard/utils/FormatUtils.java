/*
 * Turns raw leaderboard numbers into display text, picking a money, playtime or count style by
 * leaderboard type and shaping each with options read from the plugin configuration. formatValue
 * is the dispatcher, and the per-type helpers fall back to built-in defaults when given a null
 * config.
 */
package com.obviria.asleadernboard.utils;

import com.obviria.asleadernboard.AsLeaderBoard;
import com.obviria.asleadernboard.api.LeaderboardType;

import java.text.DecimalFormat;
import java.util.Locale;

import org.bukkit.configuration.file.FileConfiguration;

public final class FormatUtils {

    /**
     * Shared pattern for whole counts, with separators placed by the default locale.
     */
    private static final DecimalFormat INT_FORMAT = new DecimalFormat("#,###");
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0.00");

    private FormatUtils() {
        // prevent instantiation
    }

    /* ============================================================
     * MAIN FORMAT ENTRY POINT
     * ============================================================ */
    public static String formatValue(LeaderboardType type, double value) {

        // With no type there is no config lookup, and the value is just truncated to a long with
        // no grouping.
        if (type == null) return String.valueOf((long) value);

        // The config is fetched from the plugin instance on every call rather than cached here.
        FileConfiguration config = AsLeaderBoard.getInstance().getConfig();

        // This switch expression has no default, so it must list every LeaderboardType constant or
        // it will not compile.
        return switch (type) {
            case MONEY -> formatMoney(value, config);

            // The value is taken as whole seconds, so any fraction is dropped before the
            // day/hour/minute split.
            case PLAYTIME -> formatPlayTime((long) value, config);

            case KILLS,
                 MOB_KILLS,
                 BLOCK_BROKEN,
                 BLOCK_PLACE,
                 DEATHS -> formatCount((long) value, config);
        };
    }

    /* ============================================================
     * MONEY FORMAT
     * ============================================================ */
    public static String formatMoney(double amount, FileConfiguration config) {

        String prefix = config != null ? config.getString("formatting.money.prefix", "$") : "$";
        String suffix = config != null ? config.getString("formatting.money.suffix", "") : "";

        // Compact output is off unless the config exists and turns it on explicitly.
        boolean compact = config != null && config.getBoolean("formatting.money.compact-numbers", false);

        if (compact) {
            return prefix + formatCompact(amount) + suffix;
        }

        return prefix + DECIMAL_FORMAT.format(amount) + suffix;
    }

    /* ============================================================
     * COUNT FORMAT (KILLS, DEATHS, MOBS, BLOCKS)
     * ============================================================ */
    public static String formatCount(long count, FileConfiguration config) {

        // Grouping is on both when there is no config and when the key is absent.
        boolean grouping = config == null || config.getBoolean("formatting.numbers.use-grouping", true);

        if (grouping) {
            return INT_FORMAT.format(count);
        }

        return String.valueOf(count);
    }

    /* ============================================================
     * PLAYTIME FORMAT
     * ============================================================ */
    public static String formatPlayTime(long totalSeconds, FileConfiguration config) {

        // Zero and negative totals return early, so the breakdown below only ever sees positive
        // input.
        if (totalSeconds <= 0) return "0s";

        long days = totalSeconds / 86400;
        long hours = (totalSeconds % 86400) / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        String format = config != null
                ? config.getString("formatting.playtime.format", "{DAYS}d {HOURS}h {MINUTES}m {SECONDS}s")
                : "{DAYS}d {HOURS}h {MINUTES}m {SECONDS}s";

        // The configured pattern is used only when hiding zero values is turned off.
        boolean hideZero = config == null || config.getBoolean("formatting.playtime.hide-zero-values", true);

        if (hideZero) {
            StringBuilder sb = new StringBuilder();

            if (days > 0) sb.append(days).append("d ");
            if (hours > 0 || days > 0) sb.append(hours).append("h ");
            // Once a larger unit appears, each smaller unit is printed even if zero, so 3605 gives
            // "1h 0m 5s".
            if (minutes > 0 || hours > 0 || days > 0) sb.append(minutes).append("m ");
            sb.append(seconds).append("s");

            return sb.toString().trim();
        }

        return format
                .replace("{DAYS}", String.valueOf(days))
                .replace("{HOURS}", String.valueOf(hours))
                .replace("{MINUTES}", String.valueOf(minutes))
                .replace("{SECONDS}", String.valueOf(seconds));
    }

    /* ============================================================
     * COMPACT NUMBERS (K, M, G, T, P, E)
     * ============================================================ */
    public static String formatCompact(double n) {

        if (n < 1000) {
            // Locale.ROOT keeps a dot as the decimal mark, whatever the server locale.
            return String.format(Locale.ROOT, "%.2f", n);
        }

        // exp counts powers of 1000. For 1,500,000, log gives about 2.06, so exp is 2, the letter
        // is 'M' and the result is "1.5M".
        int exp = (int) (Math.log(n) / Math.log(1000));
        char pre = "KMGTPE".charAt(exp - 1);

        return String.format(Locale.ROOT, "%.1f%c", n / Math.pow(1000, exp), pre);
    }
}
