/*
 * Posts each player death message to the notify webhook under the dead player's name while "log"
 * is true, skipping deaths whose message is null.
 */
package moe.dralanor.events.player;

import moe.dralanor.DiscordWebhook;
import moe.dralanor.Main;
import moe.dralanor.ServerUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDeath implements Listener {
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        if(Main.configR.getBoolean("log") && event.getDeathMessage() != null) {
            String playerName = event.getEntity().getName();
            String deathMessage = event.getDeathMessage();
            DiscordWebhook notify = new DiscordWebhook(ServerUtils.webhook_notify);
            // Bolds every occurrence of the name: "Steve fell" becomes "**Steve** fell", and a
            // killer name containing "Steve" is bolded inside too.
            notify.setContent(deathMessage.replace(playerName, "**%s**".formatted(playerName)));
            notify.setUsername(playerName);
            try {
                notify.execute();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
