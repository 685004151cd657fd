/*
 * Full-screen canvas for a three-lane dodging game: player lanes sit at 2%, 35% and 70% of the
 * width, enemies and obstacles fall, and touching an obstacle ends the round. A GameTimerTask is
 * scheduled every 50 or 100 ms, and paint does both drawing and the game step (score, scrolling,
 * spawning, animation, collisions) while in the playing state. Taps on the corner buttons are
 * turned into soft-key codes (-6 pause, resume or continue; -7 back) and fed to keyPressed, so
 * state changes live in one method. Resuming from pause and dying both pass through the
 * full-screen ad state 11, after which onPendingState picks playing or game over from resultCode.
 */
package unnamed;

import com.dortavex.SaveTheShips.SaveTheShips;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import smapps.AdListener;

public final class GameScreen extends Canvas implements CommandListener,
        AdListener {

    private SaveTheShips midlet;
    /**
     * Public static sizes; resetGame re-reads them from the canvas.
     */
    public static int screenWidth, screenHeight;
    /**
     * Width handed to AdManager.create for the ad layout.
     */
    private int canvasWidth;
    /** Player position, set to the centre lane once full-screen mode gives the sizes. */
    private int playerX;
    private int playerY;
    private SoundPlayer sound;
    private TextRenderer text;
    private Image backButton;
    private Image pauseButton;
    private Image pausedImage;
    private Image playButton;
    private Image gameOverImage;
    private Image levelImage;
    /**
     * State codes: 1 playing, 2 game over, 3 paused, 4 level screen. The literal 11 shows the
     * full-screen ad.
     */
    private int state = 0;
    /**
     * Fixed codes compared against state; resetGame writes 1 back into playingState.
     */
    private int playingState = 1;
    private int gameOverState = 2;
    private int pausedState = 3;
    private int levelState = 4;
    /**
     * x of the last press; pointerReleased compares it with pointerDragX to pick the swipe
     * direction.
     */
    private int pointerDownX;
    private int pointerDragX;
    /**
     * Counts playing paints while scoreStopped is false; it also sets the level breaks and the
     * scroll speed band.
     */
    private int score;
    /**
     * Set when the game-over screen is painted and cleared by resetGame.
     */
    private boolean scoreStopped;

    public final int getWidth() {
        return super.getWidth();
    }
    /**
     * Lane chosen by swipes: 0 left, 1 centre, 2 right. Key presses move playerX without updating
     * it.
     */
    private int speedMode;

    /**
     * Sets the lane and its fixed x; any other mode leaves both unchanged. At 240 px wide, mode 0
     * gives x 4, mode 1 gives 84 and mode 2 gives 168.
     */
    private void setSpeedMode(int mode) {
        if (mode == 0) {
            // we are moving towards left most side
            speedMode = 0;
            playerX = (screenWidth * 2) / 100;// 2 percent from the left edge
        } else if (mode == 1) {
            // we are moving towards center
            speedMode = 1;
            playerX = (screenWidth * 35) / 100;// fixed center x position
        } else if (mode == 2) {
            // we are moving towards right side
            speedMode = 2;
            playerX = (screenWidth * 70) / 100;// fixed right x position
        }
    }

    /**
     * Outcome held while the full-screen ad shows: 1 resume play, 2 game over, -1 once
     * onPendingState has used it.
     */
    private int resultCode;
    /**
     * Ad manager that draws banners and the full-screen ad and also receives every key and press.
     */
    private AdManager overlay;
    private Image background;
    private Image playerImage;
    private Image deadPlayerImage;
    /**
     * Vertical offset of the background; two copies are drawn one image height apart so the scroll
     * wraps.
     */
    private int scrollY = 0;
    /**
     * Ten slots: spawnEnemy fills only 0 to 4, while drawing and hit checks scan 0 to 7.
     */
    private Enemy[] enemies;
    private Sprite playerSprite;
    private Sprite deadSprite;
    private int animFrame;
    private ObstacleSet obstacles;
    /**
     * Created only when SaveTheShips.isNokiaAsha501() is true.
     */
    private Command backCommand;

    public GameScreen(SaveTheShips midlet) {
        this.midlet = midlet;
        // Set before any size is read, so the widths and heights below cover the full display.
        setFullScreenMode(true);
        canvasWidth = getWidth();
        screenWidth = getWidth();
        screenHeight = getHeight();
        obstacles = new ObstacleSet(100);
        playerX = screenWidth * 35 / 100;
        playerY = getHeight() * 60 / 100;
        // This canvas is passed both as the drawing target and as the ad listener that receives
        // onPendingState.
        overlay = AdManager.create(midlet, canvasWidth, screenHeight, this, this,
                SaveTheShips.isRFWP);
        overlay.setBannerVisible(false);
        state = playingState;
        text = new TextRenderer();
        // A failure in any image or sound load is printed, and the loads after it in this block
        // are skipped.
        try {
            background = Image.createImage("/res/game/bg.png");
            playerImage = Image.createImage("/res/game/player1.png");
            deadPlayerImage = Image.createImage("/res/game/playerdead.png");
            sound = new SoundPlayer(SaveTheShips.midlet);
            sound.load("/res/game/sound.amr", 2);
            backButton = Image.createImage("/res/menu/back.png");
            pauseButton = Image.createImage("/res/game/pause.png");
            pausedImage = Image.createImage("/res/game/puse_11.png");
            playButton = Image.createImage("/res/game/play.png");
            gameOverImage = Image.createImage("/res/game/gameover.png");
            levelImage = Image.createImage("/res/game/level.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Timer gameTimer = new Timer();
        GameTimerTask gameTask = new GameTimerTask(this);

        if (getHeight() > 220) {
            gameTimer.schedule(gameTask, 0, 50); // Update every 50ms
        } else {
            gameTimer.schedule(gameTask, 0, 100);
        }
        enemies = new Enemy[10];
        // On screens at most 160 px tall the sheets are scaled to whole frames of 33% width. At
        // 128×128 the player sheet becomes 126×51 (three 42 px frames) and the dead sheet 252×51
        // (six 42 px frames).
        if (getHeight() <= 160) {
            playerImage = DisplayUtil.scaleImage(playerImage, getWidth() * 33
                    / 100 * 3, (screenHeight * 40) / 100);
            deadPlayerImage = DisplayUtil.scaleImage(deadPlayerImage, (getWidth()
                    * 33 / 100 * 6), (screenHeight * 40) / 100);
            backButton = DisplayUtil.scaleImage(backButton, getWidth() * 20 / 100,
                    (getHeight() * 12) / 100);
            playButton = DisplayUtil.scaleImage(playButton, getWidth() * 20 / 100,
                    (getHeight() * 12) / 100);
            pauseButton = DisplayUtil.scaleImage(pauseButton, getWidth() * 20
                    / 100, (getHeight() * 12) / 100);
            levelImage = DisplayUtil.scaleImage(levelImage, getWidth() * 60 / 100,
                    (getHeight() * 50) / 100);
            pausedImage = DisplayUtil.scaleImage(pausedImage, getWidth() * 90 / 100,
                    (getHeight() * 40) / 100);
        }
        // Frame width is a third of the player sheet and a sixth of the dead sheet; setFrame later
        // uses player frames 0 to 2 and dead frames 0 to 4.
        playerSprite = new Sprite(playerImage, playerImage.getWidth() / 3,
                playerImage.getHeight());
        deadSprite = new Sprite(deadPlayerImage,
                deadPlayerImage.getWidth() / 6, deadPlayerImage.getHeight());

        if (getWidth() < getHeight()) {
            // portrait screen
            background = DisplayUtil.scaleImage(background, getWidth(), getHeight());
        }
        if (SaveTheShips.isNokiaAsha501()) {
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
    }
    /**
     * Counts playing paints; at 40 it resets and spawns one enemy.
     */
    private int spawnTimer;

    /** Handle pointer released event */
    protected final void pointerReleased(int x, int y) {
        System.out.println("enter in pr");
        // One lane step per release, in any state: if the finger ended left of where it went down,
        // move one lane left, otherwise one lane right; an edge lane stays. A tap without drag has
        // equal x values, so it counts as a right swipe.
        if (pointerDownX > pointerDragX) {
            // dragging to left side
            if (speedMode != 0) {
                // if already not at left most
                if (speedMode == 1) {
                    setSpeedMode(0);
                    return;
                } else if (speedMode == 2) {
                    setSpeedMode(1);
                    return;
                }
            }
        } else {
            // dragging to right side
            if (speedMode == 0) {
                setSpeedMode(1);
                return;
            } else if (speedMode == 1) {
                setSpeedMode(2);
                return;
            }
        }
    }

    /** Handle pointer dragged event */
    protected final void pointerDragged(int x, int y) {
        pointerDragX = x;
    }

    /** Handle pointer pressed event */
    protected final void pointerPressed(int x, int y) {
        // Both reset on press so the release compares against this press only.
        pointerDownX = x;
        pointerDragX = x;
        // Bottom-left box of the pause or play image sends -6. Each -6 leads to a state that no
        // later test in this method checks, so one tap fires at most one -6.
        if (state == playingState) {
            if (x >= 0 && x <= pauseButton.getWidth()
                    && y >= getHeight() - pauseButton.getHeight()
                    && y <= getHeight()) {
                this.keyPressed(-6);
            }
        } else if (state == this.pausedState) {
            if (x >= 0 && x <= playButton.getWidth()
                    && y >= getHeight() - playButton.getHeight()
                    && y <= getHeight()) {
                this.keyPressed(-6);
            }
        }
        if (state == gameOverState) {
            if (x >= 0 && x <= playButton.getWidth()
                    && y >= getHeight() - playButton.getHeight()
                    && y <= getHeight()) {
                this.keyPressed(-6);
            }
        }
        if (state == levelState) {
            if (x >= 0 && x <= playButton.getWidth()
                    && y >= getHeight() - playButton.getHeight()
                    && y <= getHeight()) {
                this.keyPressed(-6);
            }
        }
        // Bottom-right box of the back image sends -7, measured by the live canvas size.
        if (x > getWidth() - backButton.getWidth() && x < getWidth()
                && y >= getHeight() - backButton.getHeight()
                && y < getHeight()) {
            this.keyPressed(-7);
        } else if (!SaveTheShips.isNokiaAsha501() && y > screenHeight - backButton.getHeight() && y < screenHeight && x > screenWidth - backButton.getWidth() && x < screenWidth) {
            // The same area by the stored screen size; skipped on Asha 501, which gets a BACK
            // command instead.
            this.keyPressed(-7);
        }
        // The ad manager sees every press after the game has handled it.
        overlay.pointerPressed(x, y);
        repaint();
    }

    /** Handle keypress (arrow keys & soft keys) */
    protected final void keyPressed(int keyCode) {
        // State-specific keys come first; the overlay selection, the back handling and the overlay
        // forwarding below run for every state.
        if (state == this.pausedState) {
            // Leaving pause goes through the full-screen ad; onPendingState then returns to play
            // through resultCode 1.
            if (keyCode == -6) {
                resultCode = 1;
                state = 11;
            }
        } else if (state == playingState) {
            if (keyCode == -6) {
                state = pausedState;
            }

            if (keyCode == -3) {
                // Move left
                if (playerX >= (getWidth() * 30 / 100)
                        && playerX <= (getWidth() * 60 / 100)) {
                    playerX = (getWidth() * 2) / 100;
                } else if (playerX >= (getWidth() * 70 / 100)) {
                    playerX = getWidth() * 35 / 100;
                }
            }
            if (keyCode == -4) {
                // Move right
                if (playerX >= ((getWidth() * 2) / 100)
                        && playerX < (getWidth() * 30 / 100)) {
                    playerX = getWidth() * 35 / 100;
                } else if (playerX > (getWidth() * 30 / 100)) {
                    playerX = (getWidth() * 70 / 100);
                }
            }

        } else if (state == gameOverState) {
            if (keyCode == -6) {
                resetGame();
                state = playingState;
            }
        } else if (state == levelState) {
            if (keyCode == -6) {
                state = playingState;

            }
        }
        // Up and down each set one of the two selection flags; left and right clear both.
        if (keyCode == -1) {// up key
            overlay.setSelection(true, false);
        } else if (keyCode == -2) {// down key
            overlay.setSelection(false, true);
        } else if (keyCode == -3) {// left key
            overlay.setSelection(false, false);
        } else if (keyCode == -4) {// right key
            overlay.setSelection(false, false);
        }
        // Checked after the state branch, so back from any state resets the round and returns to
        // the main canvas.
        if (keyCode == -7) {
            this.resetGame();
            state = playingState;
            midlet.callMainCanvas();
        }
        overlay.keyPressed(keyCode);
    }

    /**
     * Starts a fresh round and re-reads the screen size; enemies, animFrame, hitCount and
     * speedMode keep their values, and callers set state.
     */
    private void resetGame() {
        //TO reset all game variables to initial state.
        scoreStopped = false;
        score = 0;
        playerX = screenWidth * 35 / 100;
        playerY = getHeight() * 60 / 100;
        playingState = 1;
        // Obstacles restart above the screen at staggered heights.
        obstacles.firstPos = -100;
        obstacles.secondPos = -600;
        obstacles.thirdPos = -300;
        scrollY = 0;
        canvasWidth = getWidth();
        screenWidth = getWidth();
        screenHeight = getHeight();
        spawnTimer = 0;
        obstacleOffset = -20;
        pointerDownX = 0;
        pointerDragX = 0;
        deathFrame = 0;
    }
    /**
     * Counts playing paints and wraps from 200 back to -200.
     */
    private int obstacleOffset = -20;

    private void spawnEnemy() {
        // Spawns a new enemy by finding an inactive one.
        if (randomX < 20) {
            spawnRange = (screenWidth * 16) / 100;
        } else if (randomX > 20 && randomX < (screenWidth / 2)) {
            spawnRange = (screenWidth * 50) / 100;
        } else if (randomX > (screenWidth / 2)) {
            spawnRange = (screenWidth * 85) / 100;
        }
        // The first free slot among 0 to 4 gets an enemy at the top; when all five are busy
        // nothing spawns. enemies[9] is not assigned anywhere in this class, so that test passes.
        for (int i = 0; i < 5; i++) {
            if (enemies[i] == null) {
                if (enemies[9] == null) {
                    enemies[i] = new Enemy(spawnRange, 0);
                }
                break;
            }
        }
    }
    private int randomX;
    private int spawnRange;

    /**
     * Each call moves the enemy in each slot 0 to 7 down 2 px, draws it, and frees its slot once
     * it passes the bottom, making room for spawnEnemy.
     */
    private void drawEnemies(Graphics g) {
        //Update and draw all active enemies.
        for (int i = 0; i < 8; i++) {

            if (enemies[i] != null) {
                Enemy enemy = enemies[i];

                // Move downward
                enemy.sprite.setFrame(enemy.frame);
                enemy.y += 2;
                enemy.sprite.setPosition(enemy.x, enemy.y);

                // Update animation every 2 frames
                enemy.frameTick++;
                // The frame shown is set before this update, so each frame is drawn for two
                // paints.
                if (enemy.frameTick == 2) {
                    enemy.frameTick = 0;
                    // Switch animation frame (0 -> 1 -> 2 -> 0)
                    if (enemy.frame < 2) {
                        enemy.frame++;
                    } else {
                        enemy.frame = 0;
                    }
                }

                enemy.sprite.paint(g);

                if (enemies[i].y > screenHeight) {
                    enemies[i] = null;
                }
            }
        }
    }
    /**
     * Delays player frame changes; see the animation step in paint.
     */
    private int animCounter;
    /**
     * Counts playing paints and enemy hits.
     */
    private int hitCount;
    /**
     * Current dead-sprite frame, 0 to 4.
     */
    private int deathFrame;

    /** Handle drawing of all elements */
    protected final void paint(Graphics g) {
        // Game state advances only here in the playing state, so each paint is one game step.
        this.overlay.setCanvas(this);

        System.out.println("value of screeeeeeeeeeeeeeen" + state);

        if (state == playingState) {
            g.drawImage(background, 0, scrollY, 0);
            g.drawImage(background, 0, scrollY - background.getHeight(), 0);
            playerSprite.setFrame(animFrame);
            playerSprite.setRefPixelPosition(playerX, playerY);
            playerSprite.paint(g); // Draw player sprite
            //Draws player and checks collisions with enemies every frame.
            // Check collisions
            checkPlayerHits();
            hitCount++;

            Random rnd = new Random();

            randomX = Math.abs(rnd.nextInt()) % screenWidth;
            if (!scoreStopped) {
                score++;
            }
            // Level breaks every 500 up to 3500. The rest of this block still runs, and the level
            // image is drawn over this frame further down; score does not grow on the level
            // screen, so returning at 501 does not trigger it again.
            if (score == 500 || score == 1000 || score == 1500 || score == 2000 || score == 2500 || score == 3000 || score == 3500) {
                state = levelState;
            }
            spawnTimer++;
            obstacleOffset++;
            if (spawnTimer == 40) {
                spawnTimer = 0;
                spawnEnemy();
            }
            if (obstacleOffset >= 200) {
                obstacleOffset = -200;

            }
            // When the tile top passes the bottom it moves up one image height; otherwise the
            // speed comes from the score band. At score 1200 it moves 7 px; at exactly 500, 1000,
            // 1500, 2000 or 2500 no band matches and it stays still for that step.
            if (scrollY >= getHeight()) {
                scrollY -= background.getHeight();
            } else {
                if (score < 500) {
                    scrollY += 5;
                }
                if (score > 500 && score < 1000) {
                    scrollY += 6;
                }
                if (score > 1000 && score < 1500) {
                    scrollY += 7;
                }
                if (score > 1500 && score < 2000) {
                    scrollY += 8;
                }
                if (score > 2000 && score < 2500) {
                    scrollY += 10;
                }
                if (score > 2500 && score < 3000) {
                    scrollY += 12;
                }
                if (score >= 3000) {
                    scrollY += 14;
                }
            }

            // In portrait, an obstacle more than three screen heights down is moved back above the
            // screen.
            if (screenWidth < screenHeight) {
                if ((obstacles.firstPos) > (3 * screenHeight)) {
                    obstacles.firstPos = -400;
                }
                if ((obstacles.secondPos) > (3 * screenHeight)) {
                    obstacles.secondPos = -600;
                }
                if ((obstacles.thirdPos) > (3 * screenHeight)) {
                    obstacles.thirdPos = -500;
                }
            }
            drawEnemies(g);

            // Frames 0 and 1 wait until the counter passes 5, while frame 2 wraps to 0 on the next
            // paint, so it shows for one paint.
            animCounter++;
            if (animFrame < 2) {
                if (animCounter > 5) {
                    animFrame++;
                    animCounter = 0;
                }
            } else {
                animFrame = 0;
            }

            // Obstacles are drawn when at least one of the three images is set.
            if (obstacles.firstImage != null) {
                obstacles.draw(g);
            } else if (obstacles.secondImage != null) {
                obstacles.draw(g);
            } else if (obstacles.thirdImage != null) {
                obstacles.draw(g);
            }

            // On contact with any obstacle, the dead sprite is drawn over the player and advances
            // one frame per paint. After frames 0 to 4 the round ends with resultCode 2 and the
            // full-screen ad (state 11). Collisions test the frames' bounds: MicroEmulator's
            // pixel-level test reads any frame but the first outside its sheet and throws.
            if (playerSprite.collidesWith(obstacles.firstSprite, false) || playerSprite.collidesWith(obstacles.secondSprite, false) || playerSprite.collidesWith(obstacles.thirdSprite, false)) {
                if (playerSprite != null) {
                    deadSprite.setFrame(deathFrame);
                    deadSprite.setRefPixelPosition(playerX, playerY);
                    deadSprite.paint(g);
                    deathFrame++;
                    if (deathFrame > 4) {
                        resultCode = 2;
                        state = 11;
                        sound.stop();
                        deathFrame = 0;
                    }
                }
            }

            // Score by orientation: small portrait screens use the system font, others the bitmap
            // text. A square screen matches none of the three branches and shows no score.
            if (screenWidth < screenHeight && screenHeight > 160) {
                text.drawText(g, "score" + score, getWidth() * 5 / 100, getHeight() * 15 / 100, 0, 0);
            }
            if (screenWidth < screenHeight && screenHeight <= 160) {
                g.setColor(0);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.drawString("Score:" + score, getWidth() / 2 - 20, getHeight() * 30 / 100, 0);
            }
            if (screenWidth > screenHeight) {
                text.drawText(g, "score" + score, getWidth() * 32 / 100, getHeight() * 20 / 100, 0, 0);
            }
            // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, placing the buttons in the bottom
            // corners that pointerPressed tests.
            g.drawImage(pauseButton, 0, getHeight(), 36);
            g.drawImage(backButton, screenWidth, screenHeight, 40);
        }

        if (state == gameOverState) {
            // Freezes the score so the shown value is the final one until resetGame.
            scoreStopped = true;
            g.drawImage(background, 0, 0, 0);
            g.drawImage(backButton, screenWidth, screenHeight, 40);
            g.drawImage(playButton, 0, getHeight(), 36);
            g.drawImage(gameOverImage, getWidth() / 2, getHeight() / 2, 3);
            if (screenWidth < screenHeight && screenHeight <= 160) {
                g.setColor(0);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.drawString("Score:" + score, getWidth() / 2 - 20, getHeight() / 2 - 40, 0);
            } else {
                text.drawText(g, "Score" + score, getWidth() / 3, getHeight() / 3 - 10, 0, 0);
            }
        } else if (state == this.pausedState) {
            // Anchor 3 is HCENTER|VCENTER, centring the paused image.
            g.drawImage(pausedImage, getWidth() / 2, getHeight() / 2, 3);
            g.drawImage(pauseButton, 0, getHeight(), 36);
            if (!SaveTheShips.isNokiaAsha501()) {
                g.drawImage(backButton, getWidth(), getHeight(), 40);
            }
        }
        if (state == levelState) {
            g.drawImage(background, 0, 0, 0);
            g.drawImage(backButton, screenWidth, screenHeight, 40);
            g.drawImage(playButton, 0, getHeight(), 36);
            g.drawImage(levelImage, getWidth() / 2, getHeight() / 2, 3);
        } else if (state == 11) {
            overlay.setBackgroundColor(0xff009df4);
            overlay.setFullScreenAd(true);

            boolean adLoaded = overlay.drawFullScreenAd(g);
            if (!adLoaded) {
                onPendingState(AdManager.FULL_AD_NOT_SHOWN);
            }
        }
        // Banners are drawn in every other state, and the full-screen flag is cleared.
        if (state != 11) {
            overlay.setFullScreenAd(false);
            overlay.drawBanners(g, 0, 0);
        }
    }

    public final void onPendingState(int reason) {
        // Spins while the midlet's fulladSkipAction is 2, on whatever thread calls this, including
        // paint when called from there.
        while (SaveTheShips.midlet.fulladSkipAction == 2) {// 2 means waiting
        }

        // Uses resultCode set before entering state 11 and resets it to -1, so a repeated call
        // leaves state unchanged.
        if (resultCode == 1) {
            state = playingState;
        } else if (resultCode == 2) {
            state = gameOverState;
        }
        resultCode = -1;
        repaint();
    }

    public void refresh() {
    }

    /**
     * Enemies that touch the player by frame bounds play sound 1 and are removed; they never end
     * the round, only obstacles do.
     */
    private void checkPlayerHits() {
        for (int i = 0; i < 8; i++) {
            if (enemies[i] != null) {
                if (playerSprite != null) {
                    Enemy enemy = enemies[i];
                    if (enemy.sprite.collidesWith(playerSprite, false)) {
                        sound.play(1);

                        // Remove the hit enemy
                        enemies[i] = null;
                        hitCount++;
                    }
                }
            }
        }
    }

    public final void commandAction(Command cmd, Displayable d) {
        // The BACK command acts as the -7 soft key once state is set.
        if (cmd == backCommand && state != 0) {
            this.keyPressed(-7);
        }
    }
}
