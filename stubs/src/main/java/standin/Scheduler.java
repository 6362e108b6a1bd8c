// Stand-in server: the BukkitScheduler, with timers counted in the server's ticks and async tasks on a pool.
package standin;

import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.*;

final class Scheduler implements BukkitScheduler {
    private final StandInServer server;
    private final AtomicInteger threads = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool(body -> {
        Thread thread = new Thread(body, "Async task #" + threads.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });
    private final Queue<Task> nextTick = new ConcurrentLinkedQueue<>();
    private final List<Task> timers = new CopyOnWriteArrayList<>();
    private volatile long currentTick;

    Scheduler(StandInServer server) { this.server = server; }

    private static final class Task implements BukkitTask {
        final Plugin owner;
        final Runnable body;
        final long period;
        volatile long due;
        volatile boolean cancelled;

        Task(Plugin owner, Runnable body, long due, long period) {
            this.owner = owner;
            this.body = body;
            this.due = due;
            this.period = period;
        }

        @Override public void cancel() { cancelled = true; }
        @Override public boolean isCancelled() { return cancelled; }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable body) {
        // Unlike Bukkit, which throws IllegalPluginAccessException for a disabled plug-in, this
        // stub queues the task without checking.
        Task task = new Task(plugin, body, 0, 0);
        server.busy(1);
        nextTick.add(task);
        return task;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable body) {
        Task task = new Task(plugin, body, 0, 0);
        submit(task);
        return task;
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable body, long delayTicks, long periodTicks) {
        // A period below 1 becomes 1 here, so a negative period repeats every tick; CraftBukkit
        // runs a task with a negative period only once.
        Task task = new Task(plugin, body, currentTick + Math.max(1, delayTicks), Math.max(1, periodTicks));
        timers.add(task);
        return task;
    }

    /** On the main thread: runs the tasks queued before this tick, then hands due timers to the pool. */
    void tick(long tick) {
        currentTick = tick;
        for (int n = nextTick.size(); n > 0; n--) {
            Task task = nextTick.poll();
            try {
                if (!task.cancelled) task.body.run();
            } catch (Throwable e) {
                server.log(Level.WARNING, "Plugin " + task.owner.getName() + " generated an exception while executing a task", e);
            } finally {
                server.busy(-1);
            }
        }
        for (Task timer : timers) {
            if (timer.cancelled) {
                timers.remove(timer);
            } else if (tick >= timer.due) {
                timer.due = tick + timer.period;
                submit(timer);
            }
        }
    }

    /** Runs the task on the pool; one timer never runs twice at once. */
    private void submit(Task task) {
        server.busy(1);
        try {
            pool.execute(() -> {
                try {
                    synchronized (task) {
                        if (!task.cancelled) task.body.run();
                    }
                } catch (Throwable e) {
                    server.log(Level.WARNING, "Plugin " + task.owner.getName() + " generated an exception while executing an async task", e);
                } finally {
                    server.busy(-1);
                }
            });
        } catch (RejectedExecutionException stopped) {
            server.busy(-1);
        }
    }

    void cancelTasks(Plugin plugin) {
        nextTick.forEach(task -> task.cancelled |= task.owner == plugin);
        timers.forEach(task -> task.cancelled |= task.owner == plugin);
        timers.removeIf(task -> task.cancelled);
    }

    void shutdown() throws InterruptedException {
        pool.shutdown();
        pool.awaitTermination(5, TimeUnit.SECONDS);
    }
}
