/*
 * On each join while "log" is true, swaps the in-game join message for the greeting from
 * Main.getGreetMessage and posts a bold "joined the server" line under the player's name.
 */
package moe.dralanor.events.player;

import moe.dralanor.DiscordWebhook;
import moe.dralanor.Main;
import moe.dralanor.ServerUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoin implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        if(Main.configR.getBoolean("log")) {
            Player player = event.getPlayer();
            // With "log" false this is skipped and the server's own join message stays.
            event.setJoinMessage(Main.getGreetMessage(player));
            DiscordWebhook notify = new DiscordWebhook(ServerUtils.webhook_notify);
            notify.setUsername(player.getName());
            notify.setContent("**%s** joined the server.".formatted(player.getName()));
            try {
                notify.execute();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

}
