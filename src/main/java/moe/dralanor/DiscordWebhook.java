package moe.dralanor;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

/**
 * One message to a Discord webhook: a username, text content and embeds, posted as JSON by
 * execute(). Fields left unset are left out of the message.
 */
public class DiscordWebhook {
    private final String url;
    private String username;
    private String content;
    private final List<EmbedObject> embeds = new ArrayList<>();

    public DiscordWebhook(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void addEmbed(EmbedObject embed) {
        embeds.add(embed);
    }

    /**
     * Posts the message. An answer other than 2xx is thrown as an IOException.
     */
    public void execute() throws IOException {
        List<String> embedsJson = new ArrayList<>();
        for (EmbedObject embed : embeds) {
            embedsJson.add(embed.toJson());
        }
        String json = "{%s%s\"embeds\":[%s]}".formatted(member("username", username), member("content", content), String.join(",", embedsJson));

        HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }

        // discord answers 204 to a message it took.
        int responseCode = connection.getResponseCode();
        if (responseCode / 100 != 2) {
            throw new IOException("The webhook answered %d.".formatted(responseCode));
        }
    }

    /**
     * Posts the message off the server thread, so a slow webhook holds up no tick. A failed send
     * is rethrown unchecked, so it escapes the task instead of being ignored.
     */
    public void executeAsync() {
        Bukkit.getScheduler().runTaskAsynchronously(Main.mainSmall, () -> {
            try {
                execute();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    // gives "name":"value", with a trailing comma, or nothing for a null value.
    private static String member(String name, String value) {
        return value == null ? "" : "\"%s\":%s,".formatted(name, quote(value));
    }

    // JSON string literal: quotes, backslashes and control characters (newlines too) are escaped.
    private static String quote(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append("\\u%04x".formatted((int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    public static class EmbedObject {
        private String title;
        private String description;
        private Color color;
        private final List<String> fields = new ArrayList<>();

        public EmbedObject setTitle(String title) {
            this.title = title;
            return this;
        }

        public EmbedObject setDescription(String description) {
            this.description = description;
            return this;
        }

        public EmbedObject addField(String name, String value, boolean inline) {
            fields.add("{%s%s\"inline\":%b}".formatted(member("name", name), member("value", value), inline));
            return this;
        }

        public EmbedObject setColor(Color color) {
            this.color = color;
            return this;
        }

        private String toJson() {
            // discord takes the colour as one RGB integer, e.g. 0x00FF00 for green.
            String colorJson = color == null ? "" : "\"color\":%d,".formatted(color.getRGB() & 0xFFFFFF);
            return "{%s%s%s\"fields\":[%s]}".formatted(member("title", title), member("description", description), colorJson, String.join(",", fields));
        }
    }
}
