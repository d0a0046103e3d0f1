package moe.dralanor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Utils {
    /**
     * With no players this gives "None.". Otherwise each name is numbered on its own line with a
     * leading newline. For example, Alex and Steve give "\n1) Alex\n2) Steve".
     */
    public static String getActivePlayers() {
        Collection<? extends Player> players = Bukkit.getServer().getOnlinePlayers();

        String activePlayers;

        if (players.size() < 1) {
            activePlayers = "None."; // no players online.
        } else {
            activePlayers = "";
            int playersCounted = 0;
            for (Player player : players) {
                playersCounted++; // increment by 1 every cycle.
                activePlayers = "%s\n%s) %s".formatted(activePlayers, playersCounted, player.getName());
            }
        }

        return activePlayers;

    }

    // returns the public address of the host the plugin runs on, as reported by an external service.
    public static String getServerHostPublicIP() {
        // This blocks on an HTTP request to an external service on every call. Any failure is
        // rethrown unchecked.
        String urlString = "http://myexternalip.com/raw";
        try {
            URL url = new URI(urlString).toURL();

            try (BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()))) {
                // Only the first line of the response is used. An empty body gives null.
                return br.readLine();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String getServerPing(String address) {
        try {
            final int timeout = 3000;

            // The clock starts before the DNS lookup, so the reported latency includes name
            // resolution.
            long startTime = System.currentTimeMillis(); // calculate time taken to get a response

            InetAddress serverAddress = InetAddress.getByName(address);

            boolean reachable = serverAddress.isReachable(timeout);

            long endTime = System.currentTimeMillis();

            // calculate latency using time.
            long latency = endTime - startTime;

            // An unreachable host gives "404svh" after up to about 3000 ms. Callers compare
            // against this exact string.
            if (!reachable) {
                return "404svh"; // marker for an unreachable host
            } else {
                return String.valueOf(latency);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
