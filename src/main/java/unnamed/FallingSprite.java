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

    public boolean refresh;
    Sprite background;

    private GameWorld world;

    public FallingSprite(GameWorld world) {
        this.world = world;

        this.background = this.world.spriteTemplate;
        // The sprite is the world's shared template, so every FallingSprite moves and paints the
        // same Sprite object.
        this.background.setFrameSequence(frames);
    }

    public final void spawnAt(int px, int py) {
        // Starts above the top edge at -py and one pixel left of px.
        this.x = px -1;
        this.y = -py;
        refresh = false;
    }


    public final void draw(Graphics g) {
        background.setPosition(this.x, this.y);
        background.paint(g);
    }

    public final void update() {
        y += this.world.fallSpeed;

        // Respawns once the sprite is 1.5 screen heights down, or when refresh is set.
        if (y > limitY + (limitY/2) || refresh) {

            int[] tempCol = new int[world.columnCount];
            int[] tempRow = new int[world.columnCount];

            // Arrays sized by columnCount are filled, but only the first value of each is used.
            int[] resultX = ImageUtils.fillRandomUnique(tempCol, 0,
                    limitX - 5);
            int[] resultY = ImageUtils.fillRandomUnique(tempRow, background.getHeight(),
                    limitY + (limitY/2));

            this.spawnAt(resultX[0], resultY[0]);
        }
    }
}
