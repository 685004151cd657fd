/*
 * Static helpers that fit images and text to the screen: nearest-pixel scaling, integer
 * percentages and greedy word wrapping by pixel width.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Screen-size helpers: image scaling, percentages and word wrapping.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /** Nearest-pixel scaling to width x height; the alpha channel is kept. */
    public static Image scaleImage(Image source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Integer division picks the source row, and below the source column; scaling a
            // 4-pixel-wide image to 8 maps x 5 to 5 * 4 / 8 = 2, so each source pixel fills two.
            int row = (y * sourceHeight / height) * sourceWidth;
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = sourcePixels[row + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }

    public static int percentOf(int value, int percent) {
        // Multiplies before dividing, then truncates: percentOf(176, 35) is 6160 / 100 = 61.
        return value * percent / 100;
    }

    /** Splits on spaces into the lines that fit width; a word wider than width gets its own line. */
    public static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        // Runs once past the last space so the final word is handled; an empty text gives one
        // empty word and so an empty array.
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end == -1) {
                end = text.length();
            }
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            // Only a non-empty line is pushed out, so a word too wide for width still stays whole
            // on a line of its own.
            if (line.length() > 0 && font.stringWidth(joined) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            start = end + 1;
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
