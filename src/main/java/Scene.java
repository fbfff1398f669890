/**
 * The scene that runs: two actors and one text box, which is set up with each box of a short
 * fixed sequence in turn, once the last is released. Then it rests.
 */
final class Scene {

    boolean dialogOpen;
    final MenuItem item = new MenuItem();
    private final FontRenderer painter = new FontRenderer();
    private final Actor[] actors = {new Actor(40, 120), new Actor(60, 150)};
    private int step;

    final void update() {
        item.update();
        // while a box shows or waits for the key, nothing new starts
        if (dialogOpen || item.isReady() || step > 4) {
            return;
        }
        switch (step++) {
            case 0:
                // the title, until the key
                item.setup(null, painter, false, 0, 0, 0, true);
                break;
            case 1:
                // texts 1 to 3 at the top, each until the key
                item.setup(null, painter, false, 1, 3, 0);
                break;
            case 2:
                // texts 4 and 5 over the first actor, 2 seconds a page
                item.setup(actors[0], painter, false, 4, 5, 30);
                break;
            case 3:
                // text 6 highlighted over the second actor
                item.setup(actors[1], painter, true, 6, 6, 30);
                break;
            default:
                // text 7 at the top, 3 seconds a page
                item.setup(null, painter, false, 7, 7, 45);
        }
    }// end update() method

    final void draw() {
        Game.setColor(0x1c3a2a);
        Game.fillRect(0, 0, 128, 160);
        Game.setColor(0xb07840);
        for (int i = 0; i < actors.length; i++) {
            Game.fillRect(actors[i].x, actors[i].y - 18, 20, 24);
        }
        item.draw();
    }// end draw() method

}
