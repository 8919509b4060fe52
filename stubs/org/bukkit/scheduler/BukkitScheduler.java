// Stand-in for the Bukkit API (the host), written for LWCTweaks: only the members it calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	/** Runs the task after delay ticks, then every period ticks, on the main thread. */
	BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

	/** Runs the task after delay ticks, then every period ticks, off the main thread. */
	BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);
}
