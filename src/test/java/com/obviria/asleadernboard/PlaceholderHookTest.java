/*
 * Checks each %asleaderboard_...% form through the papi console command, using two players synced
 * before each test: Steve is first with 1234 kills and Alex second with 3.
 */
package com.obviria.asleadernboard;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** %asleaderboard_...% through PlaceholderAPI: each form and its defaults. */
class PlaceholderHookTest extends ServerTest {

    @BeforeEach
    void players() {
        run("join Steve", "join Alex", "stat Steve PLAYER_KILLS 1234", "stat Alex PLAYER_KILLS 3", "asleaderboard update");
    }

    @Test
    void topFormsGiveNameOrValue() {
        // top_N_kills and its _player suffix give the name, and _value gives the formatted number;
        // pvp and have_kills also name the kills board, and _score gives the value like _value.
        assertEquals("Steve Steve Alex 1,234 1,234 3", papi("Steve", "%asleaderboard_top_1_kills% "
                + "%asleaderboard_top_1_pvp_player% %asleaderboard_top_2_kills_player% %asleaderboard_top_1_kills_value% "
                + "%asleaderboard_top_1_have_kills% %asleaderboard_top_2_kills_score%"));
    }

    @Test
    void missingRanksGiveTheConfiguredDefaults() {
        // Rank 3 is past the two players and rank 0 is below the first, so both fall back to
        // Nobody for names and 0 for values.
        assertEquals("Nobody 0 0 Nobody", papi("Steve", "%asleaderboard_top_3_kills% %asleaderboard_top_3_kills_value% "
                + "%asleaderboard_top_0_have_kills% %asleaderboard_top_3_kills_player%"));
    }

    @Test
    void playerFormsGiveRankAndValue() {
        assertEquals("2 3 2 3", papi("Alex", "%asleaderboard_player_kills_rank% %asleaderboard_player_kills_value% "
                + "%asleaderboard_rank_kills% %asleaderboard_value_kills%"));
        // A player with no stored stats gets N/A as the rank but 0 as the value.
        assertEquals("N/A 0", papi("Ghost", "%asleaderboard_rank_kills% %asleaderboard_value_kills%"));
    }

    @Test
    void unknownFormsAreLeftAlone() {
        String text = "%asleaderboard_top_x_kills% %asleaderboard_top_1_nonsense% %asleaderboard_top_1_kills_what% "
                + "%asleaderboard_player_kills_what% %asleaderboard_rank_nonsense% %asleaderboard_other%";
        // Each unknown form is left unchanged, so the whole text comes back exactly as written.
        assertEquals(text, papi("Steve", text));
    }
}
