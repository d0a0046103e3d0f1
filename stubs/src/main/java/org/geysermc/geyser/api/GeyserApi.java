package org.geysermc.geyser.api;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Geyser's API: knows which players the host joined as Bedrock players.
 */
public class GeyserApi {
    private static final GeyserApi API = new GeyserApi();
    private final Set<UUID> bedrockPlayers = ConcurrentHashMap.newKeySet();

    public static GeyserApi api() {
        return API;
    }

    public boolean isBedrockPlayer(UUID uuid) {
        return bedrockPlayers.contains(uuid);
    }

    /**
     * Called by the host when a player connects through Bedrock.
     */
    public void addBedrockPlayer(UUID uuid) {
        bedrockPlayers.add(uuid);
    }
}
