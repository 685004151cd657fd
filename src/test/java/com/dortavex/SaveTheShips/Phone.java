package com.dortavex.SaveTheShips;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts the game in MicroEmulator's Headless host, as its start command does, and runs test
 * steps on the host's event thread, between its own paints.
 */
public final class Phone {

    /** The URLs the MIDlet handed to platformRequest. */
    public static final List<String> openedUrls = new CopyOnWriteArrayList<String>();

    private Phone() {
    }

    /** Starts the MIDlet; each jad line, such as "AdsServer: http://...", is a MIDlet attribute. */
    public static SaveTheShips start(String... jadLines) throws Exception {
        List<String> args = new ArrayList<String>();
        args.add("--usesystemclassloader");
        if (jadLines.length > 0) {
            // The attributes go in a temporary jad, deleted when the JVM exits.
            File jad = File.createTempFile("game", ".jad");
            jad.deleteOnExit();
            FileWriter out = new FileWriter(jad);
            for (String line : jadLines) {
                out.write(line + "\n");
            }
            out.close();
            args.add("--propertiesjad");
            args.add(jad.getPath());
        }
        args.add(SaveTheShips.class.getName());
        // Cleared so the wait below sees this start's MIDlet and not one from an earlier test.
        SaveTheShips.midlet = null;
        Headless.main(args.toArray(new String[0]));
        // The host reports each platformRequest in a message ending in the URL; the text after the
        // prefix is recorded.
        Message.addListener((level, title, text, thrown) -> {
            String prefix = "the following URL: ";
            if (text.indexOf(prefix) >= 0) {
                openedUrls.add(text.substring(text.indexOf(prefix) + prefix.length()));
            }
        });
        // Ten seconds for the MIDlet to build and show its first screen.
        long end = System.currentTimeMillis() + 10000;
        while (SaveTheShips.midlet == null || current() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the MIDlet did not start");
            }
            Thread.sleep(20);
        }
        return SaveTheShips.midlet;
    }

    public static Canvas current() {
        return (Canvas) Display.getDisplay(SaveTheShips.midlet).getCurrent();
    }

    /** Runs step on the event thread and waits for it. */
    public static void ui(Runnable step) throws Exception {
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after pending paints and events, so a step never overlaps the host's
        // own paint.
        Display.getDisplay(SaveTheShips.midlet).callSerially(() -> {
            try {
                step.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
            done.countDown();
        });
        // A step stuck for ten seconds fails the test instead of hanging it.
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("event thread busy");
        }
        // Errors such as failed assertions are rethrown as they are so JUnit reports them
        // directly; other throwables are wrapped.
        if (failure[0] instanceof Error) {
            throw (Error) failure[0];
        } else if (failure[0] != null) {
            throw new RuntimeException(failure[0]);
        }
    }

    /** A key press as the host hands it to the current screen. */
    public static void key(int code) throws Exception {
        ui(() -> MIDletBridge.getMIDletAccess(SaveTheShips.midlet).getDisplayAccess().keyPressed(code));
    }

    /** The current screen as the host paints it. */
    public static Image paint() throws Exception {
        // 176x220 is the emulator's screen size.
        Image screen = Image.createImage(176, 220);
        ui(() -> MIDletBridge.getMIDletAccess(SaveTheShips.midlet).getDisplayAccess().paint(screen.getGraphics()));
        return screen;
    }

    /** False once the MIDlet has ended. */
    public static boolean running() {
        return MIDletBridge.getMIDletContext(SaveTheShips.midlet) != null;
    }

    /** Waits up to five seconds for the condition. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 250 tries of 20 ms make the five seconds.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        // Checked once more so a condition met during the last sleep still counts.
        return condition.getAsBoolean();
    }

    /** Reads a private field of the game's own code, for assertions. */
    public static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The colour at x, y, without alpha. */
    public static int rgb(Image screen, int x, int y) {
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, x, y, 1, 1);
        // Alpha is masked off so results compare with plain 0xRRGGBB values.
        return pixel[0] & 0xffffff;
    }

}
