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
	int roll;


	public GameStats(GameWorld scene, Sprite sprite)
	{
		this.scene=scene;
		range=10;
		this.sprite=sprite;

	}


}
