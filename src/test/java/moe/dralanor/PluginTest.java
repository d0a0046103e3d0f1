/*
 * Starts the plugin inside StandInServer, feeds it console lines such as joins, chats and
 * commands, and checks both what the console shows and what DiscordStandIn received as webhook
 * posts. One DiscordStandIn serves the whole run and is emptied before each test. Each test gets a
 * fresh folder, captured console output and its own server, which is stopped afterwards. Most
 * tests first write a config.yml with both webhook URLs; the first test starts with none, so the
 * plugin writes its defaults.
 */
package moe.dralanor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.DiscordStandIn;
import stubs.StandInServer;

/**
 * Drives the plugin as the stand-in server loads it, with Discord and the public-address service
 * stood in for on this machine.
 */
class PluginTest {
    // one for the whole run: ServerUtils keeps the first webhook URLs it reads.
    static final DiscordStandIn discord;
    static final String NOTIFY;
    static final String BROADCAST;

    static {
        try {
            // Port 0 is passed and the bound port is read back with getPort. The socket at the
            // slow-webhook test connects to that same port, so no fixed free port is needed.
            discord = new DiscordStandIn(0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // These JVM-wide proxy properties make HttpURLConnection send plain-http requests for
        // other hosts to DiscordStandIn. That is how the plugin's address lookups reach it, while
        // NOTIFY and BROADCAST name it on localhost directly.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(discord.getPort()));
        NOTIFY = "http://localhost:%d/api/webhooks/1/notify".formatted(discord.getPort());
        BROADCAST = "http://localhost:%d/api/webhooks/2/broadcast".formatted(discord.getPort());
    }

    /**
     * JUnit gives each test a new empty folder, so no config.yml carries over between tests.
     */
    @TempDir
    File folder;
    /**
     * Collects everything the server prints, since StandInServer is handed a PrintStream that
     * flushes on each line. It is never reset within a test, so a second start in the same test
     * adds to the same text.
     */
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    StandInServer server;

    @BeforeEach
    void clear() {
        // Needed because discord is static and shared: without this, posts from an earlier test
        // would satisfy a later test's contains checks.
        discord.received().clear();
    }

    @AfterEach
    void stop() throws Exception {
        // Every test must have called start, or server is null here. Tests that start twice stop
        // the first server themselves, or end it with a "stop" line.
        server.stop();
    }

    File configFile() {
        return new File(folder, "plugins/DiscordNotify/config.yml");
    }

    /**
     * Starts with whatever config.yml is already in the folder, or with none, in which case the
     * plugin writes its defaults, as the first test checks.
     */
    void start() throws Exception {
        server = new StandInServer(folder, 0, new PrintStream(output, true));
        server.start();
    }

    void start(String notify, String broadcast, boolean log) throws Exception {
        FileConfiguration config = new YamlConfiguration();
        config.set("server.name", "Test Server");
        config.set("server.entry_message", "Welcome to @servername, @playername!");
        config.set("server.webhooks.notify", notify);
        config.set("server.webhooks.broadcast", broadcast);
        config.set("log", log);
        config.set("firstrun", 0);
        config.save(configFile());
        start();
    }

    /**
     * Returns all output since start, not just the output of these lines, so a check can match
     * text printed earlier.
     */
    String run(String... lines) {
        for (String line : lines) {
            server.line(line);
        }
        return output.toString();
    }

    String posted() {
        // Joins every received body in order with nothing between. This lets one contains check
        // span consecutive posts, as the join, chat and death sequence in the player-events test
        // does.
        return String.join("", discord.received());
    }

    @Test
    void firstStartWritesDefaultsBindsCommandsAndListensToNothing() throws Exception {
        start();
        FileConfiguration config = YamlConfiguration.loadConfiguration(configFile());
        assertEquals("Minecraft Server", config.getString("server.name"));
        assertEquals("Welcome to @servername, @playername!", config.getString("server.entry_message"));
        assertEquals("default-ns", config.getString("server.webhooks.notify"));
        assertEquals("default-ns", config.getString("server.webhooks.broadcast"));
        assertTrue(config.getBoolean("log"));
        for (String command : new String[] {"info", "send-message", "set-logging", "ping-server", "set-greet-message"}) {
            assertNotNull(Main.mainSmall.getCommand(command).getExecutor(), command);
        }
        // With both webhooks left at "default-ns", joins, chats and the stop line must post
        // nothing at all, not even a shutdown notice.
        run("join Alex", "chat Alex hi", "stop");
        assertTrue(discord.received().isEmpty());
    }

    @Test
    void startUpAndShutdownArePosted() throws Exception {
        start(NOTIFY, BROADCAST, true);
        String address = "127.0.0.1:" + server.getPort();
        assertTrue(posted().contains("[embed] Server started up successfully\nThe server at %s has started".formatted(address)));
        run("stop");
        assertTrue(posted().contains("[embed] The server has been disabled.\nThe server at %s is now shutting down.".formatted(address)));
    }

    @Test
    void playerEventsArePosted() throws Exception {
        start(NOTIFY, BROADCAST, true);
        // The NOT_POSSIBLE_NOW bed attempt must not post; the count at the next-but-one line
        // requires exactly one sleeping notice, which comes from the plain "sleep Alex".
        assertTrue(run("join Alex", "chat Alex hello there", "death Alex Alex fell", "sleep Alex NOT_POSSIBLE_NOW", "sleep Alex", "wake Alex", "quit Alex", "stop")
                .contains("Welcome to Test Server, Alex!"));
        assertTrue(posted().contains("--- Alex\n**Alex** joined the server.\n--- Alex\nhello there\n--- Alex\n**Alex** fell\n"));
        assertEquals(1, discord.received().stream().filter(message -> message.contains("[embed] Alex is now sleeping...")).count());
        assertTrue(posted().contains("[embed] Alex is no longer sleeping."));
        assertTrue(posted().contains("--- Alex\n**Alex** left the server."));
    }

    @Test
    void commandsUsedAndStopArePosted() throws Exception {
        start(NOTIFY, BROADCAST, true);
        // The arguments of /tp are expected to be left out; only the command word appears after
        // "Command: ".
        run("join Alex", "Alex /tp a b", "Alex /stop");
        assertTrue(posted().contains("Player name: Alex\nCommand: /tp\n"));
        assertTrue(posted().contains("[embed] Server stopped\nThe server was stopped using the `/stop` command."));
        assertTrue(posted().contains("[embed] The server has been disabled."));
    }

    @Test
    void aSlowWebhookHoldsUpNoBedNorCommandNotice() throws Exception {
        start(NOTIFY, BROADCAST, true);
        run("join Alex");
        // A POST whose body never comes keeps the Discord stand-in's one handler thread waiting.
        try (Socket stall = new Socket("localhost", discord.getPort())) {
            stall.getOutputStream().write("POST /api/webhooks/1/notify HTTP/1.1\r\nHost: localhost\r\nContent-Length: 9\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            // Gives DiscordStandIn time to take this connection before the plugin's posts queue
            // behind it.
            Thread.sleep(200);
            // Runs the lines on another thread and fails after 2 seconds. A bed, wake, command or
            // send-message notice posted on the calling thread would block here and fail the test.
            assertTimeoutPreemptively(Duration.ofSeconds(2), () -> run("sleep Alex", "wake Alex", "Alex /tp a b", "Alex /send-message hi all"));
        }
        // Once the stalled socket is closed, the queued posts are handled; the checks below
        // confirm none was lost.
        run("stop");
        assertTrue(posted().contains("[embed] Alex is now sleeping..."));
        assertTrue(posted().contains("[embed] Alex is no longer sleeping."));
        assertTrue(posted().contains("Command: /tp\n"));
        assertTrue(posted().contains("**Alex**: hi all\n"));
    }

    @Test
    void worldLoadAndUnloadArePosted() throws Exception {
        start(NOTIFY, BROADCAST, true);
        run("world-load nether", "world-unload nether");
        assertTrue(posted().contains("[embed] World loaded: nether"));
        assertTrue(posted().contains("[embed] World unloaded: nether"));
    }

    @Test
    void infoShowsTheServer() throws Exception {
        start(NOTIFY, BROADCAST, true);
        String shown = run("join Alex", "join Steve", "/info");
        // Expects the name from config.yml, the address from the lookup, and this server's port.
        assertTrue(shown.contains("Server name: Test Server\nServer IP: 127.0.0.1\nServer Port: %d\n".formatted(server.getPort())));
        // Players are listed in join order, numbered from 1.
        assertTrue(shown.contains("\n1) Alex\n2) Steve\n"));
    }

    @Test
    void sendMessagePostsToTheBroadcastWebhook() throws Exception {
        start(NOTIFY, BROADCAST, true);
        assertTrue(run("join Alex", "Alex /send-message hi all", "stop").contains("[Alex] Sent public message."));
        assertTrue(posted().contains("--- Public Messages\n**Alex**: hi all\n"));
    }

    @Test
    void setLoggingSavesTheFlag() throws Exception {
        start(NOTIFY, BROADCAST, true);
        assertTrue(run("/set-logging false").contains("CONSOLE disabled server logging."));
        assertFalse(YamlConfiguration.loadConfiguration(configFile()).getBoolean("log"));
    }

    @Test
    void pingServerGivesAJavaPlayersPing() throws Exception {
        start(NOTIFY, BROADCAST, true);
        // The number after the name in a join line is expected back as that player's ping. Text
        // sent to a player shows up in the output prefixed with [name].
        assertTrue(run("join Alex 42", "Alex /ping-server").contains("[Alex] \u00a7oPlayer ping: 42ms"));
    }

    @Test
    void setGreetMessageChangesTheNextJoin() throws Exception {
        start(NOTIFY, BROADCAST, true);
        assertTrue(run("/set-greet-message Hi @playername, this is @servername", "join Alex")
                .contains("Changed greet message successfully.\nHi Alex, this is Test Server\n"));
        // The greeting is saved with its placeholders intact; the names are only filled in when a
        // player joins.
        assertEquals("Hi @playername, this is @servername", YamlConfiguration.loadConfiguration(configFile()).getString("server.entry_message"));
    }

    @Test
    void aNotifyWebhookThatIsMissingOrNotHttpLeavesNoListeners() throws Exception {
        // The first value changes the "webhooks" path segment to "hooks"; the second drops the
        // http scheme. Each pass ends with the "stop" line before the next start. Nothing at all
        // may be posted with either value.
        for (String notify : new String[] {NOTIFY.replace("webhooks", "hooks"), "localhost/api/webhooks/1/notify"}) {
            start(notify, BROADCAST, true);
            run("join Alex", "chat Alex hi", "Alex /tp a b", "stop");
        }
        assertTrue(discord.received().isEmpty());
    }

    @Test
    void sendMessageRefusesWithoutWebhookOrWords() throws Exception {
        start("default-ns", "default-ns", true);
        // Expects the refusal to name the config entry to set, followed by the usage line that
        // appears when the executor returns false.
        assertTrue(run("/send-message hi").contains("(the entry is called \"server.webhooks.broadcast\")\n/send-message <message>\n"));
        server.stop();
        start(NOTIFY, BROADCAST, true);
        // This output still holds the first server's text too, since output is never reset.
        assertTrue(run("/send-message").contains("Please input a message to send...\n/send-message <message>\n"));
        assertFalse(posted().contains("Public Messages"));
    }

    @Test
    void loggingIsOnlySwitchedByExactWordsAndOffMeansNoNotices() throws Exception {
        start(NOTIFY, BROADCAST, true);
        // "True" with a capital letter must be refused with the usage line and leave the saved
        // flag true.
        assertTrue(run("/set-logging True").contains("/set-logging <true|false>\n"));
        assertTrue(YamlConfiguration.loadConfiguration(configFile()).getBoolean("log"));
        server.stop();
        discord.received().clear();
        start(NOTIFY, BROADCAST, false);
        assertTrue(run("join Alex", "chat Alex hi", "sleep Alex").contains("Alex joined the game"));
        // With log false, the one post is expected to be the start-up notice carrying the note
        // that no events will be logged.
        assertEquals(1, discord.received().size());
        assertTrue(posted().contains("Extra notes: The server will not try to log any events."));
    }

    @Test
    void setGreetMessageRefusesABlankWord() throws Exception {
        start(NOTIFY, BROADCAST, true);
        // The doubled space is the case under test: the refusal must leave the saved greeting
        // unchanged.
        assertTrue(run("/set-greet-message  hi").contains("Insufficient arguments.\n/set-greet-message <message>\n"));
        assertEquals("Welcome to @servername, @playername!", YamlConfiguration.loadConfiguration(configFile()).getString("server.entry_message"));
    }

    @Test
    void pingServerRefusesTheConsoleAndBedrockPlayers() throws Exception {
        start(NOTIFY, BROADCAST, true);
        String shown = run("/ping-server", "join Bob bedrock 30", "Bob /ping-server");
        assertTrue(shown.contains("You must be a player to use this command."));
        assertTrue(shown.contains("[Bob] \u00a7c\u00a7oThis command will not work on bedrock clients."));
        assertFalse(shown.contains("Player ping"));
    }

    @Test
    void chatIsEscapedAsJson() throws Exception {
        start(NOTIFY, BROADCAST, true);
        run("join Alex");
        String message = "say \"hi\" to C:\\path\nand\ttab";
        // Fired directly rather than through a chat line so the message can hold a newline. Alex
        // is the only player online, so next() picks him. The quote, backslash, newline and tab
        // must survive DiscordWebhook's JSON escaping unchanged.
        server.getPluginManager().callEvent(new AsyncPlayerChatEvent(server.getOnlinePlayers().iterator().next(), message));
        assertTrue(posted().contains("--- Alex\n" + message + "\n"));
    }
}
