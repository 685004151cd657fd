package com.dortavex.SaveTheShips;

/**
 * Title and maker shown on the credits screen.
 */
public final class AppInfo {

    /**
     * Mutable statics; any class can change them before the credits are drawn.
     */
    public static String title = "Save The Ships";
    public static String subtitle = "Version 1.0";
    public static String developer = "Example Studio";
}
