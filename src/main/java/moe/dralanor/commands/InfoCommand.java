/*
 * Answers the info command with one colored text block listing the server name, public address,
 * port, version and online players.
 */
package moe.dralanor.commands;

import moe.dralanor.Main;
import moe.dralanor.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class InfoCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // The five values fill the %s slots in order. The public address comes from a blocking
        // request to an outside service, and each player entry in the list starts with its own
        // newline.
        sender.sendMessage((ChatColor.YELLOW + "Server Info\n\n" + ChatColor.WHITE
                + "Server name: %s\nServer IP: %s\nServer Port: %s\nServer Version: %s\nActive Players:"
                + ChatColor.GOLD + " %s\n" + ChatColor.WHITE
                + "Plugin made by Example Team (dev-one + dev-two)\n" + ChatColor.MAGIC
                + ":sob: all day" + ChatColor.WHITE).formatted(Main.getServerName(),
                Utils.getServerHostPublicIP(),
                Bukkit.getServer().getPort(),
                Bukkit.getServer().getVersion(),
                Utils.getActivePlayers()));
        return true;
    }
}
