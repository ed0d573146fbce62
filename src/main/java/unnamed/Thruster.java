package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * The flame under the player.
 */
public final class Thruster
{
	Sprite sprite;

	/**
	 * The power sheet's frames: the normal flame, then the boost flame.
	 */
	int[][] frameSequences = {{0, 1, 2}, {3, 4, 5}};

	public Thruster(GameWorld scene, Sprite sprite)
	{
		this.sprite = sprite;
	}

	/**
	 * Puts the normal flame back.
	 */
	public final void reset()
	{
		sprite.setFrameSequence(frameSequences[0]);
	}
}
