package org.bukkit.event.world;

import org.bukkit.World;

/**
 * Stand-in for the Bukkit API's WorldUnloadEvent.
 */
public class WorldUnloadEvent extends WorldEvent {
    public WorldUnloadEvent(World world) {
        super(world);
    }
}
