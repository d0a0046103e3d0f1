/*
 * Posts a player's text to the broadcast webhook under the name Public Messages, but only if that
 * webhook passed validation at enable time. The post runs on a scheduler thread, which reports
 * success or failure back to the sender.
 */
package moe.dralanor.commands;

import moe.dralanor.DiscordWebhook;
import moe.dralanor.Main;
import moe.dralanor.ServerUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class SendMessageCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // publicMessageWebhookIsValid is fixed at enable time. The check passes only if the
        // broadcast webhook answered 200 then.
        if (Main.publicMessageWebhookIsValid) {
            DiscordWebhook discordWebhook;

            // Returning false here makes Bukkit print the command's usage after this hint.
            if (args.length == 0) {
                sender.sendMessage("Please input a message to send...");
                return false;
            }
            sender.sendMessage("Sending a public message to the discord server...");

            // webhook_messages is the broadcast URL as read when ServerUtils was first loaded.
            discordWebhook = new DiscordWebhook(ServerUtils.webhook_messages);

            discordWebhook.setUsername("Public Messages");

            String message = String.join(" ", args);

            // Arguments are rejoined with single spaces, so a sender named p1 with args [hi, all]
            // produces the content **p1**: hi all.
            discordWebhook.setContent(String.format("**%s**: %s", sender.getName(), message));

            // The send runs off the server thread, so a slow webhook holds up no tick.
            Bukkit.getScheduler().runTaskAsynchronously(Main.mainSmall, () -> {
                try {
                    discordWebhook.execute();

                    sender.sendMessage("Sent public message.");
                } catch (Exception e) {
                    sender.sendMessage("An error occurred while sending your message...");
                    throw new RuntimeException(e);
                }
            });
            return true;
        } else {
            sender.sendMessage("There is no discord server that was set for this command.");
            sender.sendMessage("Please ask the server owner to add a webhook to the configuration. (the entry is called \"server.webhooks.broadcast\")");
            // Returning false again makes Bukkit print its usage text after the two explanations.
            return false;
        }

    }
}
