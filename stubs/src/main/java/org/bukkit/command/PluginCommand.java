package org.bukkit.command;

/**
 * Stand-in for the Bukkit API's PluginCommand: a command declared in plugin.yml, run by the
 * executor that the plugin binds to it.
 */
public class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    /**
     * Runs the executor; when it returns false, the sender gets the usage line with the label.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean done = executor != null && executor.onCommand(sender, this, label, args);
        if (!done) {
            sender.sendMessage(usage.replace("<command>", label));
        }
        return done;
    }
}
