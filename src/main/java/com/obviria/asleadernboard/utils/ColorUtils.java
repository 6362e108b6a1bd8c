package com.obviria.asleadernboard.utils;

import org.bukkit.ChatColor;

public final class ColorUtils {

    private ColorUtils() {
        // prevent instantiation
    }

    /**
     * Turns "&" colour and format codes into the server's colour codes.
     */
    public static String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
