import java.io.IOException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The start: the class that the phone (here MicroEmulator) runs. It is public, as the phone
 * creates it by name. startApp shows the game and starts its frames.
 */
public final class GameMIDlet extends MIDlet {

    protected void startApp() throws MIDletStateChangeException {
        Game game;
        try {
            game = new Game();
        } catch (IOException e) {
            throw new MIDletStateChangeException(e.toString());
        }
        Display.getDisplay(this).setCurrent(game);
        new Thread(game).start();
    }// end startApp() method

    protected void pauseApp() {
    }// end pauseApp() method

    protected void destroyApp(boolean unconditional) {
    }// end destroyApp() method

}
