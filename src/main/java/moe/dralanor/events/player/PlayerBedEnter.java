package moe.dralanor.events.player;

import java.awt.Color;
import java.util.Date;

import moe.dralanor.DiscordWebhook;
import moe.dralanor.Main;
import moe.dralanor.ServerUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedEnterEvent;

/**
 * Posts a Discord embed each time a player gets into a bed, but only while the "log" config flag is
 * true and only when sleeping there is allowed.
 */
public class PlayerBedEnter implements Listener {
    @EventHandler
    public void onPlayerBedEnter(PlayerBedEnterEvent event) {
        if(Main.configR.getBoolean("log") && event.getBedEnterResult() == PlayerBedEnterEvent.BedEnterResult.OK) {
            Main.mainSmall.getLogger().info("Player entered a bed.");
            Player player = event.getPlayer();
            DiscordWebhook notify = new DiscordWebhook(ServerUtils.webhook_notify);
            DiscordWebhook.EmbedObject embedObject = new DiscordWebhook.EmbedObject().setTitle("%s is now sleeping...".formatted(player.getName()))
                    .addField("Time", new Date().toString(), false)
                    .addField("Player name", player.getName(), true)
                    .setColor(Color.BLUE);
            notify.addEmbed(embedObject);
            notify.executeAsync();
        }
    }
}
