package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for Discord's webhooks and for the public-address service, on a local HTTP server.
 * /api/webhooks/ID/TOKEN answers GET with 200 and takes POSTed messages, which it parses strictly,
 * prints in a readable block and keeps; /raw answers the caller's own address. Run as
 * `java -jar stubs.jar [PORT]`.
 */
public class DiscordStandIn {
    private static final Pattern WEBHOOK = Pattern.compile("/api/webhooks/[^/]+/[^/]+");
    private final ObjectMapper json = new ObjectMapper().enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS);
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public DiscordStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        DiscordStandIn discord = new DiscordStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Webhooks at http://localhost:%d/api/webhooks/ID/TOKEN".formatted(discord.getPort()));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The messages taken so far, each as the block printed for it.
     */
    public List<String> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/raw")) {
            // The server listens only on loopback, so this echoes a local address rather than the
            // public one such a service reports.
            answer(exchange, 200, exchange.getRemoteAddress().getAddress().getHostAddress());
        } else if (!WEBHOOK.matcher(path).matches()) {
            answer(exchange, 404, "{\"message\": \"Unknown Webhook\"}");
        } else if (exchange.getRequestMethod().equals("GET")) {
            answer(exchange, 200, "{}");
        } else {
            String block;
            try {
                block = render(json.readTree(exchange.getRequestBody()));
            } catch (IOException e) {
                block = null;
            }
            if (block == null) {
                System.out.println("Refused a message that is not valid JSON or has neither content nor embeds");
                answer(exchange, 400, "{\"message\": \"Cannot send an empty message\"}");
            } else {
                System.out.print(block);
                received.add(block);
                answer(exchange, 204, "");
            }
        }
    }

    /**
     * Null for a message with neither content nor embeds.
     */
    private static String render(JsonNode message) {
        JsonNode content = message.path("content");
        JsonNode embeds = message.path("embeds");
        if (content.asText().isEmpty() && embeds.isEmpty()) {
            return null;
        }
        StringBuilder block = new StringBuilder("--- %s\n".formatted(message.path("username").asText("(webhook)")));
        if (!content.isMissingNode()) {
            block.append(content.asText()).append('\n');
        }
        for (JsonNode embed : embeds) {
            block.append("[embed] ").append(embed.path("title").asText()).append('\n');
            if (embed.has("description")) {
                block.append(embed.get("description").asText()).append('\n');
            }
            if (embed.has("color")) {
                block.append("colour: #%06x\n".formatted(embed.get("color").asInt()));
            }
            for (JsonNode field : embed.path("fields")) {
                block.append("%s: %s\n".formatted(field.path("name").asText(), field.path("value").asText()));
            }
        }
        return block.toString();
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
