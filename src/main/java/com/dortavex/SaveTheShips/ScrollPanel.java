/*
 * Scrollable text box: setText wraps a string into lines that fit beside a scrollbar, draw paints
 * them at the current offset plus a thumb, and scrollUp and scrollDown move the offset 25 px
 * within the text height. setViewSize must come before setText, as wrap width and thumb size come
 * from what it derives; setText must come before scrolling or computeTextHeight, which use its
 * results. draw restores the translation but leaves its clip set.
 */
package com.dortavex.SaveTheShips;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollPanel {

    public int barWidth = 4;
    private int thumbHeight = 0;
    private int thumbY = 0;
    /**
     * 0xff is pure blue as an RGB value for setColor.
     */
    private int thumbColor = 0xff;
    public int padding = 1;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
            Font.SIZE_SMALL);
    int margin = 1;
    private int lineSpacing = 2;
    int viewWidth = 0;
    int viewHeight = 0;
    /**
     * x of the thumb inside the view, and also the wrap width in setText.
     */
    int barX = 0;
    int trackHeight = 0;
    /**
     * Pixels of text scrolled above the view top, kept between 0 and contentHeight - trackHeight.
     */
    private int scrollOffset = 0;
    private int contentHeight = 0;
    private String[] lines = null;
    private int originX = 0, originY = 0;

    public final void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // Shift binds looser than plus, so this is viewWidth - 2 * (padding + margin) - barWidth:
        // with the defaults, 206 - 4 - 4 = 198.
        this.barX = viewWidth - (this.padding + this.margin << 1)
                - barWidth;
        this.trackHeight = viewHeight
                - (this.padding + this.margin << 1);
    }

    public final void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    public final void draw(Graphics g) {
        int tx = padding + margin;
        int ty = padding + margin;
        g.translate(originX, originY);
        g.translate(tx, ty);

        // draw text
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                if (viewWidth > 160) {
                    g.drawString(lines[i], -8, i
                            * (font.getHeight() + lineSpacing) - scrollOffset,
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawString(lines[i], 0, i
                            * (font.getHeight() + lineSpacing) - scrollOffset,
                            Graphics.TOP | Graphics.LEFT);
                }

            }
        }
        // draw scrollbar
        g.setClip( 0, 0, viewWidth, viewHeight );
        // The clip above covers only the thumb, as the text is drawn before it; a text that fits
        // gets a thumb of the full track, so no thumb shows.
        if (thumbHeight < viewHeight-15) {
            g.setColor(thumbColor);
            g.fillRect(barX, thumbY, barWidth, thumbHeight);
        }
        g.translate(-tx, -ty);
        g.translate(-originX, -originY);
    }

    public final void scrollDown() {
        scrollBy(25);
    }

    public final void scrollUp() {
        scrollBy(-25);
    }

    public final int computeTextHeight() {
        // lines is null until setText runs.
        return lines.length * (font.getHeight() + lineSpacing);
    }

    private void scrollBy(int direction) {
        scrollOffset += direction;
        if (scrollOffset < 0) {
            scrollOffset = 0;
        } else if (scrollOffset > contentHeight - trackHeight) {
            // The largest offset puts the text end at the track bottom; max(0, ...) keeps short
            // texts at 0.
            scrollOffset = Math.max(0, contentHeight - trackHeight);
        }
        // Content 300, track 200 and offset 100 give 200 * 100 / 300 = 66; contentHeight is 0
        // before setText, and then this division throws ArithmeticException.
        thumbY = (trackHeight * scrollOffset) / contentHeight;
    }

    public final void setText(String text) {
        Font font = this.font;
        // Wrapping at barX keeps lines clear of the scrollbar column.
        int maxWidth = this.barX;
        String splitMarker = "";
        // A "!" right after a space ends the line after the word before it; the "!" itself is
        // skipped.
        String breakMarker = "!";
        Vector lineVector = new Vector();
        StringBuffer lineBuffer = new StringBuffer();
        int st = 0, sp = 0;
        if ((sp = text.indexOf(' ')) == -1) {
            sp = text.length();
        }
        int lineWidth = 0;
        int spaceWidth = font.stringWidth(" ");
        while (sp != -1) {
            String word = text.substring(st, sp);
            // Only looks ahead when at least three characters remain, else there is no marker.
            if (sp < text.length() - 3) {
                splitMarker = text.substring(sp + 1, sp + 2);
            } else {
                splitMarker = "";
            }
            splitMarker.trim();
            int wordWidth = font.stringWidth(word);
            lineWidth += wordWidth;
            if (lineBuffer.length() > 0) {
                lineWidth += spaceWidth;
            }
            // An overflowing word starts a new line unless the line is empty, so a word wider than
            // maxWidth still gets its own line; with maxWidth 100 and a 5 px space, words of 40
            // and 50 px share a line at 95, and a 30 px word makes 130 and moves down.
            if (lineBuffer.length() > 0 && lineWidth > maxWidth
                    || breakMarker.equalsIgnoreCase(splitMarker)) {
                if (breakMarker.equalsIgnoreCase(splitMarker)) {
                    if (lineBuffer.length() > 0) {
                        lineBuffer.append(' ');
                    }
                    lineBuffer.append(word);
                }
                lineVector.addElement(lineBuffer.toString());
                lineBuffer.setLength(0);
                lineWidth = breakMarker.equalsIgnoreCase(splitMarker) ? 0 : wordWidth;
                if (!breakMarker.equalsIgnoreCase(splitMarker)) {
                    lineBuffer.append(word);
                }
            } else {
                if (lineBuffer.length() > 0) {
                    lineBuffer.append(' ');
                }
                lineBuffer.append(word);
            }
            if (sp == text.length()) {
                break;
            }
            if (breakMarker.equalsIgnoreCase(splitMarker)) {
                st = sp + 2;
            } else {
                st = sp + 1;
            }
            if ((sp = text.indexOf(' ', st)) == -1) {
                sp = text.length();
            }
        }
        // Keeps the last partial line and gives empty text one empty line, so lines always has an
        // entry.
        if (lineBuffer.length() > 0 || lineVector.isEmpty()) {
            lineVector.addElement(lineBuffer.toString());
        }
        String[] lineArray = new String[lineVector.size()];
        lineVector.copyInto(lineArray);
        lines = lineArray;

        contentHeight = lines.length * (lineSpacing + this.font.getHeight());
        // Track 200 and content 300 give min(200, 40000 / 300) = 133.
        thumbHeight = Math.min(trackHeight, (trackHeight * trackHeight)
                / contentHeight);
        thumbY = 0;
        scrollOffset = 0;
    }
}
