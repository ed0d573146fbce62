package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * The enemy bird: falls with the near background and ends the game when it hits the player.
 */
public final class Stats
{
	public static int attempts;

	private GameWorld scene;
	Sprite sprite;

	public Stats(GameWorld scene, Sprite sprite)
	{
		this.scene = scene;
		this.sprite = sprite;
	}

	/**
	 * Puts the bird above the screen at a random x.
	 */
	public final void reset()
	{
		// x runs from 0 to width minus the sprite's width, so the bird starts wholly inside
		// horizontally; y of minus its height puts its bottom edge at the top.
		sprite.setPosition(ImageUtils.randomBetween(0, Screen.width - sprite.getWidth()), -sprite.getHeight());
	}

	/**
	 * Moves the bird down with the near background, brings it back above once it has left the
	 * bottom, and ends the game when it hits the player.
	 */
	public final void update()
	{
		sprite.move(0, GameWorld.baseY);
		if (sprite.getY() > Screen.height)
		{
			reset();
		}
		// Tested after the reset, so a bird just moved above the screen does not hit. With false,
		// bounding boxes are compared, not pixels.
		if (sprite.collidesWith(scene.player.sprite, false))
		{
			scene.gameOver();
		}
	}

	public final void draw(Graphics g)
	{
		sprite.paint(g);
	}

	public final void animate()
	{
		sprite.nextFrame();
	}
}
