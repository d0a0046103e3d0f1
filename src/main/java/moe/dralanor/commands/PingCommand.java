/*
 * Reports the calling player's own ping, after first checking that the plugin host's public
 * address answers a reachability test.
 */
package moe.dralanor.commands;

import moe.dralanor.Utils;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.geysermc.geyser.api.GeyserApi;

public class PingCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        try {
            // This lookup and test run before the sender check, so console senders also wait for
            // them, up to 3000 ms for the test alone. Only the unreachable marker is used below.
            String ping_host = Utils.getServerPing(Utils.getServerHostPublicIP());

            if (!(sender instanceof Player player)) {
                sender.sendMessage("You must be a player to use this command.");
                return true;
            }

            sender.sendMessage("Attempting to get server ping...");

            if (ping_host.equals("404svh")) {
                sender.sendMessage("Failed to fetch server ping.");
            } else if (GeyserApi.api().isBedrockPlayer(player.getUniqueId())) {
                sender.sendMessage(ChatColor.RED + String.valueOf(ChatColor.ITALIC) + "This command will not work on bedrock clients.");
            } else {
                // The number shown is the player's connection ping from Bukkit, not the host
                // latency measured above.
                sender.sendMessage(ChatColor.ITALIC + "Player ping: %sms".formatted(player.getPing()));
            }
            return true;
        } catch (Exception e) {
            sender.sendMessage("Failed to obtain server ping. (%s)".formatted(e.toString()));
            throw new RuntimeException(e);
        }
    }
}
