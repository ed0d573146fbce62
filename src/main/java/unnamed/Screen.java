package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * One scrolling background layer of the game world.
 */
public final class Screen
{
	/**
	 * The screen size, within which the layers wrap.
	 */
	public static int width;
	/**
	 * Static: every new layer sets both again from ImageUtils, so all layers share the latest
	 * screen size.
	 */
	public static int height;

	/**
	 * Pixels the layer moves down each update; a negative speed moves it up.
	 */
	public int scrollSpeed;

	private Sprite sprite;
	private int x;
	private int startY, y;

	public Screen(GameWorld scene, Sprite sprite, int x, int y)
	{
		this.sprite = sprite;
		this.x = x;
		startY = y;
		width = ImageUtils.screenWidth;
		height = ImageUtils.screenHeight;
		reset();
	}

	/**
	 * Puts the layer back where it started.
	 */
	public final void reset()
	{
		y = startY;
	}

	/**
	 * Moves the layer by its speed, wrapping within one screen height either way.
	 */
	public final void update()
	{
		y += scrollSpeed;
		// One correction keeps y in [0, height) only while the size of scrollSpeed is at most
		// height; e.g. height 220, y 210, speed 15 gives 225, then 5.
		if (y >= height)
		{
			y -= height;
		}
		else if (y < 0)
		{
			y += height;
		}
	}

	/**
	 * Paints the layer at its place and once more a screen height above, so the wrap shows no seam.
	 */
	public final void draw(Graphics g)
	{
		sprite.setPosition(x, y);
		sprite.paint(g);
		sprite.setPosition(x, y - height);
		sprite.paint(g);
	}
}
