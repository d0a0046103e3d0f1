package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit API's BukkitScheduler: runs a plugin's tasks for it.
 */
public interface BukkitScheduler {
    /**
     * Runs the task on another thread than the server's.
     */
    void runTaskAsynchronously(JavaPlugin plugin, Runnable task);
}
