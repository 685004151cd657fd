package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import smapps.AdListener;

/**
 * Banner and full-screen ads of a canvas, switched on and off by the ad server's status reply.
 * The server address, app id and ads network id are the MIDlet attributes AdsServer, SMAppID and
 * AdsNetworkID. The ad network's creatives are an ad service not rebuilt here: while ads are on,
 * a banner is a blank bar in the background colour and the full-screen ad a blank screen.
 */
public final class AdManager {

    public static final int FULL_AD_NOT_SHOWN = 0;
    public static final int FULL_AD_CLOSED = 1;

    private static final String COUNT_KEY = "requestCount";
    private static final String FLAG_KEY = "adsOn";

    String statusResponse;
    String adsNetworkId;
    private String serverUrl;
    private String appId;
    /**
     * Volatile because the threads started by create and setAdsOn share this manager with the
     * paint and key code.
     */
    private volatile boolean adsOn;

    private final int width;
    private final int height;
    private Canvas canvas;
    private final AdListener listener;
    private int backgroundColor;
    private boolean bannerVisible = true;
    private boolean topSelected;
    private boolean bottomSelected;
    private boolean fullScreen;
    private boolean fullAdOpen;

    private AdManager(int width, int height, Canvas canvas, AdListener listener) {
        this.width = width;
        this.height = height;
        this.canvas = canvas;
        this.listener = listener;
    }

    /**
     * With a server address set, counts the request and asks the server for the ads status on its
     * own thread; the stored flag holds until the reply. With none, ads stay off. isRFWP is the
     * ad network's platform flag, which the blank ads do not need.
     */
    public static AdManager create(MIDlet midlet, int width, int height, Canvas canvas,
            AdListener listener, boolean isRFWP) {
        AdManager manager = new AdManager(width, height, canvas, listener);
        manager.serverUrl = midlet.getAppProperty("AdsServer");
        manager.appId = midlet.getAppProperty("SMAppID");
        manager.adsNetworkId = midlet.getAppProperty("AdsNetworkID");
        // Without AdsServer no request is sent and adsOn keeps its false default.
        if (manager.serverUrl != null) {
            // The flag stored on the last run decides ads until the server replies; a never-stored
            // flag reads as empty and counts as off.
            manager.adsOn = "true".equals(KeyValueStore.getValue(FLAG_KEY));
            // The count is raised and saved before the thread starts, so each request carries a
            // new number; a stored 11 sends count=12.
            int count = getRequestCount() + 1;
            KeyValueStore.setValue(COUNT_KEY, "" + count);
            new Thread(new AdRequestTask(manager, manager.serverUrl + "/request?SMAppID="
                    + manager.appId + "&count=" + count)).start();
        }
        return manager;
    }

    static String getStatusUrl(AdManager manager) {
        return manager.serverUrl + "/status?SMAppID=" + manager.appId;
    }

    static String getReportUrl(AdManager manager) {
        return manager.serverUrl + "/report";
    }

    static String getAppId(AdManager manager) {
        return manager.appId;
    }

    static int getRequestCount() {
        String count = KeyValueStore.getValue(COUNT_KEY);
        // A missing key reads as empty and counts as zero; any other non-numeric text throws
        // NumberFormatException.
        return count.length() == 0 ? 0 : Integer.parseInt(count);
    }

    static boolean isAdsOn(AdManager manager) {
        return manager.adsOn;
    }

    static void setAdsOn(AdManager manager, boolean on) {
        // The field changes at once so the next paint sees it; the rest is left to the started
        // FlagTask.
        manager.adsOn = on;
        new FlagTask(manager, on).start();
    }

    /** Keeps the flag for the next start and lets the canvas repaint. */
    static void applyFlag(AdManager manager, boolean on) {
        KeyValueStore.setValue(FLAG_KEY, on ? "true" : "false");
        manager.listener.refresh();
    }

    /**
     * GET when form is null, else a form POST of it. Returns the body on 200, else null, also
     * when the server cannot be reached.
     */
    static byte[] sendRequest(AdManager manager, String url, Hashtable form) {
        HttpConnection connection = null;
        try {
            // If open throws, connection stays null and finally skips the close.
            connection = (HttpConnection) Connector.open(url);
            if (form != null) {
                StringBuffer body = new StringBuffer();
                // Keys and values are appended as given, without URL encoding; field order follows
                // the Hashtable's enumeration.
                for (Enumeration keys = form.keys(); keys.hasMoreElements();) {
                    String key = (String) keys.nextElement();
                    body.append(body.length() == 0 ? "" : "&").append(key).append('=')
                            .append(form.get(key));
                }
                connection.setRequestMethod(HttpConnection.POST);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.openOutputStream();
                // getBytes uses the platform's default encoding.
                out.write(body.toString().getBytes());
                out.close();
            }
            // Any status but 200, redirects included, gives null, the same as an unreachable
            // server.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                bytes.write(b);
            }
            in.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            System.out.println(" Exception in sendRequest " + url + " = " + e);
            return null;
        } finally {
            // Close failures are only printed, so they never replace the returned body.
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
                System.out.println(" Exception in sendRequest close = " + e);
            }
        }
    }

    public final void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public final void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public final void setBannerVisible(boolean visible) {
        bannerVisible = visible;
    }

    public final int getTopAdHeight() {
        // Each banner is a tenth of the canvas height, 22 on a 220-high screen; zero with ads off,
        // so layouts lose no space.
        return adsOn ? height / 10 : 0;
    }

    public final int getBottomAdHeight() {
        return getTopAdHeight();
    }

    /** Marks the top or the bottom banner as chosen. */
    public final void setSelection(boolean top, boolean bottom) {
        topSelected = top;
        bottomSelected = bottom;
    }

    /** A change to true opens the full-screen ad again. */
    public final void setFullScreenAd(boolean on) {
        // Only an off-to-on change reopens the ad; setting true again while already on keeps a
        // closed ad closed.
        if (on && !fullScreen) {
            fullAdOpen = true;
        }
        fullScreen = on;
    }

    /** Draws the banners at the top and the bottom, x and y from the canvas corner. */
    public final void drawBanners(Graphics g, int x, int y) {
        if (!adsOn || !bannerVisible) {
            return;
        }
        drawBanner(g, x, y, topSelected);
        // The bottom banner sits flush with the bottom edge: y + 220 - 22 = y + 198 on a 220-high
        // canvas.
        drawBanner(g, x, y + height - getBottomAdHeight(), bottomSelected);
    }

    private void drawBanner(Graphics g, int x, int y, boolean selected) {
        g.setColor(backgroundColor);
        g.fillRect(x, y, width, getTopAdHeight());
        if (selected) {
            // Inverse of the background in 24 bits so the selected border contrasts: 0xf2fafd
            // gives 0x0d0502.
            g.setColor(~backgroundColor & 0xffffff);
            // Width and height less one because drawRect covers one pixel more than its size.
            g.drawRect(x, y, width - 1, getTopAdHeight() - 1);
        }
    }

    /** Paints the full-screen ad and returns true while it is open; false with ads off. */
    public final boolean drawFullScreenAd(Graphics g) {
        if (!adsOn || !fullScreen || !fullAdOpen) {
            return false;
        }
        g.setColor(backgroundColor);
        g.fillRect(0, 0, width, height);
        return true;
    }

    /** Fire closes an open full-screen ad. */
    public final void keyPressed(int keyCode) {
        // Only -5 closes; other keys leave the ad open.
        if (keyCode == -5) {
            closeFullScreenAd();
        }
    }

    /** A tap closes an open full-screen ad. */
    public final void pointerPressed(int x, int y) {
        // Any point closes; x and y are not checked.
        closeFullScreenAd();
    }

    private void closeFullScreenAd() {
        // Acts only on an open ad, so repeated taps tell the listener only once.
        if (adsOn && fullScreen && fullAdOpen) {
            fullAdOpen = false;
            canvas.repaint();
            listener.onPendingState(FULL_AD_CLOSED);
        }
    }
}
