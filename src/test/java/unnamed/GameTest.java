/*
 * Drives the game screen through the Phone helper: play() starts the MIDlet and opens the game,
 * then each test feeds keys, pointer events and paints on the UI thread and checks the game's own
 * fields and pixels of the off-screen frame. State codes, as the assertion messages read them, are
 * 1 playing, 2 game over, 3 paused and 4 level screen. Key -3 moves left, -4 right, -6 is the left
 * soft key and -7 leaves the game.
 */
package unnamed;

import static com.dortavex.SaveTheShips.Phone.field;
import static com.dortavex.SaveTheShips.Phone.rgb;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.dortavex.SaveTheShips.Phone;

/**
 * The game on MicroEmulator's 176x220 screen, with ads off; each paint advances it one step.
 * Lanes are at x 3, 61 and 123; the player stands at y 132, 40 pixels square.
 */
public class GameTest {

    /**
     * lane() matches playerX against these exactly, so a player between lanes fails the test.
     */
    private static final int[] LANES = {3, 61, 123};
    private static final int PLAYER = 0x2040a0;
    private static final int ENEMY = 0xf08000;

    private GameScreen game;
    /**
     * Every paint draws into this image, so rgb reads the last painted frame.
     */
    private Image screen;

    /** Starts the MIDlet and picks Play from the menu. */
    private void play() throws Exception {
        Phone.start();
        screen = Image.createImage(176, 220);
        Phone.key(-5);
        // Fails the test if the GameScreen never becomes current.
        assertTrue(Phone.await(() -> Phone.current() instanceof GameScreen));
        game = (GameScreen) Phone.current();
    }

    private void key(int code) throws Exception {
        Phone.ui(() -> game.keyPressed(code));
    }

    /**
     * All three events share y 60, so only the horizontal distance matters.
     */
    private void swipe(int fromX, int toX) throws Exception {
        Phone.ui(() -> game.pointerPressed(fromX, 60));
        Phone.ui(() -> game.pointerDragged(toX, 60));
        Phone.ui(() -> game.pointerReleased(toX, 60));
    }

    private void paint() throws Exception {
        Phone.ui(() -> game.paint(screen.getGraphics()));
    }

    private int state() throws Exception {
        return (Integer) field(game, "state");
    }

    private int score() throws Exception {
        return (Integer) field(game, "score");
    }

    private int lane() throws Exception {
        int x = (Integer) field(game, "playerX");
        for (int i = 0; i < 3; i++) {
            if (LANES[i] == x) {
                return i;
            }
        }
        throw new AssertionError("player off the lanes at " + x);
    }

    /**
     * steer indexes the result by lane, so entry i is the obstacle y in lane i.
     */
    private int[] obstacles() throws Exception {
        ObstacleSet set = (ObstacleSet) field(game, "obstacles");
        return new int[] {set.firstPos, set.secondPos, set.thirdPos};
    }

    /**
     * Bounds are exclusive: 81 counts, 80 and 175 do not; the player spans y 132 to 172.
     */
    private static boolean near(int obstacleY) {
        return obstacleY > 80 && obstacleY < 175;
    }

    /** Steps with the keys toward lane wanted, keeping out of a lane whose obstacle is near. */
    private void steer(int wanted) throws Exception {
        int[] pos = obstacles();
        int lane = lane();
        // Moves at most one lane per call: from lane 0 with wanted 2, next is 1.
        int next = wanted > lane ? lane + 1 : wanted < lane ? lane - 1 : lane;
        if (near(pos[next]) || next == lane && near(pos[lane])) {
            // From an outer lane escape to the middle; from the middle go right if lane 0 is near,
            // else left.
            next = lane != 1 ? 1 : near(pos[0]) ? 2 : 0;
        }
        // The fallback lane can also be near; then no key is sent and the player stays.
        if (next != lane && !near(pos[next])) {
            key(next < lane ? -3 : -4);
        }
    }

    /** Paints until the round ends in an obstacle, at most 400 steps. */
    private void die() throws Exception {
        // The 400-step cap ends the loop even without a crash, and the assertion then fails.
        for (int i = 0; i < 400 && state() == 1; i++) {
            paint();
        }
        assertEquals("game over", 2, state());
    }

    @Test
    public void playScrollsScoresSpawnsAndMovesBetweenLanes() throws Exception {
        play();
        assertEquals(1, lane());
        for (int i = 0; i < 30; i++) {
            paint();
        }
        // Expects at least one point per painted step.
        assertTrue(score() >= 30);
        assertTrue((Integer) field(game, "scrollY") > 0);
        assertEquals(PLAYER, rgb(screen, 61 + 20, 132 + 20));
        key(-3);
        assertEquals("left key", 0, lane());
        key(-4);
        key(-4);
        assertEquals("right key", 2, lane());
        // The player is already in lane 2 here, and the check expects it to stay there.
        swipe(40, 100);
        swipe(40, 100);
        assertEquals("two swipes right from the lane the swipes started in", 2, lane());
        swipe(100, 40);
        assertEquals("swipe left", 1, lane());
        // A tap with no drag; 60 lies right of the last drag's end at x 40, so the player moves
        // from lane 1 to 2.
        Phone.ui(() -> game.pointerPressed(60, 60));
        Phone.ui(() -> game.pointerReleased(60, 60));
        assertEquals("a tap right of the last drag's end moves right", 2, lane());
        Enemy[] enemies = (Enemy[]) field(game, "enemies");
        boolean hit = false;
        for (int i = 0; i < 600 && !hit; i++) {
            Enemy lowest = null;
            for (Enemy enemy : enemies) {
                // Picks the enemy lowest on screen but still above y 150.
                lowest = enemy != null && enemy.y < 150 && (lowest == null || enemy.y > lowest.y) ? enemy : lowest;
            }
            // Enemy x maps to a lane: x 70 is below 120 but not below 50, so lane 1.
            steer(lowest == null ? lane() : lowest.x < 50 ? 0 : lowest.x < 120 ? 1 : 2);
            Enemy[] before = enemies.clone();
            paint();
            for (int e = 0; e < before.length; e++) {
                // A slot emptied while its enemy was still above y 220 counts as removed by
                // contact, not by leaving the screen.
                hit |= before[e] != null && enemies[e] == null && before[e].y < 220;
            }
        }
        assertTrue("an enemy touching the player is removed", hit);
        assertEquals(1, state());
    }

    @Test
    public void anObstacleEndsTheRoundAndLeftSoftKeyOrPlayStartsANewOne() throws Exception {
        play();
        die();
        // One more paint so the frame shows the game-over image at the screen's center.
        paint();
        assertEquals("game-over image", 0x901010, rgb(screen, 88, 110));
        int score = score();
        paint();
        assertEquals("the score stays", score, score());
        key(-6);
        assertEquals(1, state());
        // Below 5 rather than 0, so a few points scored after the restart still pass.
        assertTrue("score reset", score() < 5);
        assertEquals(1, lane());
        die();
        // Bottom-left point: the play button after game over, the pause button while playing.
        Phone.ui(() -> game.pointerPressed(10, 210));
        assertEquals("the play button", 1, state());
        assertTrue(score() < 5);
    }

    @Test
    public void pauseAndResumeWithTheLeftSoftKeyOrThePauseButton() throws Exception {
        play();
        paint();
        key(-6);
        int score = score();
        // Two paints while paused must leave the score unchanged.
        paint();
        paint();
        assertEquals("paused", 3, state());
        assertEquals(score, score());
        assertEquals("paused image", 0xd0d080, rgb(screen, 88, 110));
        key(-6);
        paint();
        assertEquals("resumed", 1, state());
        Phone.ui(() -> game.pointerPressed(10, 210));
        assertEquals(3, state());
        Phone.ui(() -> game.pointerPressed(10, 210));
        paint();
        assertEquals(1, state());
    }

    @Test
    public void levelScreenAt500Points() throws Exception {
        play();
        while (state() == 1) {
            // Dodges only, staying in place, until the state leaves 1.
            steer(lane());
            paint();
        }
        assertEquals("level screen, not game over", 4, state());
        paint();
        assertEquals("level image", 0x109090, rgb(screen, 88, 110));
        assertEquals(500, score());
        key(-6);
        paint();
        assertEquals(1, state());
        assertTrue(score() > 500);
    }

    @Test
    public void backFromTheGameResetsTheRoundAndShowsTheMenu() throws Exception {
        play();
        for (int i = 0; i < 10; i++) {
            paint();
        }
        key(-4);
        key(-7);
        assertTrue(Phone.await(() -> !(Phone.current() instanceof GameScreen)));
        // The right key moved the player, yet leaving resets both the score and the lane.
        assertTrue(score() < 5);
        assertEquals(1, lane());
        Phone.key(-5);
        assertTrue(Phone.await(() -> Phone.current() == game));
        // Bottom-right point is the back button.
        Phone.ui(() -> game.pointerPressed(170, 214));
        assertTrue("the back button", Phone.await(() -> Phone.current() != game));
    }
}
