package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import com.dortavex.SaveTheShips.SaveTheShips;

/**
 * Plays one sound resource through javax.microedition.media. Where the platform cannot play it,
 * the failure is printed and the game goes on silent.
 */
public final class SoundPlayer {

    /** Content types by the type number given to load. */
    private static final String[] TYPES = {"audio/x-wav", "audio/midi", "audio/amr"};

    private final SaveTheShips midlet;
    private Player player;

    public SoundPlayer(SaveTheShips midlet) {
        this.midlet = midlet;
    }

    /**
     * type indexes TYPES: 0 wav, 1 midi, 2 amr; any other value throws, is caught and leaves no
     * player.
     */
    public final void load(String resource, int type) {
        try {
            InputStream in = midlet.getClass().getResourceAsStream(resource);
            player = Manager.createPlayer(in, TYPES[type]);
            if (player == null) {
                throw new MediaException("no player for " + TYPES[type]);
            }
            // Prefetched now so the first play starts without the loading delay.
            player.prefetch();
        } catch (Exception e) {
            // A null player makes play and stop do nothing.
            player = null;
            e.printStackTrace();
        }
    }

    /** Plays the loaded sound loopCount times from the start. */
    public final void play(int loopCount) {
        if (player == null) {
            return;
        }
        try {
            // Stops and rewinds first because start on a started player does nothing, so a playing
            // sound restarts.
            player.stop();
            player.setMediaTime(0);
            // -1 loops until stopped; 0 throws IllegalArgumentException, which is caught below.
            player.setLoopCount(loopCount);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stop() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
