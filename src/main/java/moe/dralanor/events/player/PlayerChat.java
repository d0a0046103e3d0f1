/*
 * Relays each chat message to the notify webhook as plain content, posted under the sender's name
 * so it reads like the player speaking, only while "log" is true.
 */
package moe.dralanor.events.player;

import moe.dralanor.DiscordWebhook;
import moe.dralanor.Main;
import moe.dralanor.ServerUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class PlayerChat implements Listener {
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if(Main.configR.getBoolean("log")) {
            DiscordWebhook notify = new DiscordWebhook(ServerUtils.webhook_notify);
            notify.setUsername(event.getPlayer().getName());
            notify.setContent(event.getMessage());
            try {
                // Blocking send; a failure is rethrown unchecked from the handler.
                notify.execute();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
