package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the server API's scheduler: sync repeating tasks run 20 ticks a second, each run
 * holding the server's lock, so they take turns with the lines the server handles (its main thread).
 */
public class BukkitScheduler {
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	private final Server server;
	private int tasks;

	public BukkitScheduler(Server server) {
		this.server = server;
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		executor.scheduleAtFixedRate(() -> {
			synchronized (server) {
				if (!executor.isShutdown())
					task.run();
			}
		}, delay * 50, period * 50, TimeUnit.MILLISECONDS);
		return ++tasks;
	}

	public void shutdown() {
		executor.shutdownNow();
	}
}
