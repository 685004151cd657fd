/*
 * Runs the game against a local ad server started with a status text. It checks the banners, the
 * full-screen ad, the stored flag and the report post through pixel colours, private fields and
 * the server's request log. Keys and paints go through the host, so they reach whichever screen is
 * current.
 */
package unnamed;

import static com.dortavex.SaveTheShips.Phone.field;
import static com.dortavex.SaveTheShips.Phone.rgb;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import com.dortavex.SaveTheShips.Phone;

import adserver.AdServerStub;

/**
 * Ads against the ad server stand-in on a free loopback port. The banners and the full-screen ad
 * are blank, in the colours the canvases set: 0xf2fafd on the menu, 0x009df4 for the full ad.
 */
public class AdsTest {

    private static final int FULL_AD = 0x009df4;
    private static final int BANNER = 0xf2fafd;

    private AdServerStub server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void start(String status) throws Exception {
        // Port 0 lets the server take a free port; the lines become the attributes
        // AdManager.create reads. The flag stays empty until the reply stores true or false.
        server = new AdServerStub(0, status);
        Phone.start("AdsServer: http://localhost:" + server.port(), "SMAppID: 1001", "AdsNetworkID: 7");
        assertTrue("status asked", Phone.await(() -> server.requests.size() > 0));
        assertTrue("flag kept", Phone.await(() -> KeyValueStore.getValue("adsOn").length() > 0));
    }

    private boolean aboutText() throws Exception {
        // The first paint passes any ad step; the back button's colour at 170, 200 then marks the
        // About text.
        Phone.paint();
        return rgb(Phone.paint(), 170, 200) == 0xc03030; // the back button
    }

    /** Plays from the menu until the player runs into an obstacle. */
    private GameScreen playUntilDeath() throws Exception {
        Phone.key(-7);
        Phone.key(-1);
        Phone.key(-5);
        assertTrue(Phone.await(() -> Phone.current() instanceof GameScreen));
        GameScreen game = (GameScreen) Phone.current();
        // Each host paint advances the game, so up to 400 paints run until state leaves 1.
        for (int i = 0; i < 400 && (Integer) field(game, "state") == 1; i++) {
            Phone.paint();
        }
        return game;
    }

    @Test
    public void statusOnShowsBannersAndTheFullScreenAd() throws Exception {
        start("ON");
        assertEquals("true", KeyValueStore.getValue("adsOn"));
        assertEquals(BANNER, rgb(Phone.paint(), 88, 5));
        Phone.key(-1);
        // The top banner's outline is the inverted fill: ~0xf2fafd & 0xffffff = 0x0d0502.
        assertEquals("up past the top marks the top ad", 0x0d0502, rgb(Phone.paint(), 88, 0));
        Phone.key(-2);
        Phone.key(-2);
        // From the top ad slot, two steps down select About; fire first opens the full-screen ad,
        // which -5 closes.
        Phone.key(-5);
        assertEquals(FULL_AD, rgb(Phone.paint(), 88, 110));
        assertEquals("the ad stays until closed", FULL_AD, rgb(Phone.paint(), 88, 110));
        Phone.key(-5);
        assertTrue(aboutText());
        GameScreen game = playUntilDeath();
        // With ads on, dying leads to state 11 and a full-height ad; a tap closes it and the game
        // moves on to state 2.
        assertEquals(11, field(game, "state"));
        assertEquals("the ad fills the screen's height", FULL_AD, rgb(Phone.paint(), 88, 210));
        Phone.ui(() -> game.pointerPressed(88, 110));
        assertEquals("game over after the ad", 2, field(game, "state"));
    }

    @Test
    public void statusOffOrNoServerGoesOnWithoutAds() throws Exception {
        start("OFF");
        assertEquals("false", KeyValueStore.getValue("adsOn"));
        assertNotEquals(BANNER, rgb(Phone.paint(), 88, 5));
        Phone.key(-2);
        Phone.key(-5);
        assertTrue("no ad step", aboutText());
        // With the server stopped and the stored flag forced to true, the game still skips the ad,
        // and a later request with no reply stores false.
        server.stop();
        KeyValueStore.setValue("adsOn", "true");
        GameScreen game = playUntilDeath();
        assertEquals("straight to game over", 2, field(game, "state"));
        assertTrue("no reply turns ads off", Phone.await(() -> KeyValueStore.getValue("adsOn").equals("false")));
    }

    @Test
    public void the12thRequestPostsTheReport() throws Exception {
        start("ON");
        Thread.sleep(300);
        assertEquals("the 1st request posts nothing", 1, server.requests.size());
        // A count of 11 makes the next request the 12th, which carries count=12 and is followed by
        // a POST to /report with the app, platform and network ids.
        KeyValueStore.setValue("requestCount", "11");
        Phone.key(-5);
        assertTrue(Phone.await(() -> server.requests.size() == 4));
        assertEquals("12", KeyValueStore.getValue("requestCount"));
        assertTrue(server.requests.contains("GET /request?SMAppID=1001&count=12"));
        String report = server.requests.get(3);
        assertTrue(report, report.startsWith("POST /report "));
        assertTrue(report, report.contains("SMAppID=1001"));
        assertTrue(report, report.contains("PlatformID=3"));
        assertTrue(report, report.contains("AdsNetworkID=7"));
    }

    @Test
    public void keyValueStoreReadsBackOverwritesAndDefaultsToEmpty() throws Exception {
        Phone.start();
        KeyValueStore.setValue("colour", "blue");
        assertEquals("blue", KeyValueStore.getValue("colour"));
        KeyValueStore.setValue("colour", "red");
        assertEquals("red", KeyValueStore.getValue("colour"));
        // A key that was never set reads back as an empty string.
        assertEquals("", KeyValueStore.getValue("size"));
    }
}
