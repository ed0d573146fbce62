package unnamed;

import com.evdavel.essentials.Midlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Controls the sprite used for the player.
 */
public final class Player2 {


    /**
     * Current movement state.
     */
    public static int state = 4;


    /**
     * The sprite used to draw the space bird.
     */
    Sprite sprite;

    /**
     * The frame sequences of the sprite sheet, one row per movement.
     */
    private int[][] frames = {
            {0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {9, 10, 11}, {12, 13, 14}};

    /**
     * Pointer to the main parent scene.
     */
    private GameWorld scene;



    /**
     * Current position on screen.
     */
    private int x, y;
    public static int floorY;
    public static int score;
    /**
     * Current frame in animation.
     */
    private int frameRow, frameCol;

    /**
     * Creates a new bird for the given scene.
     *
     * @param scene the scene the bird belongs to
     */
    public Player2(final GameWorld scene, Sprite sprite) {
        this.scene = scene;
        this.sprite = sprite;
    }

    /**
     * Draws the space bird using the given graphics context.
     *
     * @param g the graphics context to paint to
     */
    public final void draw(final Graphics g) {
        sprite.setFrame(frames[frameRow][frameCol]);
        // Drawn y is offset by floorY, so a player at y Screen.height stands above the ad area.
        sprite.setPosition(x, y - (floorY));
        sprite.paint(g);
    }

    /**
     * Resets the bird to make it ready for a new game.
     */
    public final void reset() {
        // set current animation state
        state = 4;

        // set start position
        x = Screen.width - sprite.getWidth();
        y = Screen.height;
        frameCol = 0;
        frameRow = 0;


        // reset the floor collision point
        floorY = Midlet.AdHeight + sprite.getHeight();
    }
    /**
     * Starts moving the bird left.
     */
    public final void startMovingLeft()
    {
        sprite.setTransform(Sprite.TRANS_NONE);
        state = 3;
    }
    /**
     * Starts moving fast to the left.
     */
    public static void startFastLeft()
    {
        state = 7;
    }
    /**
     * Starts moving the bird right.
     */
    public final void startMovingRight()
    {
        sprite.setTransform(Sprite.TRANS_NONE);
        state = 2;

    }
    /**
     * Starts moving fast to the right.
     */
    public static void startFastRight()
    {
        state = 8; //sliding right fast sprite
    }
    /**
     * Stops the bird in the standing state.
     */
    public final void stand()
    {
        sprite.setTransform(Sprite.TRANS_NONE);
        state =1;
    }


    /**
     * Starts bouncing at the end of the world
     */
public final void bounce()
{

         frameCol++;

        // States: 1 stand, 2 right, 3 left, 4 and 5 bounce left and right, 6 flipped, 7 and 8 fast
        // left and right.
        if(state==4)
        {
            x-=scene.speed;
            frameRow=4; // sprite sheet animation sequence
            // Bounces between the edges: state 4 runs left until x is negative, state 5 runs right
            // until it passes the right edge.
            if(x<0)
            {
                state=5;
            }
        }
        else if(state==5)
        {
            x+=scene.speed;
            frameRow=3; // sprite sheet animation sequence
            if( (x>(Screen.width-sprite.getWidth())) )
            {
                state=4;
            }
        }
        if (frameCol > 2) {
            frameCol = 0;
        }


}
    /**
     * Moves the bird according to its state and advances its animation.
     */
    public final void update() {
        frameCol++;

        if (state == 3)
        {
                x-=scene.speed+5;
                frameRow = 2; // sprite sheet position
                // Leaving fully past the left edge wraps to one sprite width beyond the right
                // edge, so a 52 pixel sprite on a 240 wide screen reappears at x 292.
                if( (x<(0-sprite.getWidth())) )
                {
                    x=Screen.width+sprite.getWidth();
                }
         }
        else if (state == 2)
        {
                     x+=scene.speed+5;
                     frameRow = 1; // sprite sheet position
                     // Leaving past the right edge wraps to just off the left edge.
                     if( (x>(Screen.width)) )
                     {
                         x=0-sprite.getWidth();
                     }
        }
        else if (state == 6)
         {
                     // The flip stays until a move or stand call resets the transform.
                     sprite.setTransform(Sprite.TRANS_ROT180);
                     frameRow=0;
        }
        else if (state == 7)
        		{
                    x-=scene.speed+5;
                    frameRow=2; // sprite sheet position
                    if( (x<(0-sprite.getWidth()))   )
                    {
                        x=Screen.width+sprite.getWidth();
                    }
        }
        else if(state==8)
        {
                x+=scene.speed+5;

                frameRow=1; // sprite sheet position
                if( (x>(Screen.width) ) )
                {
                    x=0-sprite.getWidth();
                }
        }
        else if(state==1)
                {
                 frameRow=0; // stand
        }

                // Columns cycle 0 to 2 within the chosen row of the sprite sheet.
                if (frameCol > 2) {
                    frameCol = 0;
                }
    }
}
