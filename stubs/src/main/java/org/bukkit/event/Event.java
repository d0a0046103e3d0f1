package org.bukkit.event;

/**
 * Stand-in for the Bukkit API's Event, which the host hands to listeners.
 */
public abstract class Event {
}
