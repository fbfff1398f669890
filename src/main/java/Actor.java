/**
 * A figure of the scene. A bubble is placed from its x and y, which is where its tail points.
 */
final class Actor {

    int x;
    int y;

    Actor(int x, int y) {
        this.x = x;
        this.y = y;
    }// end Actor() method

}
