// Stand-in for the Bukkit server API, not the real Bukkit: this server has one thread, the main one,
// so a task runs at once.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	public void runTask(JavaPlugin plugin, Runnable task) {
		task.run();
	}
}
