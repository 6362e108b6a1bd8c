/*
 * Tests LeaderboardType.fromString: mixed case, surrounding spaces, hyphens versus underscores and
 * aliases all resolve, while unknown, empty or null input gives null rather than throwing.
 */
package com.obviria.asleadernboard;

import com.obviria.asleadernboard.api.LeaderboardType;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class LeaderboardTypeTest {

    @Test
    void aliasesCaseAndSeparatorsMapToTheType() {
        assertEquals(LeaderboardType.MOB_KILLS, LeaderboardType.fromString("Mob_Kills"));
        assertEquals(LeaderboardType.BLOCK_BROKEN, LeaderboardType.fromString("block-break"));
        // Leading and trailing spaces are trimmed before matching.
        assertEquals(LeaderboardType.MONEY, LeaderboardType.fromString(" BALTOP "));
        assertEquals(LeaderboardType.KILLS, LeaderboardType.fromString("pvp"));
    }

    @Test
    void unknownOrNullGivesNull() {
        assertNull(LeaderboardType.fromString("nonsense"));
        assertNull(LeaderboardType.fromString(""));
        assertNull(LeaderboardType.fromString(null));
    }
}
