/*
 * Starts the whole MIDlet in the headless emulator, then polls up to 100 times, 20 ms apart, until
 * the scene's first box is ready.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameMIDletTest {

    @Test
    public void startShowsTheTitleBox() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
        for (int i = 0; i < 100 && (Game.scene == null || !Game.scene.item.isReady()); i++) {
            Thread.sleep(20);
        }
        assertTrue(Game.scene.item.isReady());
        assertTrue(Game.scene.dialogOpen);
    }

}
