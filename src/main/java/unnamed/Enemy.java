package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A falling enemy; its sheet holds 3 frames side by side and is loaded once for all enemies.
 */
public final class Enemy {

    private static Image sheet;

    public Sprite sprite;
    public int x;
    public int y;
    public int frame;
    public int frameTick;

    public Enemy(int x, int y) {
        // The sheet is loaded once and shared; if loading fails it stays null and sheet.getWidth()
        // below throws NullPointerException.
        if (sheet == null) {
            try {
                sheet = Image.createImage("/res/game/enemy.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.x = x;
        this.y = y;
        // Each frame is a third of the sheet's width.
        sprite = new Sprite(sheet, sheet.getWidth() / 3, sheet.getHeight());
        sprite.setPosition(x, y);
    }
}
