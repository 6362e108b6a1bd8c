// Stand-in server: loads one plug-in (from a jar or from the class path) and runs it: a main thread
// ticking every 50 ms, async tasks, players with statistics, ops and permission defaults, the
// in-memory economy, and the console. Tests drive it in-process through start/run/advance/stop.
package standin;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.*;
import me.clip.placeholderapi.PlaceholderAPI;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class StandInServer implements Server {
    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);
    private static final long IDLE_TIMEOUT_MILLIS = 10_000;
    /** The logger of the server's own messages (YamlConfiguration uses it too), printed as "[Server] ...". */
    private static final Logger SERVER_LOG = Logger.getLogger("Server");

    final Output out = new Output();
    final Plugins plugins = new Plugins(this);
    final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override public void sendMessage(String message) { out.message("console> ", message); }
        @Override public boolean hasPermission(String permission) { return true; }
        @Override public String getName() { return "CONSOLE"; }
    };
    private final Scheduler scheduler = new Scheduler(this);
    private final Console consoleLines = new Console(this);
    private final File folder;
    private final Handler serverLogHandler = out.handler("Server");

    /** Online players by lower-cased name, in join order. */
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<UUID, String> knownNames = new ConcurrentHashMap<>();
    private final Set<UUID> ops = ConcurrentHashMap.newKeySet();
    private final Map<UUID, Map<Statistic, Integer>> stats = new ConcurrentHashMap<>();
    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();
    /** The economy registered as Vault's Economy provider: balances by UUID, 0 when unset. */
    private final Economy economy = player -> balances.getOrDefault(player.getUniqueId(), 0.0);

    /** From plugin.yml: commands by lower-cased name, and permission defaults (true, false, op, not op). */
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new ConcurrentHashMap<>();
    private JavaPlugin plugin;
    private URLClassLoader jarLoader;
    private volatile boolean enabled;

    private final BlockingQueue<Runnable> jobs = new LinkedBlockingQueue<>();
    private final Thread mainThread = new Thread(this::loop, "Server thread");
    private final Object idleLock = new Object();
    /** Queued or running main-thread jobs, pending one-shot sync tasks, queued or running async tasks. */
    private int busy;
    private long tick;
    private volatile boolean running = true;
    private volatile boolean stopped;
    private List<String> startOutput = List.of();

    private StandInServer(File folder) { this.folder = folder; }

    /** Starts a server in the folder with the plug-in whose plugin.yml is on the class path. */
    public static StandInServer start(File serverFolder) { return start(serverFolder, null); }

    /** Starts a server in the folder with the plug-in jar; returns once onEnable ran and the server is idle. */
    public static StandInServer start(File serverFolder, File pluginJar) {
        StandInServer server = new StandInServer(serverFolder);
        Bukkit.setServer(server);
        try {
            server.boot(pluginJar);
        } catch (Exception e) {
            server.shutdown();
            throw new IllegalStateException("Cannot start the stand-in server: " + e, e);
        }
        return server;
    }

    private void boot(File pluginJar) throws Exception {
        SERVER_LOG.setUseParentHandlers(false);
        SERVER_LOG.addHandler(serverLogHandler);
        for (String name : List.of("Vault", "PlaceholderAPI")) {
            plugins.add(new TinyPlugin(name, new PluginDescriptionFile(name, "stand-in"), logger(name),
                    new File(folder, "plugins/" + name)));
        }
        plugins.register(Economy.class, economy);
        loadPlugin(pluginJar);
        mainThread.setDaemon(true);
        mainThread.start();
        onMain(() -> {
            try {
                plugin.onEnable();
                enabled = true;
            } catch (Throwable e) {
                log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            }
        });
        awaitIdle();
        startOutput = out.since(0);
    }

    /** A tiny plug-in object for Vault and PlaceholderAPI; its record components implement Plugin. */
    private record TinyPlugin(String getName, PluginDescriptionFile getDescription, Logger getLogger, File getDataFolder)
            implements Plugin { }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.INFO);
        logger.addHandler(out.handler(name));
        return logger;
    }

    /** Reads plugin.yml (name, version, main, commands, permissions) and creates the main class. */
    private void loadPlugin(File pluginJar) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        loader = loader != null ? loader : StandInServer.class.getClassLoader();
        if (pluginJar != null) {
            if (!pluginJar.isFile()) throw new IOException("no plug-in jar at " + pluginJar);
            loader = jarLoader = new URLClassLoader(new URL[] {pluginJar.toURI().toURL()}, StandInServer.class.getClassLoader());
        }
        URL descriptor = jarLoader != null ? jarLoader.findResource("plugin.yml") : loader.getResource("plugin.yml");
        if (descriptor == null) throw new IOException("no plugin.yml in " + (pluginJar == null ? "the class path" : pluginJar));
        URLConnection connection = descriptor.openConnection();
        connection.setUseCaches(false);
        Map<?, ?> yml;
        try (InputStream in = connection.getInputStream()) {
            yml = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
        }
        if (yml.get("commands") instanceof Map<?, ?> declared) {
            declared.forEach((key, value) -> {
                Map<?, ?> spec = value instanceof Map<?, ?> m ? m : Map.of();
                Object aliases = spec.get("aliases");
                List<String> aliasList = aliases instanceof List<?> list ? list.stream().map(String::valueOf).toList()
                        : aliases == null ? List.of() : List.of(String.valueOf(aliases));
                Object usage = spec.get("usage");
                commands.put(String.valueOf(key).toLowerCase(Locale.ROOT),
                        new PluginCommand(String.valueOf(key), aliasList, usage == null ? "" : String.valueOf(usage)));
            });
        }
        if (yml.get("permissions") instanceof Map<?, ?> declared) {
            declared.forEach((key, value) -> {
                Object def = value instanceof Map<?, ?> m ? m.get("default") : null;
                permissionDefaults.put(String.valueOf(key).toLowerCase(Locale.ROOT),
                        def == null ? "op" : String.valueOf(def).toLowerCase(Locale.ROOT));
            });
        }
        String name = String.valueOf(yml.get("name"));
        plugin = (JavaPlugin) Class.forName(String.valueOf(yml.get("main")), true, loader).getDeclaredConstructor().newInstance();
        plugin.standInAttach(this, new PluginDescriptionFile(name, String.valueOf(yml.get("version"))),
                new File(folder, "plugins/" + name), logger(name), commands);
        plugins.add(plugin);
    }

    // ---- the in-process API for tests ----

    /** The lines printed while the server started (up to idle after onEnable). */
    public List<String> startOutput() { return startOutput; }

    /** The plug-in's data folder: SERVER_FOLDER/plugins/NAME. */
    public File dataFolder() { return plugin.getDataFolder(); }

    /** Runs one console line on the main thread, waits until idle and returns the lines printed meanwhile. "stop" stops. */
    public List<String> run(String line) {
        if (line.strip().equalsIgnoreCase("stop")) return stop();
        return onMainAndWait(() -> consoleLines.handle(line));
    }

    /** Runs that many ticks at once on the main thread (timers fire, PLAY_ONE_MINUTE counts), waits until idle. */
    public List<String> advance(long ticks) {
        return onMainAndWait(() -> {
            for (long i = 0; i < ticks; i++) tick();
        });
    }

    /** Runs onDisable, cancels the plug-in's tasks and ends the threads; returns the lines printed meanwhile. */
    public synchronized List<String> stop() {
        if (stopped) return List.of();
        stopped = true;
        int mark = out.mark();
        onMain(() -> {
            try {
                if (enabled) {
                    enabled = false;
                    plugin.onDisable();
                }
            } catch (Throwable e) {
                log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
            } finally {
                scheduler.cancelTasks(plugin);
            }
        });
        try {
            awaitIdle();
        } catch (IllegalStateException e) {
            out.line(e.getMessage());
        }
        shutdown();
        return out.since(mark);
    }

    private List<String> onMainAndWait(Runnable job) {
        if (stopped) throw new IllegalStateException("the stand-in server has stopped");
        int mark = out.mark();
        onMain(job);
        awaitIdle();
        return out.since(mark);
    }

    private void shutdown() {
        running = false;
        jobs.add(() -> { });
        try {
            if (mainThread.isAlive()) mainThread.join(5000);
            scheduler.shutdown();
            if (jarLoader != null) jarLoader.close();
        } catch (InterruptedException | IOException e) {
            log(Level.WARNING, "Incomplete shutdown", e);
        }
        SERVER_LOG.removeHandler(serverLogHandler);
        SERVER_LOG.setUseParentHandlers(true);
        PlaceholderAPI.standInClear();
        Bukkit.setServer(null);
    }

    // ---- the main thread ----

    private void loop() {
        long nextTick = System.nanoTime() + TICK_NANOS;
        while (running) {
            long wait = nextTick - System.nanoTime();
            if (wait <= 0) {
                tick();
                nextTick = Math.max(nextTick + TICK_NANOS, System.nanoTime());
                continue;
            }
            try {
                Runnable job = jobs.poll(wait, TimeUnit.NANOSECONDS);
                if (job != null) job.run();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void tick() {
        tick++;
        for (StandInPlayer player : onlinePlayers()) addStat(player.getUniqueId(), Statistic.PLAY_ONE_MINUTE, 1);
        scheduler.tick(tick);
    }

    private void onMain(Runnable job) {
        busy(1);
        jobs.add(() -> {
            try {
                job.run();
            } catch (Throwable e) {
                log(Level.SEVERE, "Exception on the server thread", e);
            } finally {
                busy(-1);
            }
        });
    }

    void busy(int delta) {
        synchronized (idleLock) {
            busy += delta;
            if (busy == 0) idleLock.notifyAll();
        }
    }

    private void awaitIdle() {
        if (Thread.currentThread() == mainThread) throw new IllegalStateException("cannot wait for idle on the server thread");
        long deadline = System.currentTimeMillis() + IDLE_TIMEOUT_MILLIS;
        synchronized (idleLock) {
            while (busy > 0) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) throw new IllegalStateException("the stand-in server is still busy after 10 s");
                try {
                    idleLock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("interrupted while waiting for the stand-in server", e);
                }
            }
        }
    }

    void log(Level level, String message, Throwable thrown) { SERVER_LOG.log(level, message, thrown); }

    // ---- players, statistics, permissions, commands ----

    /** The UUID an offline-mode server gives the name. */
    static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The online player's UUID, or the one the name derives. */
    UUID uuidFor(String name) {
        StandInPlayer player = player(name);
        return player != null ? player.getUniqueId() : uuidOf(name);
    }

    /** The online player with that name (any case), or null. */
    StandInPlayer player(String name) {
        synchronized (online) {
            return online.get(name.toLowerCase(Locale.ROOT));
        }
    }

    List<StandInPlayer> onlinePlayers() {
        synchronized (online) {
            return new ArrayList<>(online.values());
        }
    }

    StandInPlayer addPlayer(String name) {
        StandInPlayer player = new StandInPlayer(this, name);
        knownNames.put(player.getUniqueId(), name);
        synchronized (online) {
            online.put(name.toLowerCase(Locale.ROOT), player);
        }
        return player;
    }

    void removePlayer(StandInPlayer player) {
        synchronized (online) {
            online.remove(player.getName().toLowerCase(Locale.ROOT));
        }
        player.online = false;
        player.menu = null;
    }

    /** An offline player; isOnline asks the server. Its record components implement OfflinePlayer. */
    private record Offline(UUID getUniqueId, String getName, StandInServer server) implements OfflinePlayer {
        @Override public boolean isOnline() { return server.getOfflinePlayer(getUniqueId) instanceof StandInPlayer; }
    }

    OfflinePlayer offline(UUID uuid, String name) { return new Offline(uuid, name, this); }

    void op(UUID uuid) { ops.add(uuid); }

    /** Declared default true; op and an op; not op and not an op. Undeclared counts as op. */
    boolean hasPermission(UUID uuid, String permission) {
        boolean op = ops.contains(uuid);
        return switch (permissionDefaults.getOrDefault(permission.toLowerCase(Locale.ROOT), "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "notop", "!op" -> !op;
            default -> op;
        };
    }

    int stat(UUID uuid, Statistic statistic) { return stats.getOrDefault(uuid, Map.of()).getOrDefault(statistic, 0); }
    void setStat(UUID uuid, Statistic statistic, int value) { stats.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>()).put(statistic, value); }

    void addStat(UUID uuid, Statistic statistic, int delta) {
        stats.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>()).merge(statistic, delta, Integer::sum);
    }

    void setBalance(UUID uuid, double amount) { balances.put(uuid, amount); }
    Collection<PluginCommand> commands() { return commands.values(); }

    /** The command with that name or alias (any case), or null. */
    PluginCommand command(String label) {
        for (PluginCommand command : commands.values()) {
            if (command.getName().equalsIgnoreCase(label) || command.getAliases().stream().anyMatch(label::equalsIgnoreCase)) {
                return command;
            }
        }
        return null;
    }

    // ---- org.bukkit.Server ----

    @Override public PluginManager getPluginManager() { return plugins; }
    @Override public BukkitScheduler getScheduler() { return scheduler; }
    @Override public ServicesManager getServicesManager() { return plugins; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return onlinePlayers(); }
    @Override public Inventory createInventory(InventoryHolder holder, int size, String title) { return new Inventory(holder, size, title); }
    @Override public PlayerProfile createPlayerProfile(UUID uuid, String name) { return new Profile(uuid, name); }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        for (StandInPlayer player : onlinePlayers()) {
            if (player.getUniqueId().equals(uuid)) return player;
        }
        return offline(uuid, knownNames.get(uuid));
    }

    /** A player profile; its record components implement PlayerProfile. */
    private record Profile(UUID getUniqueId, String getName) implements PlayerProfile { }
}
