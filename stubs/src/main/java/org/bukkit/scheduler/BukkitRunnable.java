package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's BukkitRunnable, not the real one: a task that the server runs on its ticks.
 */
public abstract class BukkitRunnable implements Runnable {
	/** Runs the task first after delay ticks, then every period ticks. */
	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		long[] wait = { delay };
		Bukkit.getServer().everyTick(() -> {
			if (--wait[0] == 0) {
				wait[0] = period;
				run();
			}
		});
	}
}
