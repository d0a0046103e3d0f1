/*
 * Stores the log flag in the config as a boolean taken from the first argument and saves the file.
 */
package moe.dralanor.commands;

import moe.dralanor.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class SetLoggingModeCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (args.length == 0 || args[0].isBlank()) {
            sender.sendMessage("Please only provide true or false in the command arguments.");
            return false;
        }

        // Only lowercase true or false match exactly. Any other word, such as True, falls through
        // to return false and Bukkit's usage text. Extra arguments after the first are ignored.
        if (args[0].equals("true") || args[0].equals("false")) {
            try {
                Main.configR.set("log", args[0].equals("true"));
                Main.configR.save(Main.config);

                // One of the two branches always runs here, since the outer check admits only
                // those two words.
                String status = "";

                if (args[0].equals("true")) {
                    status = "enabled";
                } else if (args[0].equals("false")) {
                    status = "disabled";
                }

                sender.sendMessage(ChatColor.ITALIC + "%s %s server logging.".formatted(sender.getName(), status));
                sender.sendMessage(ChatColor.ITALIC + "Changes will only apply once the server has restarted.");
                return true;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return false;
    }
}
