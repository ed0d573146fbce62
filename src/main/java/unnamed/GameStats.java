package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * Randomly placed bonus sprite that scrolls down with the near background
 */
public final class GameStats
{
	GameWorld scene;
	Sprite sprite;
	int posX;
	int posY;
	public static int range;
	public static int LIVES;
	int roll;


	public GameStats(GameWorld scene, Sprite sprite)
	{
		this.scene=scene;
		range=10;
		this.sprite=sprite;

	}

	/**
	 * Puts the bonus at a random x above the screen.
	 */
	final void spawnBonus()
	{
		posX=ImageUtils.randomBetween(0,Screen.width-sprite.getWidth());
		// posY lies between -Screen.height and 0, so the bonus starts up to one screen above the
		// top.
		posY = 0 - ImageUtils.randomBetween(0, Screen.height );
	}


}
