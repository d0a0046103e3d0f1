package org.bukkit;

/**
 * Stand-in for the Bukkit API's World: only its name.
 */
public interface World {
    String getName();
}
