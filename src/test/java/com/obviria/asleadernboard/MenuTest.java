/*
 * Drives the menus through console commands; the test server prints each opened inventory as a
 * title line followed by one line per filled slot, so menus are checked as text. A category menu
 * has 54 slots and 45 entries per page, with the previous button at 45, back at 49 and next at 53.
 * The main and stats menus have 27 slots. The last test bypasses the console: it opens a menu for
 * a proxy Player and reads the page stored in the inventory's holder.
 */
package com.obviria.asleadernboard;

import com.obviria.asleadernboard.api.LeaderboardType;
import com.obviria.asleadernboard.gui.LeaderboardHolder;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The category commands, the category, main and stats menus, and their buttons. */
class MenuTest extends ServerTest {

    @Test
    void eachCategoryCommandOpensItsMenuForPlayersOnly() {
        run("join Steve");
        Map<String, String> titles = Map.of("playtime", "MOST PLAYTIME", "topmoney", "RICHEST PLAYERS",
                "topkills", "MOST PLAYER KILLS", "topdeaths", "MOST DEATHS", "topmobkills", "MOST MOB KILLS",
                "topblockplace", "MOST BLOCKS PLACED", "topblockbroken", "MOST BLOCKS BROKEN");
        // Each command is checked on its own, so the unordered Map.of is fine; with only Steve
        // known, every board has one page.
        titles.forEach((command, title) ->
                assertEquals("Steve opened \"" + title + " (Page 1/1)\" (54 slots)", run("as Steve " + command).get(0)));
        // Without "as", the line runs as the console, and the category commands refuse it.
        assertEquals(List.of("console> AsLeaderBoard » Only players can use this command."), run("topkills"));
    }

    @Test
    void pagesOfFortyFiveWithNavigationAndBackToTheMainMenu() {
        // 46 players are one more than a 45-entry page, so the kills board has exactly two pages.
        for (int i = 0; i < 46; i++) run("join P" + i);
        // Only P45 gets a kill, so after the update P45 is #1 and the 45 players with zero kills
        // take #2 to #46, leaving one of them alone on page 2.
        run("stat P45 PLAYER_KILLS 1", "asleaderboard update");

        List<String> first = run("as P0 topkills");
        assertEquals("P0 opened \"MOST PLAYER KILLS (Page 1/2)\" (54 slots)", first.get(0));
        assertHas(first, "  [0] PLAYER_HEAD \"#1 P45\" | Kills: 1");
        // Page 1 has no previous button, so slot 45 stays empty.
        assertTrue(first.stream().noneMatch(line -> line.startsWith("  [45]")), "no previous button on page 1");

        List<String> second = run("click P0 53");
        assertEquals("P0 opened \"MOST PLAYER KILLS (Page 2/2)\" (54 slots)", second.get(0));
        // Which zero-kill player is #46 is not fixed, so only the rank prefix is checked.
        assertTrue(second.get(1).startsWith("  [0] PLAYER_HEAD \"#46 "), second.get(1));
        assertHas(second, "  [45] ARROW \"« Previous Page\" | To page 1");
        assertTrue(second.stream().noneMatch(line -> line.startsWith("  [53]")), "no next button on the last page");

        assertEquals("P0 opened \"MOST PLAYER KILLS (Page 1/2)\" (54 slots)", run("click P0 45").get(0));
        assertEquals("P0 opened \"LEADERBOARDS\" (27 slots)", run("click P0 49").get(0));
    }

    @Test
    void menusAreReadOnlyAndTheirButtonsWork() {
        run("join Steve", "as Steve leaderboard");
        // In the main menu, slot 11 opens the kills category.
        assertEquals("Steve opened \"MOST PLAYER KILLS (Page 1/1)\" (54 slots)", run("click Steve 11").get(0));
        // Clicks and drags on menu slots are cancelled, so items cannot be taken out.
        assertEquals(List.of("Steve clicked slot 0: cancelled"), run("click Steve 0"));
        assertEquals(List.of("Steve dragged over slot 0: cancelled"), run("drag Steve 0"));
        assertEquals(List.of("Steve clicked slot 0: cancelled"), run("click Steve 0"));

        run("as Steve stats");
        // In the stats menu, slot 12 opens the deaths category.
        assertEquals("Steve opened \"MOST DEATHS (Page 1/1)\" (54 slots)", run("click Steve 12").get(0));
        run("as Steve stats");
        // Slot 22 closes the stats menu, and the click is still cancelled.
        assertEquals(List.of("Steve closed the menu", "Steve clicked slot 22: cancelled"), run("click Steve 22"));
    }

    @Test
    void statsMenuForYourselfOrAKnownPlayer() {
        // Alex quits before the lookup, so the menu must read a known offline player; the quit
        // stores the 5 kills without an update.
        run("join Steve", "join Alex", "stat Alex PLAYER_KILLS 5", "quit Alex");
        List<String> alex = run("as Steve stats Alex");
        assertEquals("Steve opened \"STATISTICS (Alex)\" (27 slots)", alex.get(0));
        assertHas(alex, "  [11] DIAMOND_SWORD \"Player Kills\" | Value: 5 | Rank: #1");
        assertEquals("Steve opened \"STATISTICS (Steve)\" (27 slots)", run("as Steve stats").get(0));
        // A name the plug-in has never seen gives a message instead of a menu.
        assertEquals(List.of("Steve> AsLeaderBoard » No stats are known for Nobody."), run("as Steve stats Nobody"));
    }

    @Test
    void categoryPageIsClampedToTheExistingPages() {
        run("join Steve");
        AsLeaderBoard plugin = AsLeaderBoard.getInstance();
        AtomicReference<Inventory> opened = new AtomicReference<>();
        // The proxy answers only the calls the menu needs: it records the inventory passed to
        // openInventory, gives a random id and the name "Viewer", and returns null for everything
        // else.
        Player viewer = (Player) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Player.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "openInventory" -> { opened.set((Inventory) args[0]); yield null; }
                    case "getUniqueId" -> UUID.randomUUID();
                    case "getName" -> "Viewer";
                    default -> null;
                });

        // With one player there is one page, so page 7 is clamped down to 1 and page -2 is clamped
        // up to 1.
        plugin.getCategoryGUI().open(viewer, LeaderboardType.KILLS, 7);
        assertEquals(1, ((LeaderboardHolder) opened.get().getHolder()).getPage());
        plugin.getCategoryGUI().open(viewer, LeaderboardType.KILLS, -2);
        assertEquals(1, ((LeaderboardHolder) opened.get().getHolder()).getPage());
    }
}
