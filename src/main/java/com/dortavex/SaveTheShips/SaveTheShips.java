package com.dortavex.SaveTheShips;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

/**
 * The MIDlet: starts on the menu canvas and switches between it and the game screen, each made
 * once and shown again.
 */
public class SaveTheShips extends MIDlet {

    /**
     * Set in the constructor so static code can reach the running MIDlet; the tests clear it
     * before each start.
     */
    public static SaveTheShips midlet;
    public static boolean isRFWP;
    /** Full-screen ad flow marker: the menu sets 1 on paint; 2 means waiting. */
    public int fulladSkipAction;

    private MenuCanvas mainCanvas;
    private GameScreen gameCanvas;

    public SaveTheShips() {
        midlet = this;
    }

    /** True on the Nokia Asha 501, as its microedition.platform property tells. */
    public static boolean isNokiaAsha501() {
        String platform = System.getProperty("microedition.platform");
        return platform != null && platform.indexOf("Asha501") >= 0;
    }

    /**
     * startApp also runs again on resume after pauseApp, and callMainCanvas reuses the existing
     * menu, so resuming always shows the menu, even from a game.
     */
    protected void startApp() {
        callMainCanvas();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void callMainCanvas() {
        if (mainCanvas == null) {
            mainCanvas = new MenuCanvas(this);
        }
        Display.getDisplay(this).setCurrent(mainCanvas);
    }

    public void callGameCanvas() {
        if (gameCanvas == null) {
            gameCanvas = new GameScreen(this);
        }
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public void midpStop() {
        // destroyApp runs first because notifyDestroyed ends the MIDlet without the platform
        // calling destroyApp.
        destroyApp(true);
        notifyDestroyed();
    }

    public void iOpenUrl(String url) {
        try {
            platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }
}
