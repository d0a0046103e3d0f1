package org.bukkit.event.server;

import org.bukkit.event.Event;

/**
 * Stand-in for the Bukkit API's ServerLoadEvent, fired once the server has started.
 */
public class ServerLoadEvent extends Event {
}
