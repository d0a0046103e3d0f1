package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

/**
 * Stand-in for the Bukkit API's Player. getPing is the connection latency the server keeps, in ms.
 */
public interface Player extends CommandSender {
    UUID getUniqueId();

    int getPing();
}
