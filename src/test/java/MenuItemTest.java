/*
 * Drives a MenuItem frame by frame, on the test's own thread. Each test gets a fresh Game, which
 * loads the text table and a new scene, points Game.graphics at a 128 by 160 off-screen image and
 * resets Game.state. Each test then puts in its own texts, sets up the item and steps frames. It
 * checks isReady, the dialogOpen flag of the static scene, and single pixels or lit areas of the
 * image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuItemTest {

    /**
     * Long enough to wrap to several lines, so the boxes have to page through it.
     */
    private static final String LONG = "I had a dream about the old bridge. It stood whole again, and carts full of apples rolled across it all day long.";
    private Game game;
    private final MenuItem item = new MenuItem();
    private final FontRenderer painter = new FontRenderer();
    private final Image screen = Image.createImage(128, 160);

    @BeforeClass
    public static void device() {
        org.microemu.app.Headless.main(new String[0]);
    }

    @Before
    public void newGame() throws Exception {
        game = new Game();
        // Game's static drawing calls go to this graphics, so it must be set before the first
        // frame.
        Game.graphics = screen.getGraphics();
        Game.state = 0;
    }

    @Test
    public void titleBoxWaitsForTheKeyOrItsDelay() {
        Game.texts = new String[] {"Title"};
        item.setup(null, painter, false, 0, 0, 0, true);
        assertTrue(Game.scene.dialogOpen);
        frames(20);
        assertTrue(item.isReady());
        // The test sends FIRE's key code. 16416 is 1 << 14 | 1 << 5, the bits keyBit gives FIRE
        // and digit 5, so afterwards neither may still be held.
        game.keyPressed(game.getKeyCode(Canvas.FIRE));
        frames(1);
        assertFalse(item.isReady());
        assertFalse(Game.scene.dialogOpen);
        assertFalse(Game.isKeyDown(16416));

        // The same box with a delay of 3 instead of 0 is ready after three frames and is released
        // on the fourth, with no key pressed.
        item.setup(null, painter, false, 0, 0, 3, true);
        frames(3);
        assertTrue(item.isReady());
        frames(1);
        assertFalse(item.isReady());
    }

    @Test
    public void topBoxShowsLabelPagesThreeLinesAndSlidesOut() {
        Game.texts = new String[] {"#01Ann:Hello.", LONG, "Bye."};
        item.setup(null, painter, false, 0, 2, 0);
        frames(5);
        // lit counts the pixels whose low (blue) byte is above 0xc0, so this checks that something
        // bright is drawn in the strip at (8, 5).
        assertTrue(lit(8, 5, 40, 8) > 0);
        // Pages of three lines, rounded up: 7 lines give (7 + 2) / 3 = 3 pages.
        int pages = (painter.wrapText(LONG, 98, 0)[0] + 2) / 3;
        // one press for each text and page but the last
        for (int i = 0; i < 1 + pages; i++) {
            press(Canvas.KEY_NUM5);
        }
        frames(10);
        assertTrue(item.isReady());
        assertTrue(Game.scene.dialogOpen);
        press(Canvas.KEY_NUM5);
        frames(6);
        assertFalse(item.isReady());
        assertFalse(Game.scene.dialogOpen);

        // '*' pages without a key press
        item.setup(null, painter, false, 0, 2, 0);
        // The key is pressed and never released, so skipDialog stays true for the rest of the
        // test.
        game.keyPressed(Canvas.KEY_STAR);
        frames(5 + 2 + pages + 6);
        assertFalse(item.isReady());
    }

    @Test
    public void bubblesPageAndClose() {
        Game.texts = new String[] {"Look, the bridge is still standing there!", "Yes.", LONG};
        // grows from the middle for 5 frames, pages 2 of 3 lines, moves to text 1, closes
        item.setup(new Actor(40, 120), painter, false, 0, 1, 1);
        frames(1);
        assertEquals(0, screen(50, 88));
        assertEquals(0xffffff, screen(10, 85));
        frames(4);
        assertEquals(0, screen(10, 85));
        frames(2);
        assertTrue(item.isReady());
        frames(1);
        assertFalse(item.isReady());

        // opens, pages 4 lines, then fades for 17 frames, lighter each frame
        item.setup(new Actor(60, 150), painter, true, 2, 2, 1);
        // Pages of four lines at a width of 90: 9 lines give (9 + 3) / 4 = 3 pages.
        int pages = (painter.wrapText(LONG, 90, 0)[0] + 3) / 4;
        frames(4 + pages);
        assertEquals(0, screen(100, 84));
        frames(8);
        int faded = screen(100, 84);
        assertTrue(faded > 0);
        frames(8);
        // A larger value at the same pixel means it has become lighter since the check above.
        assertTrue(screen(100, 84) > faded);
        assertTrue(item.isReady());
        frames(1);
        assertFalse(item.isReady());
    }

    @Test
    public void bubbleHasNoTailInState17() {
        Game.texts = new String[] {"Hi."};
        item.setup(new Actor(40, 120), painter, false, 0, 0, 100);
        frames(6);
        assertEquals(0, screen(71, 93));
        // The same pixel is checked before and after the state changes, so only Game.state differs
        // between the two frames.
        Game.state = 17;
        frames(1);
        assertEquals(0xffffff, screen(71, 93));
    }

    // a frame of the game: update, then the screen cleared to white and the box drawn
    private void frames(int count) {
        // Follows the order of Game's loop, update and then draw, but clears to white, so an
        // untouched pixel reads 0xffffff.
        for (int i = 0; i < count; i++) {
            item.update();
            Game.setColor(0xffffff);
            Game.fillRect(0, 0, 128, 160);
            item.draw();
        }
    }

    /**
     * The key is held for exactly one frame, so the item sees it once and it is released before
     * the next press.
     */
    private void press(int keyCode) {
        game.keyPressed(keyCode);
        frames(1);
        game.keyReleased(keyCode);
    }

    private int screen(int x, int y) {
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off, so the results can be compared with plain RGB values.
        return pixel[0] & 0xffffff;
    }

    private int lit(int x, int y, int w, int h) {
        int count = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                count += (screen(i, j) & 0xff) > 0xc0 ? 1 : 0;
            }
        }
        return count;
    }

}
