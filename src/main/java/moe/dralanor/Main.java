package moe.dralanor;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Date;
import java.util.Objects;

import moe.dralanor.commands.InfoCommand;
import moe.dralanor.commands.PingCommand;
import moe.dralanor.commands.SendMessageCommand;
import moe.dralanor.commands.SetGreetMessageCommand;
import moe.dralanor.commands.SetLoggingModeCommand;
import moe.dralanor.events.player.PlayerBedEnter;
import moe.dralanor.events.player.PlayerBedLeave;
import moe.dralanor.events.player.PlayerChat;
import moe.dralanor.events.player.PlayerCommandPreprocess;
import moe.dralanor.events.player.PlayerDeath;
import moe.dralanor.events.player.PlayerJoin;
import moe.dralanor.events.player.PlayerQuit;
import moe.dralanor.events.server.ServerLoad;
import moe.dralanor.events.world.WorldLoad;
import moe.dralanor.events.world.WorldUnload;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. Config and webhook state live in static fields so that commands, listeners
 * and ServerUtils can read them without holding a plugin instance.
 */
public class Main extends JavaPlugin {
    /**
     * Null until onEnable runs, and the static validators and getters log through it, so they must
     * not be called before enabling.
     */
    public static Main mainSmall; // create a reference to the main class here
    /**
     * onDisable reads this to decide on the shutdown post, and onEnable reads it to register
     * listeners. Only the notify webhook's validation in onEnable sets it.
     */
    private static boolean webhooksAreValidUrls = false; // defaults to false
    /**
     * Assigned in onEnable from validateWebhook_Pub. SendMessageCommand refuses to post while this
     * is false.
     */
    public static boolean publicMessageWebhookIsValid = false; // whether a valid public message webhook is set
    public static File config; // general config
    /**
     * Commands change this object in memory and then write it out with save(config), so this field
     * and config must stay paired.
     */
    public static FileConfiguration configR; // configuration reader
    public static void main(String... args) {
        mainSmall.getLogger().info(String.format("Initializing using server address: %s...%n", ServerUtils.address));
    }

    @Override
    @SuppressWarnings("ALL")
    public void onDisable() {

        // The shutdown embed goes only to the notify webhook. Nothing is posted while the flag is
        // false.
        if (webhooksAreValidUrls) {
            DiscordWebhook notify = new DiscordWebhook(Main.getNotifyWebhook());

            // Building the description fetches the public address over the network, on every
            // shutdown.
            DiscordWebhook.EmbedObject embedObject = new DiscordWebhook.EmbedObject()
                    .setTitle("The server has been disabled.")
                    .setDescription(String.format("The server at %s:%d is now shutting down.", Utils.getServerHostPublicIP(), Bukkit.getServer().getPort()))
                    .addField("Date occurred (as a local timestamp)", new Date().toString(), false)
                    .setColor(Color.DARK_GRAY);
            notify.addEmbed(embedObject);
            try {
                // A send failure leaves onDisable as an unchecked exception.
                notify.execute();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onEnable() {
        // This comes first because everything below logs through mainSmall.
        mainSmall = this; // assign the main class to a variable so the methods could use it.

        config = new File(getDataFolder(), "config.yml"); // general config.yml file instance
        configR = getConfig();

        // read the config file.
        Main.configR = YamlConfiguration.loadConfiguration(config);

        // creates the configuration if the firstrun entry does not exist.
        if (!configR.contains("firstrun")) {
            configR.set("server.name", "Minecraft Server"); // changes entry for server name
            configR.set("server.entry_message", "Welcome to @servername, @playername!"); // changes entry for greet message
            // "default-ns" is the sentinel that the getters and validators treat as no webhook
            // set.
            configR.set("server.webhooks.notify", "default-ns"); // changes entry for notify webhook
            configR.set("server.webhooks.broadcast", "default-ns"); // changes entry for broadcast webhook
            configR.set("log", true);
            // The value itself is never read. Only the presence of the key stops the defaults
            // being written again.
            configR.set("firstrun", 0);
            try {
                // Without this save, the defaults exist only in memory and are rebuilt on every
                // start.
                configR.save(config);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        try {
            // getCommand returns null for a command not declared in plugin.yml. The null is turned
            // into an exception that aborts enabling.
            Objects.requireNonNull(getCommand("info")).setExecutor(new InfoCommand());
            Objects.requireNonNull(getCommand("send-message")).setExecutor(new SendMessageCommand());
            Objects.requireNonNull(getCommand("set-logging")).setExecutor(new SetLoggingModeCommand());
            Objects.requireNonNull(getCommand("ping-server")).setExecutor(new PingCommand());
            Objects.requireNonNull(getCommand("set-greet-message")).setExecutor(new SetGreetMessageCommand());

        } catch (NullPointerException e) {
            throw new RuntimeException(e);
        }

        // This must run after the config is loaded, because the getters read configR. It sends a
        // blocking GET during startup.
        webhooksAreValidUrls = validateWebhook_Ntfy();
        // The result is kept only in publicMessageWebhookIsValid. Changing the broadcast URL later
        // needs a restart before send-message sees it.
        publicMessageWebhookIsValid = validateWebhook_Pub();

        // it will only register events if the webhooks are valid.
        if (webhooksAreValidUrls) {
            registerEvents();
        }

        // events (registered only if the webhook is valid)
        // server is up
        if (webhooksAreValidUrls) {
            ServerLoad serverStart = new ServerLoad();
            getServer().getPluginManager().registerEvents(serverStart, this);
            PlayerJoin playerJoin = new PlayerJoin();
            PlayerQuit playerQuit = new PlayerQuit();
            getServer().getPluginManager().registerEvents(playerJoin, this);
            getServer().getPluginManager().registerEvents(playerQuit, this);
        }


    }

    /**
     * Returns true only when a GET to the broadcast URL answers 200. The sentinel, a missing key
     * (NullPointerException in the getter) and any connection or URI error all give false with a
     * log line.
     */
    public static boolean validateWebhook_Pub() {
        try {
            // if webhook is set to default value, do not check it.
            if (getPublicMessageWebhook().equals("default-ns")) {
                mainSmall.getLogger().warning("There is no webhook set for the public messages function. The send-message command cannot be used.");
                return false;
            }
            URL url = new URI(getPublicMessageWebhook()).toURL();
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET"); // send a HTTP Get request

            // let's get the response code, which should be 200 if it's valid. it'll be anything else (i.e, 404) if not.
            int responseCode = connection.getResponseCode();

            if (responseCode == 200) {
                return true;
            } else {
                mainSmall.getLogger().warning("Invalid webhook URL provided for your public messages. Please provide the correct webhook and check for any typos.");
                return false;
            }
        } catch (Exception e) {
            mainSmall.getLogger().severe("Invalid webhook URL provide for your public messages. Please provide the correct webhook and check for any typos. (Caught exception)");
            return false;
        }
    }

    /**
     * Same check as validateWebhook_Pub, applied to the notify URL.
     */
    public static boolean validateWebhook_Ntfy() {
        try {
            // if webhook is set to default value, do not check it.
            if (getNotifyWebhook().equals("default-ns")) {
                mainSmall.getLogger().warning("There is no webhook set for the notify function. No events will be logged.");
                return false;
            }
            URL url = new URI(getNotifyWebhook()).toURL();
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET"); // send a HTTP Get request

            // let's get the response code, which should be 200 if it's valid. it'll be anything else (i.e, 404) if not.
            int responseCode = connection.getResponseCode();

            if (responseCode == 200) {
                return true;
            } else {
                mainSmall.getLogger().warning("Invalid webhook URL provided for the event logs. Please provide the correct webhook and check for any typos.");
                return false;
            }
        } catch (Exception e) {
            mainSmall.getLogger().severe("Invalid webhook URL provided for the event logs. Please provide the correct webhook and check for any typos. (Caught exception)");
            return false;
        }
    }

    public static String getPublicMessageWebhook() {
        // fetch webhook url.

        String webhook = configR.getString("server.webhooks.broadcast");

        // check if it has an https:// or http:// protocol name in the beginning, if it doesn't, return the default string (used for a null check.)
        if (!webhook.startsWith("https://") && !webhook.startsWith("http://")) {
            return "default-ns";
        }
        return webhook;

    }

    /**
     * Returns null if the key is missing.
     */
    public static String getServerName() {
        return configR.getString("server.name");
    }

    public static String getGreetMessage(Player player) {
        try {
            String entryMessage = configR.getString("server.entry_message");
            String serverName = getServerName();
            String playername = player.getName();

            return entryMessage.replace("@servername", serverName).replace("@playername", playername);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same rules as getPublicMessageWebhook, applied to the notify key.
     */
    public static String getNotifyWebhook() {
        String webhook = configR.getString("server.webhooks.notify");

        // check if it has an https:// or http:// protocol name in the beginning, if it doesn't, return the default string (used for a null check.)
        if (!webhook.startsWith("https://") && !webhook.startsWith("http://")) {
            return "default-ns";
        }
        return webhook;

    }

    /**
     * Registers the chat, world load/unload, death, bed enter/leave and command listeners. onEnable
     * calls this only after the notify webhook passes validation.
     */
    public void registerEvents() {
        PlayerChat playerChat = new PlayerChat();
        WorldLoad worldLoad = new WorldLoad();
        WorldUnload worldUnload = new WorldUnload();
        PlayerDeath playerDeath = new PlayerDeath();
        getServer().getPluginManager().registerEvents(playerChat, this);
        getServer().getPluginManager().registerEvents(worldLoad, this);
        getServer().getPluginManager().registerEvents(worldUnload, this);
        getServer().getPluginManager().registerEvents(playerDeath, this);
        getServer().getPluginManager().registerEvents(new PlayerBedEnter(), this);
        getServer().getPluginManager().registerEvents(new PlayerBedLeave(), this);
        getServer().getPluginManager().registerEvents(new PlayerCommandPreprocess(), this);
    }
}
