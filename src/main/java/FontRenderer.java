import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Wraps and draws the boxes' text in white, in the phone's small system font: font 4 is bold
 * (the key prompt and the speaker's label), font 5 plain (the texts).
 */
final class FontRenderer {

    private int fontId = 5;
    private final int[] alphas = {255, 255, 255, 255, 255, 255};

    final void setFont(int id) {
        fontId = id;
    }// end setFont() method

    final int getFont() {
        return fontId;
    }// end getFont() method

    private Font font() {
        return Font.getFont(Font.FACE_SYSTEM, fontId == 4 ? Font.STYLE_BOLD : Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }// end font() method

    final int getFontHeight() {
        return font().getHeight();
    }// end getFontHeight() method

    final int getLineGap() {
        return 1;
    }// end getLineGap() method

    // 255 draws the font's text opaque, less blends it with what is under it.
    final void setFontAlpha(int id, int alpha) {
        alphas[id] = alpha;
    }// end setFontAlpha() method

    /**
     * Breaks text from index start into lines no wider than width, at spaces where it can. Returns
     * the number of lines, then where each line ends.
     */
    final short[] wrapText(String text, int width, int start) {
        Font f = font();
        int length = text.length();
        short[] metrics = new short[length + 1];
        int lineStart = start;
        while (lineStart < length) {
            int end = lineStart;
            int space = -1;
            while (end < length && f.substringWidth(text, lineStart, end + 1 - lineStart) <= width) {
                if (text.charAt(end) == ' ') {
                    space = end;
                }
                end++;
            }
            if (end == lineStart) {
                // a character wider than the line still takes one
                end++;
            } else if (end < length && text.charAt(end) != ' ' && space > lineStart) {
                end = space;
            }
            metrics[0]++;
            metrics[metrics[0]] = (short) end;
            for (lineStart = end; lineStart < length && text.charAt(lineStart) == ' '; lineStart++) {
            }
        }
        return metrics;
    }// end wrapText() method

    final void drawString(Graphics g, String s, int x, int y, int anchor) {
        Font f = font();
        int alpha = alphas[fontId];
        if (alpha == 255) {
            g.setFont(f);
            g.setColor(0xffffff);
            g.drawString(s, x, y, anchor);
            return;
        }
        // MIDP draws no translucent text: the text is drawn white on black, and its brightness
        // becomes the alpha of white pixels.
        int w = f.stringWidth(s);
        int h = f.getHeight();
        Image text = Image.createImage(w, h);
        Graphics tg = text.getGraphics();
        tg.setColor(0);
        tg.fillRect(0, 0, w, h);
        tg.setColor(0xffffff);
        tg.setFont(f);
        tg.drawString(s, 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] pixels = new int[w * h];
        text.getRGB(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = ((pixels[i] >> 16 & 0xff) * alpha / 255) << 24 | 0xffffff;
        }
        g.drawImage(Image.createRGBImage(pixels, w, h, true), x, y, anchor);
    }// end drawString() method

    /**
     * Draws lines first to first + count - 1 of metrics, each one font height and line gap below
     * the last. HCENTER centres each line on x, VCENTER the lines drawn on y.
     */
    final void drawWrapped(Graphics g, String text, short[] metrics, int x, int y, int first, int count, int anchor) {
        int last = Math.min(metrics[0], first + count);
        int step = getFontHeight() + getLineGap();
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= ((last - first) * step - getLineGap()) / 2;
        }
        int lineAnchor = (anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) | Graphics.TOP;
        for (int i = first; i < last; i++) {
            drawString(g, text.substring(i == 0 ? 0 : metrics[i], metrics[i + 1]).trim(), x, y, lineAnchor);
            y += step;
        }
    }// end drawWrapped() method

}
