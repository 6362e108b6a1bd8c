/*
 * Unit tests for FormatUtils with configurations parsed from inline YAML, so no server is needed.
 * An empty YAML string runs each formatter on its defaults.
 */
package com.obviria.asleadernboard;

import com.obviria.asleadernboard.utils.FormatUtils;

import java.io.StringReader;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class FormatUtilsTest {

    private static FileConfiguration yaml(String text) {
        return YamlConfiguration.loadConfiguration(new StringReader(text));
    }

    @Test
    void moneyIsPlainOrCompact() {
        // Default money format: dollar prefix, digit grouping and two decimals.
        assertEquals("$2,500,000.00", FormatUtils.formatMoney(2_500_000, yaml("")));
        FileConfiguration compact = yaml("formatting:\n  money:\n    prefix: ''\n    suffix: ' coins'\n    compact-numbers: true\n");
        // In compact mode 2,500,000 becomes 2.5M and 1,500 becomes 1.5K. 999 stays below the first
        // step and keeps two decimals.
        assertEquals("2.5M coins", FormatUtils.formatMoney(2_500_000, compact));
        assertEquals("1.5K coins", FormatUtils.formatMoney(1_500, compact));
        assertEquals("999.00 coins", FormatUtils.formatMoney(999, compact));
    }

    @Test
    void countsAreGroupedUnlessSwitchedOff() {
        assertEquals("1,234,567", FormatUtils.formatCount(1_234_567, yaml("")));
        assertEquals("1234567", FormatUtils.formatCount(1_234_567, yaml("formatting:\n  numbers:\n    use-grouping: false\n")));
    }

    @Test
    void playtimeHidesLeadingZeroUnitsOrFollowsTheFormat() {
        assertEquals("1h 2m 5s", FormatUtils.formatPlayTime(3725, yaml("")));
        // 86405 seconds is 1 day and 5 seconds. Once a leading unit is shown, the zero units after
        // it are still printed.
        assertEquals("1d 0h 0m 5s", FormatUtils.formatPlayTime(86405, yaml("")));
        // Zero seconds still prints the seconds unit rather than an empty string.
        assertEquals("0s", FormatUtils.formatPlayTime(0, yaml("")));
        FileConfiguration shown = yaml("formatting:\n  playtime:\n    hide-zero-values: false\n    format: '{HOURS}:{MINUTES}:{SECONDS} ({DAYS}d)'\n");
        // With hiding off, every placeholder is filled without padding: 3725 seconds is 3600 + 120
        // + 5, giving 1 hour, 2 minutes and 5 seconds, with 0 days.
        assertEquals("1:2:5 (0d)", FormatUtils.formatPlayTime(3725, shown));
    }
}
