/*
 * Holds shared server settings as static fields and checks whether a server answers on a TCP port.
 * The two webhook fields copy Main's getters once, when this class is first loaded, so
 * Main.configR must already be read by then, and later config edits do not reach them. serverIsUp
 * tries the given address first, then address_fallback on the same port.
 */
package moe.dralanor;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.bukkit.Bukkit;
import org.bukkit.Server;

public class ServerUtils {
    // shared server information, so it does not have to be passed around as arguments.

    public static int port = 25565;
    public static String address_fallback = "localhost";
    public static String webhook_notify = Main.getNotifyWebhook();
    public static String webhook_messages = Main.getPublicMessageWebhook();

    public static String address = "localhost";

    /**
     * Returns true as soon as either address accepts a connection within 15 milliseconds, and
     * false only when both attempts throw, logging each failure.
     */
    public static boolean serverIsUp(String serverAddress, Integer serverPort) {

        try {
            Server server = Bukkit.getServer();

            Socket s = new Socket();
            s.connect(new InetSocketAddress(serverAddress, serverPort), 15);
            s.close();

            Main.mainSmall.getLogger().info("Server is online. Test notifying by sending a message to your webhook... (Pinged " + serverAddress + ":" + server.getPort() + ")");

            return true;
        } catch (Exception e) {
            Main.mainSmall.getLogger().warning("Server is inactive. Pinging fallback address...");
            try {
                Server server = Bukkit.getServer();

                Socket s = new Socket();
                s.connect(new InetSocketAddress(address_fallback, serverPort), 15);
                s.close();

                Main.mainSmall.getLogger().info("Server is online. Sending message to webhook_notify... (Pinged " + address_fallback + ":" + server.getPort() + ")");

                return true;
            } catch (Exception err) {
                Main.mainSmall.getLogger().info("Fallback address is inactive. No longer pinging...");
                return false;
            }
        }


    }

}
