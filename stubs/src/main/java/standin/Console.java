// Stand-in server: the console's own commands (join, quit, op, as, stat, money, kill, place, break,
// click, drag, close, tab, papi) and command dispatch for any sender.
package standin;

import java.util.*;
import java.util.logging.Level;
import java.util.regex.*;
import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;

final class Console {
    private final StandInServer server;

    Console(StandInServer server) { this.server = server; }

    /** A console line that cannot run; its message is printed as one line. */
    private static final class Refusal extends RuntimeException {
        Refusal(String message) { super(message, null, false, false); }
    }

    /** Runs one console line on the main thread. The line's end is kept as typed (tab completes an empty last word). */
    void handle(String rawLine) {
        String line = rawLine.replace("\r", "").stripLeading();
        if (line.isBlank()) return;
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0].toLowerCase(Locale.ROOT)) {
                case "join" -> join(arg(w, 1, "join NAME"));
                case "quit" -> quit(online(arg(w, 1, "quit NAME")));
                case "op" -> {
                    server.op(server.uuidFor(arg(w, 1, "op NAME")));
                    say(w[1] + " is now op");
                }
                case "as" -> dispatch(online(arg(w, 1, "as NAME COMMAND...")), rest(line, 2, "as NAME COMMAND..."));
                case "stat" -> stat(w);
                case "money" -> {
                    double amount = number(arg(w, 2, "money NAME AMOUNT"));
                    server.setBalance(server.uuidFor(w[1]), amount);
                    say(w[1] + "'s balance is now " + amount);
                }
                case "kill" -> kill(online(arg(w, 1, "kill VICTIM [KILLER]")), w.length > 2 ? online(w[2]) : null);
                case "place" -> {
                    StandInPlayer player = online(arg(w, 1, "place NAME"));
                    say(player.getName() + " placed a block" + cancelled(new BlockPlaceEvent(player)));
                }
                case "break" -> {
                    StandInPlayer player = online(arg(w, 1, "break NAME"));
                    say(player.getName() + " broke a block" + cancelled(new BlockBreakEvent(player)));
                }
                case "click" -> click(online(arg(w, 1, "click NAME SLOT")), (int) number(arg(w, 2, "click NAME SLOT")));
                case "drag" -> drag(online(arg(w, 1, "drag NAME SLOT")), (int) number(arg(w, 2, "drag NAME SLOT")));
                case "close" -> {
                    StandInPlayer player = online(arg(w, 1, "close NAME"));
                    menuOf(player);
                    player.closeInventory();
                }
                case "tab" -> {
                    StandInPlayer player = online(arg(w, 1, "tab NAME COMMAND..."));
                    List<String> completions = complete(player, rest(line, 2, "tab NAME COMMAND..."));
                    say(player.getName() + " tab:" + (completions.isEmpty() ? "" : " " + String.join(", ", completions)));
                }
                case "papi" -> {
                    String text = rest(line, 2, "papi NAME TEXT");
                    StandInPlayer player = server.player(w[1]);
                    OfflinePlayer target = player != null ? player : server.offline(StandInServer.uuidOf(w[1]), w[1]);
                    say(PlaceholderAPI.setPlaceholders(target, text));
                }
                default -> dispatch(server.console, line.trim());
            }
        } catch (Refusal refusal) {
            say(refusal.getMessage());
        }
    }

    private void join(String name) {
        if (server.player(name) != null) throw new Refusal(name + " is already online");
        StandInPlayer player = server.addPlayer(name);
        server.plugins.call(new PlayerJoinEvent(player));
        say(name + " joined");
    }

    private void quit(StandInPlayer player) {
        server.plugins.call(new PlayerQuitEvent(player));
        server.removePlayer(player);
        say(player.getName() + " left");
    }

    private void stat(String[] w) {
        String usage = "stat NAME STATISTIC VALUE";
        Statistic statistic;
        try {
            statistic = Statistic.valueOf(arg(w, 2, usage).toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new Refusal("unknown statistic: " + w[2]);
        }
        int value = (int) number(arg(w, 3, usage));
        server.setStat(server.uuidFor(w[1]), statistic, value);
        say(w[1] + "'s " + statistic + " is now " + value);
    }

    private void kill(StandInPlayer victim, StandInPlayer killer) {
        server.addStat(victim.getUniqueId(), Statistic.DEATHS, 1);
        if (killer != null) server.addStat(killer.getUniqueId(), Statistic.PLAYER_KILLS, 1);
        victim.killer = killer;
        server.plugins.call(new PlayerDeathEvent(victim));
        say(victim.getName() + (killer == null ? " died" : " was killed by " + killer.getName()));
    }

    /** Fires the event; ": cancelled" when a handler cancelled it, else "". */
    private String cancelled(Event event) {
        server.plugins.call(event);
        return ((Cancellable) event).isCancelled() ? ": cancelled" : "";
    }

    private void click(StandInPlayer player, int slot) {
        Inventory menu = menuOf(player);
        checkSlot(menu, slot);
        ItemStack item = menu.getItem(slot);
        String who = player.getName();
        if (!cancelled(new InventoryClickEvent(player, menu, slot, item)).isEmpty()) {
            say(who + " clicked " + (item == null ? "empty " : "") + "slot " + slot + ": cancelled");
        } else if (item == null) {
            say(who + " clicked empty slot " + slot);
        } else {
            // An uncancelled click only empties the slot, and only if no handler put another item
            // there; no cursor or player inventory receives the item, as it would on a real
            // server.
            if (menu.getItem(slot) == item) menu.setItem(slot, null);
            say(who + " took " + item.getType() + " from slot " + slot);
        }
    }

    private void drag(StandInPlayer player, int slot) {
        Inventory menu = menuOf(player);
        checkSlot(menu, slot);
        if (!cancelled(new InventoryDragEvent(player, menu)).isEmpty()) {
            say(player.getName() + " dragged over slot " + slot + ": cancelled");
        } else {
            // An uncancelled drag always puts one STONE in the slot, whatever the player holds,
            // where a real drag spreads the cursor's items over the dragged slots.
            menu.setItem(slot, new ItemStack(Material.STONE));
            say(player.getName() + " dragged STONE into slot " + slot);
        }
    }

    private static Inventory menuOf(StandInPlayer player) {
        Inventory menu = player.menu;
        if (menu == null) throw new Refusal(player.getName() + " has no menu open");
        return menu;
    }

    private static void checkSlot(Inventory menu, int slot) {
        if (slot < 0 || slot >= menu.getSize()) {
            throw new Refusal("slot " + slot + " is outside the menu (" + menu.getSize() + " slots)");
        }
    }

    /** Runs a command line (name or alias, then arguments) as the sender; a false answer sends the usage. */
    private void dispatch(CommandSender sender, String commandLine) {
        String text = commandLine.strip();
        String[] parts = (text.startsWith("/") ? text.substring(1) : text).split("\\s+");
        if (parts[0].isEmpty()) return;
        PluginCommand command = server.command(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command");
            return;
        }
        boolean handled = true;
        try {
            // The executor runs with no permission check, unlike Bukkit's PluginCommand, which
            // first tests the command's permission and stops for a sender who lacks it.
            handled = command.getExecutor() != null
                    && command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable e) {
            server.log(Level.SEVERE, "Unhandled exception executing command '" + text + "'", e);
        }
        // The usage goes out as one message, where Bukkit splits it at line breaks and sends each
        // line.
        if (!handled && !command.getUsage().isEmpty()) sender.sendMessage(command.getUsage().replace("<command>", parts[0]));
    }

    /** Completions for the last word; with no arguments yet, the command names. Null from a completer means player names. */
    private List<String> complete(CommandSender sender, String commandLine) {
        String[] parts = (commandLine.startsWith("/") ? commandLine.substring(1) : commandLine).split(" ", -1);
        List<String> result = new ArrayList<>();
        if (parts.length == 1) {
            for (PluginCommand command : server.commands()) {
                List<String> labels = new ArrayList<>(List.of(command.getName()));
                labels.addAll(command.getAliases());
                labels.stream().filter(label -> startsWith(label, parts[0])).forEach(result::add);
            }
            return result;
        }
        PluginCommand command = server.command(parts[0]);
        if (command == null) return result;
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        List<String> completions = null;
        try {
            if (command.getTabCompleter() != null) completions = command.getTabCompleter().onTabComplete(sender, command, parts[0], args);
        } catch (Throwable e) {
            server.log(Level.SEVERE, "Exception while tab completing '" + commandLine + "'", e);
            return result;
        }
        if (completions != null) return completions;
        // Bukkit's fallback also keeps only players the sender can see and sorts the names
        // case-insensitively; here they come unsorted, in online order.
        server.onlinePlayers().stream().map(StandInPlayer::getName)
                .filter(name -> startsWith(name, args[args.length - 1])).forEach(result::add);
        return result;
    }

    private static boolean startsWith(String text, String prefix) {
        return text.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    private void say(String text) { server.out.line(text); }

    private StandInPlayer online(String name) {
        StandInPlayer player = server.player(name);
        if (player == null) throw new Refusal(name + " is not online");
        return player;
    }

    private static String arg(String[] words, int index, String usage) {
        if (index >= words.length) throw new Refusal("usage: " + usage);
        return words[index];
    }

    /** What follows the first words of the line, its end kept as typed. */
    private static String rest(String line, int words, String usage) {
        Matcher m = Pattern.compile("^(?:\\S+\\s+){" + words + "}").matcher(line);
        if (!m.find() || line.substring(m.end()).isBlank()) throw new Refusal("usage: " + usage);
        return line.substring(m.end());
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Refusal("not a number: " + text);
        }
    }
}
