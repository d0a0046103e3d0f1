package org.bukkit.event;

/**
 * Stand-in for the Bukkit API's Listener: its @EventHandler methods receive events.
 */
public interface Listener {
}
