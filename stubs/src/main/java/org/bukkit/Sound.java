// Stand-in for the Bukkit API type org.bukkit.Sound: only what AsLeaderBoard calls.
package org.bukkit;

public enum Sound {
    UI_BUTTON_CLICK, ITEM_BOOK_PAGE_TURN
}
