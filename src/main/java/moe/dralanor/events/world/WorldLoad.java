package moe.dralanor.events.world;

import java.awt.Color;
import java.util.Date;

import moe.dralanor.DiscordWebhook;
import moe.dralanor.Main;
import moe.dralanor.ServerUtils;

import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldLoadEvent;

/**
 * Posts a Discord embed naming each world the server loads, but only while the "log" config flag
 * is true. WorldUnload posts through the same method.
 */
public class WorldLoad implements Listener {
    @EventHandler
    public void onWorldLoad(WorldLoadEvent event) {
        notify("World loaded", event.getWorld());
    }

    static void notify(String title, World world) {
        if(Main.configR.getBoolean("log")) {
            DiscordWebhook notify = new DiscordWebhook(ServerUtils.webhook_notify);
            DiscordWebhook.EmbedObject embedObject = new DiscordWebhook.EmbedObject().setTitle("%s: %s".formatted(title, world.getName()))
                    .addField("Time", new Date().toString(), false)
                    .addField("World name", world.getName(), true)
                    .setColor(Color.BLUE);
            notify.addEmbed(embedObject);
            try {
                notify.execute();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
