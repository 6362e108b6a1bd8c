// Stand-in server: every line the server prints, colour codes stripped, kept so tests can read them.
package standin;

import java.util.*;
import java.util.logging.*;
import org.bukkit.ChatColor;

final class Output {
    private final List<String> lines = new ArrayList<>();
    private final SimpleFormatter formatter = new SimpleFormatter();

    /** Prints the text, one line per line of it, to stdout and to the kept lines. */
    synchronized void line(String text) {
        for (String line : ChatColor.stripColor(String.valueOf(text)).split("\n", -1)) {
            System.out.println(line);
            lines.add(line);
        }
        System.out.flush();
    }

    /** Prints each line of the text after the prefix. */
    synchronized void message(String prefix, String text) {
        for (String line : String.valueOf(text).split("\n", -1)) line(prefix + line);
    }

    synchronized int mark() { return lines.size(); }
    synchronized List<String> since(int mark) { return List.copyOf(lines.subList(mark, lines.size())); }

    /** A log handler printing "[name] message", with WARNING: or SEVERE: before it and the exception's first line after. */
    Handler handler(String name) {
        return new Handler() {
            @Override
            public void publish(LogRecord record) {
                Level level = record.getLevel();
                String tag = level == Level.SEVERE ? "SEVERE: " : level == Level.WARNING ? "WARNING: " : "";
                synchronized (Output.this) {
                    line("[" + name + "] " + tag + formatter.formatMessage(record));
                    if (record.getThrown() != null) line(record.getThrown().toString());
                }
            }

            @Override public void flush() { }
            @Override public void close() { }
        };
    }
}
