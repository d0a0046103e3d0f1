package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Bukkit API's Bukkit class: the static handle on the running server, which the
 * host sets when it starts.
 */
public final class Bukkit {
    private static Server server;

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }
}
