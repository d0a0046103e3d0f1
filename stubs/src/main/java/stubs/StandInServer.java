package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.geysermc.geyser.api.GeyserApi;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server, playing the host's part and no more: it loads the plugin that
 * plugin.yml names, listens on its port, and turns console lines into players' events and
 * commands. Run as `java -cp stubs.jar:PLUGIN.jar stubs.StandInServer [PORT]` in the server's
 * working folder.
 */
public class StandInServer implements Server {
    private final File folder;
    private final PrintStream out;
    private final ServerSocket socket;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console;
    private final ExecutorService async = Executors.newCachedThreadPool();
    private JavaPlugin plugin;
    private boolean running;

    public StandInServer(File folder, int port, PrintStream out) throws IOException {
        this.folder = folder;
        this.out = out;
        this.console = new Console(out);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), args.length > 0 ? Integer.parseInt(args[0]) : 25565, System.out);
        server.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null && server.line(line)) {
            // each line has run
        }
        server.stop();
    }

    /**
     * Loads and enables the plugin, then fires ServerLoadEvent.
     */
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Bukkit.setServer(this);
        // Each connection is closed as soon as it is accepted and no Minecraft protocol is spoken,
        // so a client or status ping learns only that the port is open.
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    socket.accept().close();
                } catch (IOException e) {
                    // the socket closed: the server has stopped
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();

        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, PluginCommand> commands = new HashMap<>();
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((command, entry) ->
                commands.put(command, new PluginCommand(String.valueOf(entry.get("usage")))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name), commands);
        plugin.onEnable();
        running = true;
        pluginManager.callEvent(new ServerLoadEvent());
        out.println("Done (port %d). Type console lines, or stop.".formatted(getPort()));
    }

    /**
     * Runs one console line; false once the server has stopped.
     */
    public boolean line(String line) {
        String trimmed = line.trim();
        String[] words = trimmed.split(" ", 3);
        try {
            switch (words[0]) {
                case "stop" -> stop();
                case "join" -> join(trimmed.split(" "));
                case "quit" -> {
                    pluginManager.callEvent(new PlayerQuitEvent(player(words[1])));
                    players.remove(words[1]);
                }
                // The chat event fires here on the console thread, whereas Bukkit fires
                // AsyncPlayerChatEvent for a player's chat off the main thread.
                case "chat" -> pluginManager.callEvent(new AsyncPlayerChatEvent(player(words[1]), words[2]));
                case "death" -> pluginManager.callEvent(new PlayerDeathEvent(player(words[1]), words[2]));
                case "sleep" -> pluginManager.callEvent(new PlayerBedEnterEvent(player(words[1]),
                        words.length > 2 ? PlayerBedEnterEvent.BedEnterResult.valueOf(words[2]) : PlayerBedEnterEvent.BedEnterResult.OK));
                case "wake" -> pluginManager.callEvent(new PlayerBedLeaveEvent(player(words[1])));
                case "world-load" -> pluginManager.callEvent(new WorldLoadEvent(() -> words[1]));
                case "world-unload" -> pluginManager.callEvent(new WorldUnloadEvent(() -> words[1]));
                default -> {
                    if (words[0].startsWith("/")) {
                        command(console, trimmed.substring(1));
                    } else if (words.length > 1 && words[1].startsWith("/")) {
                        Player player = player(words[0]);
                        String commandLine = trimmed.substring(words[0].length() + 1);
                        pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, commandLine));
                        // Any player may stop the server this way, whereas Bukkit checks the stop
                        // command's permission first.
                        if (commandLine.split(" ")[0].equals("/stop")) {
                            stop();
                        } else {
                            command(player, commandLine.substring(1));
                        }
                    } else {
                        out.println("Unknown console line: " + line);
                    }
                }
            }
        } catch (RuntimeException | IOException | InterruptedException e) {
            out.println("Could not run \"%s\": %s".formatted(line, e));
        }
        return running;
    }

    /**
     * The plugin's async tasks get a few seconds to end before it is disabled.
     */
    public void stop() throws IOException, InterruptedException {
        if (running) {
            running = false;
            out.println("Stopping the server");
            socket.close();
            async.shutdown();
            async.awaitTermination(5, TimeUnit.SECONDS);
            plugin.onDisable();
        }
    }

    private void join(String[] words) {
        int ping = 0;
        boolean bedrock = false;
        for (String option : Arrays.copyOfRange(words, 2, words.length)) {
            if (option.equals("bedrock")) {
                bedrock = true;
            } else {
                ping = Integer.parseInt(option);
            }
        }
        // Ping is the number given on the join line, zero by default, and it never changes,
        // whereas Bukkit measures it from the player's connection.
        Player player = new StandInPlayer(words[1], UUID.randomUUID(), ping, out);
        if (bedrock) {
            GeyserApi.api().addBedrockPlayer(player.getUniqueId());
        }
        players.put(words[1], player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, words[1] + " joined the game");
        pluginManager.callEvent(event);
        out.println(event.getJoinMessage());
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /**
     * Runs a command declared in plugin.yml; an unknown one is refused.
     */
    private void command(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    @Override
    public int getPort() {
        return socket.getLocalPort();
    }

    @Override
    public String getVersion() {
        // This is a fixed string, whereas Bukkit reports the running server's own build.
        return "StandInServer (MC: 1.20.4)";
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        // The plugin argument is ignored, so tasks are not tracked per plugin and nothing cancels
        // them when it is disabled, unlike Bukkit; stop() only waits up to five seconds for them.
        return (plugin, task) -> async.execute(task);
    }

    private record Console(PrintStream out) implements CommandSender {
        public void sendMessage(String message) {
            out.println(message);
        }

        public String getName() {
            return "CONSOLE";
        }
    }

    private record StandInPlayer(String name, UUID uuid, int ping, PrintStream out) implements Player {
        /**
         * Messages go to the console output with the player's name in brackets instead of to a
         * client.
         */
        public void sendMessage(String message) {
            out.println("[%s] %s".formatted(name, message));
        }

        public String getName() {
            return name;
        }

        public UUID getUniqueId() {
            return uuid;
        }

        public int getPing() {
            return ping;
        }
    }
}
