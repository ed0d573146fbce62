/*
 * Timer task that redraws the menu canvas on every scheduled run.
 */
package com.evdavel.essentials;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
	private MenuCanvas canvas;
	
	RepaintTask(MenuCanvas inputCanvas)
	{
		canvas = inputCanvas;
	}
	
	public final void run()
	{
		canvas.refresh();
	}
}
