/*
 * Reports every player command to the notify webhook while "log" is true, as an embed holding the
 * time, the player and only the first word of the command. A /stop gets two blocking posts in
 * order: the command embed, then a separate "Server stopped" embed with a relative timestamp.
 * Every other command is posted once through executeAsync.
 */
package moe.dralanor.events.player;

import java.awt.Color;
import java.util.Date;

import moe.dralanor.DiscordWebhook;
import moe.dralanor.Main;
import moe.dralanor.ServerUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class PlayerCommandPreprocess implements Listener {
    @EventHandler
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        if(Main.configR.getBoolean("log")) {
            Main.mainSmall.getLogger().info("%s used a command".formatted(event.getPlayer().getName()));
            Player player = event.getPlayer();
            // Splits on single spaces, so "/tp Alex Steve" gives "/tp" at index 0 and the
            // arguments are never posted; an empty message still yields one empty element, so
            // index 0 always exists.
            String[] command = event.getMessage().split(" ");
            DiscordWebhook notify = new DiscordWebhook(ServerUtils.webhook_notify);
            DiscordWebhook.EmbedObject embedObject = new DiscordWebhook.EmbedObject().setTitle("Command used")
                    .addField("Date of usage", new Date().toString(), false)
                    .addField("Player name", player.getName(), false)
                    .addField("Command", command[0], true)
                    .setColor(Color.BLUE);
            notify.addEmbed(embedObject);
            // The send runs off the server thread, so a slow webhook holds up no tick. A /stop is
            // sent on it, as the server stops before it would start the task.
            if(command[0].equals("/stop")) {
                try {
                    notify.execute();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else {
                notify.executeAsync();
            }
            if(command[0].equals("/stop")) {
                DiscordWebhook ntf = new DiscordWebhook(ServerUtils.webhook_notify);
                // Discord relative timestamp markup expects seconds since the epoch
                DiscordWebhook.EmbedObject embed = new DiscordWebhook.EmbedObject().setTitle("Server stopped")
                        .setDescription("The server was stopped using the `/stop` command.")
                        .addField("Date", "<t:%d:R>".formatted(System.currentTimeMillis() / 1000L), true)
                        .addField("Player name", player.getName(), true);
                ntf.addEmbed(embed);
                try {
                    ntf.execute();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
