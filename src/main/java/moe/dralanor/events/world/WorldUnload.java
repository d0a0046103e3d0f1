package moe.dralanor.events.world;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldUnloadEvent;

/**
 * Counterpart of the world-load notice, posted the same way.
 */
public class WorldUnload implements Listener {
    @EventHandler
    public void onWorldUnload(WorldUnloadEvent event) {
        WorldLoad.notify("World unloaded", event.getWorld());
    }
}
