package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class FallingSprite {

    private int[] frames = { 0, 1, 2, 3, 4, 5, 6, 7 };

    private int x;
    private int y;

    /**
     * Read once at construction, so ImageUtils.screenWidth and screenHeight must be set before any
     * FallingSprite is made.
     */
    private int limitY = ImageUtils.screenHeight;
    private int limitX = ImageUtils.screenWidth;

    public boolean respawnRequested;
    Sprite sprite;

    private GameWorld world;

    public FallingSprite(GameWorld world) {
        this.world = world;

        this.sprite = new Sprite(this.world.pointsSprite);
        // The sprite is a copy of the world's template, so every FallingSprite moves, animates and
        // is tested for collision on its own Sprite object, over the same image.
        this.sprite.setFrameSequence(frames);
    }

    public final void placeAt(int px, int py) {
        // Starts above the top edge at -py and one pixel left of px.
        this.x = px -1;
        this.y = -py;
        respawnRequested = false;
    }


    public final void draw(Graphics g) {
        sprite.setPosition(this.x, this.y);
        sprite.paint(g);
    }

    public final void update() {
        y += GameWorld.baseY;

        // Respawns once the sprite is 1.5 screen heights down, or when respawnRequested is set.
        if (y > limitY + (limitY/2) || respawnRequested) {

            int[] tempCol = new int[world.itemCount];
            int[] tempRow = new int[world.itemCount];

            // Arrays sized by itemCount are filled, but only the first value of each is used.
            int[] resultX = ImageUtils.fillRandomUnique(tempCol, 0,
                    limitX - 5);
            int[] resultY = ImageUtils.fillRandomUnique(tempRow, sprite.getHeight(),
                    limitY + (limitY/2));

            this.placeAt(resultX[0], resultY[0]);
        }
    }
}
