import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's full-screen canvas. Its thread runs the scene about 15 frames a second. It holds the
 * text table, the keys held and the drawing that MenuItem calls, on the graphics being painted.
 */
final class Game extends Canvas implements Runnable {

    static Scene scene;
    static Graphics graphics;
    static int state;
    static DialogListener dialogListener;
    static boolean skipDialog;
    static boolean repaintScreen;
    static boolean repaintOverlay;
    static String[] texts;
    private static int color;
    private static int keys;

    Game() throws IOException {
        setFullScreenMode(true);
        // one text per line, UTF-8
        Vector lines = new Vector();
        Reader in = new InputStreamReader(getClass().getResourceAsStream("/texts.txt"), "UTF-8");
        StringBuffer line = new StringBuffer();
        for (int c = in.read(); c != -1; c = in.read()) {
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
            } else {
                line.append((char) c);
            }
        }
        in.close();
        texts = new String[lines.size()];
        lines.copyInto(texts);
        scene = new Scene();
    }// end Game() method

    public void run() {
        while (true) {
            synchronized (this) {
                scene.update();
            }
            // a released box asks for one more full frame, so that nothing of it stays on screen
            if (scene.item.isReady() || repaintScreen || repaintOverlay) {
                repaintScreen = false;
                repaintOverlay = false;
                repaint();
                serviceRepaints();
            }
            try {
                Thread.sleep(66);
            } catch (InterruptedException e) {
                return;
            }
        }
    }// end run() method

    protected synchronized void paint(Graphics g) {
        graphics = g;
        scene.draw();
    }// end paint() method

    protected void keyPressed(int keyCode) {
        keys |= keyBit(keyCode);
        if (keyCode == KEY_STAR) {
            skipDialog = true;
        }
    }// end keyPressed() method

    protected void keyReleased(int keyCode) {
        keys &= ~keyBit(keyCode);
        if (keyCode == KEY_STAR) {
            skipDialog = false;
        }
    }// end keyReleased() method

    // Digit key n is bit 1 << n and FIRE is bit 1 << 14.
    private int keyBit(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 1 << keyCode - KEY_NUM0;
        }
        if (getGameAction(keyCode) == FIRE) {
            return 1 << 14;
        }
        return 0;
    }// end keyBit() method

    static boolean isKeyDown(int mask) {
        return (keys & mask) != 0;
    }// end isKeyDown() method

    static void releaseKey(int mask) {
        keys &= ~mask;
    }// end releaseKey() method

    static String getText(int i) {
        return texts[i];
    }// end getText() method

    // The top box moves one past the text just shown.
    static int nextTextIndex(int base, int line) {
        return line;
    }// end nextTextIndex() method

    static void setColor(int c) {
        color = c;
        graphics.setColor(c);
    }// end setColor() method

    static void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }// end fillRect() method

    static void drawRect(int x, int y, int w, int h) {
        graphics.drawRect(x, y, w, h);
    }// end drawRect() method

    static void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }// end drawLine() method

    static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }// end fillTriangle() method

    // Fills with the kept colour at its alpha byte: an RGB image with alpha blends and clips.
    static void fillAlphaRect(Graphics g, int x, int y, int w, int h) {
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = color;
        }
        g.drawImage(Image.createRGBImage(pixels, w, h, true), x, y, Graphics.TOP | Graphics.LEFT);
    }// end fillAlphaRect() method

}
