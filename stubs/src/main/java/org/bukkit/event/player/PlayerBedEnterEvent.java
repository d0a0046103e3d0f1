package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API's PlayerBedEnterEvent: a player uses a bed, and the result says
 * whether they may sleep in it.
 */
public class PlayerBedEnterEvent extends PlayerEvent {
    private final BedEnterResult bedEnterResult;

    public PlayerBedEnterEvent(Player player, BedEnterResult bedEnterResult) {
        super(player);
        this.bedEnterResult = bedEnterResult;
    }

    public BedEnterResult getBedEnterResult() {
        return bedEnterResult;
    }

    public enum BedEnterResult {
        OK, NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, NOT_SAFE, OTHER_PROBLEM
    }
}
