package org.bukkit.event.world;

import org.bukkit.World;

/**
 * Stand-in for the Bukkit API's WorldLoadEvent.
 */
public class WorldLoadEvent extends WorldEvent {
    public WorldLoadEvent(World world) {
        super(world);
    }
}
