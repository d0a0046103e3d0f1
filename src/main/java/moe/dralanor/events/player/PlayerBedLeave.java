/*
 * Posts a blue Discord embed naming the player whenever a player leaves a bed while the "log"
 * config flag is true. Unlike the bed-enter listener it checks no bed result, so every leave is
 * posted, and executeAsync queues the send so the handler returns without waiting.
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
import org.bukkit.event.player.PlayerBedLeaveEvent;

public class PlayerBedLeave implements Listener {
    @EventHandler
    public void onPlayerBedLeave(PlayerBedLeaveEvent event) {
        // With "log" false the handler does nothing, not even the server log line.
        if(Main.configR.getBoolean("log")) {
            Player player = event.getPlayer();
            Main.mainSmall.getLogger().info("Player left a bed");
            DiscordWebhook notify = new DiscordWebhook(ServerUtils.webhook_notify);
            DiscordWebhook.EmbedObject embedObject = new DiscordWebhook.EmbedObject().setTitle("%s is no longer sleeping.".formatted(player.getName()))
                    .addField("Time", new Date().toString(), false)
                    .addField("Player name", player.getName(), true)
                    .setColor(Color.BLUE);
            notify.addEmbed(embedObject);
            notify.executeAsync();
        }
    }
}
