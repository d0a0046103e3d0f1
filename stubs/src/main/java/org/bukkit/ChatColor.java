package org.bukkit;

/**
 * Stand-in for the Bukkit API's ChatColor: each renders as Minecraft's section-sign format code.
 */
public enum ChatColor {
    GOLD('6'), RED('c'), YELLOW('e'), WHITE('f'), MAGIC('k'), ITALIC('o');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
