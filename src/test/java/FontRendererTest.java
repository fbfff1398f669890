/*
 * Runs the text wrapping, anchored drawing and translucent text of FontRenderer on MicroEmulator's
 * headless device, and checks the results by measuring with the same small system font or by
 * reading back the pixels of off-screen images. The bounds helper paints the wrapped lines white
 * on black and returns the box of the lit pixels. The anchor test compares that box with the start
 * point and the line step.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class FontRendererTest {

    private final FontRenderer painter = new FontRenderer();

    @BeforeClass
    public static void device() {
        // Started once for the class, because lcdui Font and Image need a running device before
        // any test makes one.
        org.microemu.app.Headless.main(new String[0]);
    }

    @Test
    public void wrapsAtSpacesAndCutsLongWords() {
        // One word is wider than 60 pixels, so wrapText cannot break it at a space and has to cut
        // inside it.
        String text = "a quick brown fox jumps over the lazy dog Pneumonoultramicroscopicsilicovolcanoconiosis end";
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        short[] metrics = painter.wrapText(text, 60, 0);
        assertTrue(metrics[0] > 3);
        int start = 0;
        for (int i = 1; i <= metrics[0]; i++) {
            int end = metrics[i];
            // Every line, from where the last one ended to its own end, must fit in the width of
            // 60.
            assertTrue(font.substringWidth(text, start, end - start) <= 60);
            // A line may end only at the end of the text, at a space, or somewhere inside the long
            // word, between its 'P' and " end".
            boolean inLongWord = end > text.indexOf('P') && end < text.indexOf(" end");
            assertTrue(end == text.length() || text.charAt(end) == ' ' || inLongWord);
            // The next line starts one past a space, which is enough here because the text never
            // has two spaces in a row.
            start = end < text.length() && text.charAt(end) == ' ' ? end + 1 : end;
        }
        assertEquals(text.length(), metrics[metrics[0]]);
    }

    @Test
    public void drawWrappedPlacesLinesByAnchor() {
        short[] metrics = painter.wrapText("one two three four five six", 40, 0);
        int step = painter.getFontHeight() + painter.getLineGap();
        // line 1 only, its top left at (10, 10)
        int[] box = bounds(painter, metrics, 10, 10, 1, 1, Graphics.TOP | Graphics.LEFT);
        assertTrue(box[0] >= 10 && box[0] < 13);
        assertTrue(box[1] >= 10 && box[3] < 10 + step);
        // lines 1 to the end, fewer than asked, centred on (64, 80)
        int lines = metrics[0] - 1;
        box = bounds(painter, metrics, 64, 80, 1, 10, Graphics.HCENTER | Graphics.VCENTER);
        // The left and right edges add up to about 128 only when the lines are centred on x = 64,
        // with 3 pixels allowed for glyph bearings.
        assertTrue(Math.abs(box[0] + box[2] - 128) <= 3);
        assertTrue(box[1] >= 80 - lines * step / 2 && box[3] <= 80 + lines * step / 2);
        assertTrue(box[3] - box[1] > (lines - 1) * step);
    }

    @Test
    public void fontAlphaBlendsWithWhatIsUnder() {
        Image image = Image.createImage(40, 20);
        Graphics g = image.getGraphics();
        g.setColor(0x0000ff);
        g.fillRect(0, 0, 40, 20);
        // Font 5 is the renderer's default font. At alpha 128 the white glyph pixels become about
        // half opaque over the blue.
        painter.setFontAlpha(5, 128);
        painter.drawString(g, "WW", 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] pixels = new int[40 * 20];
        image.getRGB(pixels, 0, 40, 0, 0, 40, 20);
        int red = 0;
        for (int i = 0; i < pixels.length; i++) {
            red = Math.max(red, pixels[i] >> 16 & 0xff);
        }
        // Blue has no red, so all the red comes from the text: 255 * 128 / 255 gives about 128,
        // and the window allows for edge shading.
        assertTrue("red " + red, red > 100 && red < 150);
    }

    // left, top, right and bottom of the lit pixels
    private static int[] bounds(FontRenderer painter, short[] metrics, int x, int y, int first, int count, int anchor) {
        Image image = Image.createImage(128, 160);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 128, 160);
        painter.drawWrapped(g, "one two three four five six", metrics, x, y, first, count, anchor);
        int[] pixels = new int[128 * 160];
        image.getRGB(pixels, 0, 128, 0, 0, 128, 160);
        // The box starts inverted, at 128 and 160 for the minimums and -1 for the maximums, so a
        // blank image returns it unchanged.
        int[] box = {128, 160, -1, -1};
        for (int i = 0; i < pixels.length; i++) {
            // Any pixel that is not black counts as lit, and its alpha byte is ignored.
            if ((pixels[i] & 0xffffff) != 0) {
                box[0] = Math.min(box[0], i % 128);
                box[1] = Math.min(box[1], i / 128);
                box[2] = Math.max(box[2], i % 128);
                box[3] = Math.max(box[3], i / 128);
            }
        }
        return box;
    }

}
