/*
 * Public static, non-final strings read by MenuCanvas: the privacy URL it opens, and the about and
 * controls texts it lays out in its scroll panel.
 */
package com.dortavex.SaveTheShips;

public final class AppStrings {

    // privacy policy page opened from the credits screen
    public static String privacyUrl = "http://studio.example/privacypolicy.html";
    public static String aboutText = "The games have been developed by Example Studio for bringing fun and joy to mobile users.";
    public static String controlsText = "Game Controls:press left key/touch to move left and right key/touch to right";
}
