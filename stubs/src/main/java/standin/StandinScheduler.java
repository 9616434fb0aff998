// Stand-in for the server's scheduler (org.bukkit.scheduler.BukkitScheduler) and its main thread.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * The main thread ticks 20 times a second and runs the sync tasks that are due, in order (by tick,
 * then by the order they were scheduled). Between ticks it runs jobs handed to it (console lines).
 * Async tasks run on a thread pool; delayed and repeating async tasks are handed to it when due.
 */
final class StandinScheduler implements BukkitScheduler {

    private static final long TICK_NANOS = 50_000_000L;

    private final StandinServer server;
    private final Thread mainThread;
    private final BlockingQueue<Runnable> jobs = new LinkedBlockingQueue<>();
    private final PriorityQueue<Task> pending = new PriorityQueue<>(
            Comparator.comparingLong((Task task) -> task.nextRun).thenComparingInt(task -> task.id));
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    private final ExecutorService pool;
    private final AtomicInteger ids = new AtomicInteger();
    private final AtomicInteger asyncRunning = new AtomicInteger();
    private volatile long currentTick;
    private volatile boolean running = true;

    StandinScheduler(StandinServer server) {
        this.server = server;
        this.mainThread = new Thread(this::loop, "Server thread");
        AtomicInteger threads = new AtomicInteger();
        this.pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "Craft Scheduler Thread - " + threads.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    void start() {
        mainThread.start();
    }

    boolean isMainThread() {
        return Thread.currentThread() == mainThread;
    }

    private void loop() {
        long next = System.nanoTime() + TICK_NANOS;
        while (running) {
            long wait = next - System.nanoTime();
            if (wait <= 0) {
                heartbeat();
                next += TICK_NANOS;
                if (System.nanoTime() - next > TimeUnit.SECONDS.toNanos(1)) {
                    next = System.nanoTime() + TICK_NANOS;
                }
                continue;
            }
            try {
                Runnable job = jobs.poll(wait, TimeUnit.NANOSECONDS);
                if (job != null) {
                    job.run();
                }
            } catch (InterruptedException ignored) {
                // keep ticking until stopped
            }
        }
    }

    /** One tick: runs (or hands to the pool) every task that is due. */
    private void heartbeat() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        synchronized (pending) {
            while (!pending.isEmpty() && pending.peek().nextRun <= currentTick) {
                due.add(pending.poll());
            }
        }
        for (Task task : due) {
            if (task.cancelled) {
                continue;
            }
            if (task.async) {
                runAsync(task);
            } else {
                try {
                    task.runnable.run();
                } catch (Throwable ex) {
                    server.getLogger().log(Level.WARNING, "Task #" + task.id + " for "
                            + task.plugin.getDescription().getFullName() + " generated an exception", ex);
                }
            }
            if (task.period > 0 && !task.cancelled) {
                task.nextRun = currentTick + task.period;
                synchronized (pending) {
                    pending.add(task);
                }
            } else if (!task.async) {
                tasks.remove(task.id);
            }
        }
    }

    private void runAsync(Task task) {
        asyncRunning.incrementAndGet();
        pool.execute(() -> {
            try {
                task.runnable.run();
            } catch (Throwable ex) {
                server.getLogger().log(Level.WARNING, "Plugin " + task.plugin.getDescription().getFullName()
                        + " generated an exception while executing task " + task.id, ex);
            } finally {
                if (task.period <= 0) {
                    tasks.remove(task.id);
                }
                asyncRunning.decrementAndGet();
            }
        });
    }

    /** Runs work of the server itself (not a plug-in's) on the pool; counts towards {@link #awaitIdle}. */
    Future<?> async(Runnable work) {
        asyncRunning.incrementAndGet();
        return pool.submit(() -> {
            try {
                work.run();
            } finally {
                asyncRunning.decrementAndGet();
            }
        });
    }

    /** Runs the call on the main thread (at once when already on it) and waits for it. */
    <T> T callSync(Callable<T> call) throws Exception {
        if (isMainThread()) {
            return call.call();
        }
        FutureTask<T> job = new FutureTask<>(call);
        jobs.add(job);
        try {
            return job.get();
        } catch (ExecutionException ex) {
            if (ex.getCause() instanceof Exception cause) {
                throw cause;
            }
            throw ex;
        }
    }

    /** Runs ticks one after another on the main thread, without waiting between them. */
    void tick(int ticks) throws Exception {
        callSync(() -> {
            for (int i = 0; i < ticks; i++) {
                heartbeat();
            }
            return null;
        });
    }

    /**
     * Waits until the main thread has no job, no async task runs and no one-off task is due by the
     * next tick (repeating tasks and tasks due later do not count).
     */
    void awaitIdle(long timeoutMillis) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        int quiet = 0;
        while (quiet < 2 && System.currentTimeMillis() < deadline) {
            long tick = callSync(() -> currentTick);
            if (asyncRunning.get() == 0 && jobs.isEmpty() && !oneOffDue(tick + 1)) {
                quiet++;
                while (currentTick == tick && System.currentTimeMillis() < deadline) {
                    Thread.sleep(5);
                }
            } else {
                quiet = 0;
                Thread.sleep(5);
            }
        }
    }

    private boolean oneOffDue(long tick) {
        synchronized (pending) {
            for (Task task : pending) {
                if (!task.cancelled && task.period <= 0 && task.nextRun <= tick) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Stops the main thread (after the job running now) and waits a while for async tasks. */
    void shutdown() throws InterruptedException {
        running = false;
        jobs.add(() -> { });
        if (!isMainThread()) {
            mainThread.join(TimeUnit.SECONDS.toMillis(30));
        }
        pool.shutdown();
        if (!pool.awaitTermination(10, TimeUnit.SECONDS)) {
            server.getLogger().warning("Async tasks still running at shutdown");
        }
    }

    private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period, boolean async) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        if (runnable == null) {
            throw new IllegalArgumentException("Task cannot be null");
        }
        if (!plugin.isEnabled()) {
            throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
        }
        Task task = new Task(ids.incrementAndGet(), plugin, runnable, async, period);
        tasks.put(task.id, task);
        // A one-off async task with no delay starts on the pool at once here, whereas Bukkit's
        // scheduler hands it over at the next tick like any other task.
        if (async && delay <= 0 && period <= 0) {
            runAsync(task);
            return task;
        }
        task.nextRun = currentTick + Math.max(1, delay);
        synchronized (pending) {
            pending.add(task);
        }
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, 0, false);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, 0, true);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0, false);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0, true);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A negative period becomes 1 here, so the task repeats every tick. Bukkit's scheduler
        // raises only a period of 0 to 1 and treats a negative period as running once.
        return schedule(plugin, task, delay, Math.max(1, period), false);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period), true);
    }

    @Override
    public void cancelTask(int taskId) {
        Task task = tasks.remove(taskId);
        if (task != null) {
            task.cancelled = true;
        }
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        for (Task task : new ArrayList<>(tasks.values())) {
            if (task.plugin == plugin) {
                cancelTask(task.id);
            }
        }
    }

    /** A scheduled task. */
    private final class Task implements BukkitTask {

        private final int id;
        private final Plugin plugin;
        private final Runnable runnable;
        private final boolean async;
        private final long period;
        private volatile long nextRun;
        private volatile boolean cancelled;

        Task(int id, Plugin plugin, Runnable runnable, boolean async, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.async = async;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return plugin;
        }

        @Override
        public boolean isSync() {
            return !async;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelTask(id);
        }
    }
}
