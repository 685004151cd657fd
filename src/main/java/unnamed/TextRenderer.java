package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the score text in the given colour and anchor.
 */
public final class TextRenderer {

    public final void drawText(Graphics g, String text, int x, int y, int color, int anchor) {
        // The colour stays set on the Graphics for whatever is drawn next.
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }
}
