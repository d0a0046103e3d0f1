/*
 * Announces a finished server load with a green embed giving the public host address, port and
 * start time. It runs whatever the "log" flag is, and when logging is off it adds a note that no
 * events will be logged. The webhook address comes from Main.getNotifyWebhook rather than the
 * ServerUtils.webhook_notify used by the player listeners.
 */
package moe.dralanor.events.server;

import java.awt.Color;
import java.util.Date;

import moe.dralanor.DiscordWebhook;
import moe.dralanor.Main;
import moe.dralanor.Utils;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerLoadEvent;

public class ServerLoad implements Listener {

    @EventHandler
    public void onServerStart(ServerLoadEvent event) {
        Main.mainSmall.getLogger().info("Triggered ServerLoad event.");
        DiscordWebhook notify = new DiscordWebhook(Main.getNotifyWebhook());
        DiscordWebhook.EmbedObject embedObject = new DiscordWebhook.EmbedObject().setTitle("Server started up successfully")
                .setDescription("The server at %s:%d has started successfully.".formatted(Utils.getServerHostPublicIP(), Bukkit.getServer().getPort()))
                .addField("Date of start", new Date().toString(), false)
                .setColor(Color.GREEN);
        if(!Main.configR.getBoolean("log")) {
            embedObject.addField("Extra notes", "The server will not try to log any events.", false);
        }
        notify.addEmbed(embedObject);
        try {
            // Sends blocking; a failure is rethrown unchecked.
            notify.execute();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
