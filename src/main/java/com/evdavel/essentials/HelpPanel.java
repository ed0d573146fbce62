package com.evdavel.essentials;

import javax.microedition.lcdui.Image;

/**
 * The scrolling help screen of the menu. MenuCanvas draws helpImage at scrollOffset; a key or
 * touch release goes back to the menu.
 */
final class HelpPanel {

	private MenuCanvas menu;
	public Image helpImage;
	public int scrollOffset;

	HelpPanel(MenuCanvas menu)
	{
		this.menu = menu;
	}

	/**
	 * Any key release closes help; which key was released is never checked.
	 */
	public final void onKeyReleased()
	{
		menu.returnToMenu();
	}

	public final void onPointerReleased()
	{
		menu.returnToMenu();
	}
}
