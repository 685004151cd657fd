/*
 * Drives the menu canvas in the emulated phone and checks it by reading pixels of a 176x220 image
 * that the tests paint directly. Helpers count the item colours, find the selection marker and
 * recognise a text screen. Each test starts its own MIDlet through Phone.start without attributes,
 * so ads stay off. Keys go straight to the menu: -1 and -2 move up and down, and -5 fires.
 */
package com.dortavex.SaveTheShips;

import static com.dortavex.SaveTheShips.Phone.rgb;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.util.MIDletSystemProperties;
import org.microemu.device.ui.CommandUI;

/**
 * The menu screens on MicroEmulator's 176x220 screen, with ads off: items are drawn centred on
 * x 17, 28 pixels high from y 40, and the right selection marker on x 41.
 */
public class MenuTest {

    /**
     * Exact colours read at fixed points: the back button on a text screen, and the privacy link
     * unselected and selected.
     */
    private static final int BACK_BUTTON = 0xc03030;
    private static final int PRIVACY = 0x307030;
    private static final int PRIVACY_SELECTED = 0x60e060;

    private MenuCanvas menu;
    private Image screen;

    private void start() throws Exception {
        Phone.start();
        menu = (MenuCanvas) Phone.current();
        screen = Image.createImage(176, 220);
    }

    private void key(int code) throws Exception {
        Phone.ui(() -> menu.keyPressed(code));
    }

    private void tap(int x, int y) throws Exception {
        Phone.ui(() -> menu.pointerPressed(x, y));
    }

    /** Paints twice, so a screen reached through the ad step is drawn. */
    private Image paint() throws Exception {
        Phone.ui(() -> menu.paint(screen.getGraphics()));
        Phone.ui(() -> menu.paint(screen.getGraphics()));
        return screen;
    }

    private int itemCount() throws Exception {
        paint();
        Set<Integer> colours = new HashSet<Integer>();
        for (int y = 0; y < 220; y++) {
            // Column x 17 crosses every centred item, and each item has its own colour, so six
            // items and the background give seven colours.
            colours.add(rgb(screen, 17, y));
        }
        return colours.size() - 1; // less the background
    }

    /** The item the selection marker stands beside, or -1 for none. */
    private int selectedItem() throws Exception {
        paint();
        for (int i = 0; i < 6; i++) {
            // Checks the top row of each of the six 28-pixel item slots, y 40 to 180, for the
            // white marker.
            if (rgb(screen, 41, 40 + 28 * i) == 0xffffff) {
                return i;
            }
        }
        return -1;
    }

    private boolean textScreen() throws Exception {
        paint();
        int white = 0;
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 176; x++) {
                white += rgb(screen, x, y) == 0xffffff ? 1 : 0;
            }
        }
        // A text screen has over 100 white pixels above y 200, the back button in the bottom-right
        // corner, and no longer the menu's first item colour at 17, 40.
        return white > 100 && rgb(screen, 170, 214) == BACK_BUTTON && rgb(screen, 17, 40) != 0xe04040;
    }

    private void awaitUrl(String url) throws Exception {
        // remove succeeds only once the URL is recorded, and it also clears it, so a later check
        // needs a fresh open.
        assertTrue(url, Phone.await(() -> Phone.openedUrls.remove(url)));
    }

    @Test
    public void startShowsSixItems() throws Exception {
        start();
        assertEquals(6, itemCount());
        assertEquals(0, selectedItem());
    }

    @Test
    public void asha501ShowsFiveItemsAndBackEndsTheMidlet() throws Exception {
        // Switched off while starting so that the platform string set here is what the MIDlet's
        // isNokiaAsha501 check reads; the finally restores the default for later tests.
        MIDletSystemProperties.applyToJavaSystemProperties = false;
        System.setProperty("microedition.platform", "NokiaAsha501/14.0.4");
        try {
            start();
        } finally {
            System.setProperty("microedition.platform", "MicroEmulator-2.0");
            MIDletSystemProperties.applyToJavaSystemProperties = true;
        }
        assertEquals(5, itemCount());
        // On that platform the menu has a BACK command, and firing it through the host's display
        // ends the MIDlet.
        DisplayAccess display = MIDletBridge.getMIDletAccess(SaveTheShips.midlet).getDisplayAccess();
        Command back = ((CommandUI) display.getCurrentUI().getCommandsUI().firstElement()).getCommand();
        assertEquals("BACK", back.getLabel());
        Phone.ui(() -> display.commandAction(back, menu));
        assertTrue(Phone.await(() -> !Phone.running()));
    }

    @Test
    public void keysAndDragsMoveTheSelectionAndATapFiresAnItem() throws Exception {
        start();
        key(-2);
        assertEquals(1, selectedItem());
        key(-1);
        key(-1);
        assertEquals("up past the top selects the top ad slot", -1, selectedItem());
        key(-2);
        // From the press at y 100, four drags to y 150 step the selection down once, and four to y
        // 50 step it back up.
        Phone.ui(() -> menu.pointerPressed(150, 100));
        for (int i = 0; i < 4; i++) {
            Phone.ui(() -> menu.pointerDragged(150, 150));
        }
        assertEquals("four drag events below the press are one down key", 1, selectedItem());
        for (int i = 0; i < 4; i++) {
            Phone.ui(() -> menu.pointerDragged(150, 50));
        }
        assertEquals(0, selectedItem());
        // Item 2's slot starts at y 40 + 28 * 2 = 96.
        tap(17, 40 + 28 * 2);
        assertTrue("the tap opened Controls", textScreen());
    }

    @Test
    public void aboutAndControlsShowTheirTextAndBackReturns() throws Exception {
        start();
        key(-2);
        key(-5);
        assertTrue(textScreen());
        int[] about = new int[176 * 200];
        screen.getRGB(about, 0, 176, 0, 0, 176, 200);
        // On the text screen these keys scroll and -7 returns to the menu; they also move the menu
        // selection, as the later fire opening Controls shows.
        key(-1);
        key(-2);
        assertTrue("scrolling keeps the text", textScreen());
        key(-7);
        assertEquals(6, itemCount());
        key(-5);
        assertTrue("the last scroll down left Controls selected", textScreen());
        int[] controls = new int[176 * 200];
        screen.getRGB(controls, 0, 176, 0, 0, 176, 200);
        assertFalse("Controls shows another text", Arrays.equals(about, controls));
        tap(170, 214);
        assertEquals(6, itemCount());
    }

    @Test
    public void textPanelBreaksAtMarkersAndTakesAnEmptyText() throws Exception {
        start();
        // Built outside any screen: an empty text and a scroll over it must not throw, and each
        // '!' starts a new line and is dropped.
        ScrollPanel panel = new ScrollPanel();
        panel.setViewSize(176, 200);
        panel.setText("");
        panel.scrollDown();
        panel.setText("one two !three four !ab c");
        assertArrayEquals(new String[] {"one two", "three four", "ab c"}, (String[]) Phone.field(panel, "lines"));
    }

    @Test
    public void creditsOpenThePrivacyLink() throws Exception {
        start();
        // Three steps down select item 3, whose screen shows the privacy link; the loop finds the
        // link's first row in the centre column.
        key(-2);
        key(-2);
        key(-2);
        key(-5);
        paint();
        int y = 0;
        while (y < 220 && rgb(screen, 88, y) != PRIVACY) {
            y++;
        }
        assertTrue("privacy link drawn", y < 220);
        // Two more steps down move the selection onto the link and change its colour; fire and a
        // tap inside the link both open the privacy URL.
        key(-2);
        key(-2);
        paint();
        assertEquals(PRIVACY_SELECTED, rgb(screen, 88, y));
        key(-5);
        awaitUrl(AppStrings.privacyUrl);
        tap(88, y + 5);
        awaitUrl(AppStrings.privacyUrl);
    }

    @Test
    public void item4OpensItsUrlAndExitEndsTheMidlet() throws Exception {
        start();
        // Four steps down select item 4, which opens a web address; one more step selects the last
        // item, which ends the MIDlet.
        for (int i = 0; i < 4; i++) {
            key(-2);
        }
        key(-5);
        awaitUrl("https://www.facebook.com/");
        key(-2);
        key(-5);
        assertTrue(Phone.await(() -> !Phone.running()));
    }
}
