/*
 * Posts a bold "left the server" line under the leaving player's name while "log" is true; unlike
 * the join listener it leaves the in-game quit message as is.
 */
package moe.dralanor.events.player;

import moe.dralanor.DiscordWebhook;
import moe.dralanor.Main;
import moe.dralanor.ServerUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuit implements Listener {
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        if(Main.configR.getBoolean("log")) {
            DiscordWebhook notify = new DiscordWebhook(ServerUtils.webhook_notify);
            notify.setUsername(event.getPlayer().getName());
            notify.setContent("**%s** left the server.".formatted(event.getPlayer().getName()));
            try {
                // Sends blocking and rethrows any failure unchecked.
                notify.execute();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
