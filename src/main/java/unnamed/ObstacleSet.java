package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Three obstacles, one in each of the player's lanes, falling a step on every draw.
 */
public final class ObstacleSet {

    /**
     * Pixels moved per draw, so the fall speed follows the paint rate.
     */
    private static final int STEP = 5;

    public int firstPos, secondPos, thirdPos;
    public Image firstImage, secondImage, thirdImage;
    public Sprite firstSprite, secondSprite, thirdSprite;

    /** Starts the obstacles 1, 6 and 3 times spacing above the top, as resetGame does with 100. */
    public ObstacleSet(int spacing) {
        // Different offsets stagger the lanes: with 100 they start at -100, -600 and -300.
        firstPos = -spacing;
        secondPos = -6 * spacing;
        thirdPos = -3 * spacing;
        try {
            firstImage = Image.createImage("/res/game/obstacle1.png");
            secondImage = Image.createImage("/res/game/obstacle2.png");
            thirdImage = Image.createImage("/res/game/obstacle3.png");
            firstSprite = new Sprite(firstImage);
            secondSprite = new Sprite(secondImage);
            thirdSprite = new Sprite(thirdImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Moves each obstacle down a step and draws it in its lane: 2%, 35% and 70% of the width. */
    public final void draw(Graphics g) {
        // Positions are never reset here, so every paint moves the obstacles STEP pixels further
        // down.
        firstPos += STEP;
        secondPos += STEP;
        thirdPos += STEP;
        int width = GameScreen.screenWidth;
        // On a 176-wide screen the lanes start at x 3, 61 and 123.
        firstSprite.setPosition(width * 2 / 100, firstPos);
        secondSprite.setPosition(width * 35 / 100, secondPos);
        thirdSprite.setPosition(width * 70 / 100, thirdPos);
        firstSprite.paint(g);
        secondSprite.paint(g);
        thirdSprite.paint(g);
    }
}
