/*
 * Replaces the greeting stored under server.entry_message with the joined arguments and writes the
 * whole config to disk. Main.getGreetMessage reads the entry on each call, so the next join sees
 * it without a restart, and @servername and @playername are filled in there.
 */
package moe.dralanor.commands;

import moe.dralanor.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class SetGreetMessageCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0 || args[0].isBlank()) {
            sender.sendMessage("Insufficient arguments.");
            return false;
        }



        try {
            String greetMessage = String.join(" ", args);

            Main.configR.set("server.entry_message", greetMessage);
            Main.configR.save(Main.config);
            sender.sendMessage("Changed greet message successfully.");

            return true;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }
}
