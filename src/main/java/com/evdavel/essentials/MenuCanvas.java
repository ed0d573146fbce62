/*
 * Full-screen menu with a row of seven buttons, one shown large and the rest small, between a top
 * and a bottom ad strip, plus a help screen that scrolls. Keys and touches move one selected
 * button left or right and one selected row up or down. Select, or a tap, acts on the selection
 * through the midlet. loadImages must run before start, because paint draws nothing while
 * imagesUnloaded is true. start schedules a RepaintTask that calls refresh on a timer, and
 * unloadImages cancels it; the static screenState decides whether paint and input serve the menu
 * or the help screen.
 */
package com.evdavel.essentials;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.ImageUtils;
import unnamed.MoreGames;

public final class MenuCanvas extends Canvas {
	private Midlet midlet;
	/**
	 * The paint and input handlers branch on screenState, which holds one of these two values.
	 */
	public static int MENU_STATE = 1;
	private static int HELP_STATE = 2;
	public static int screenState;
	/**
	 * The timer repaints every this many milliseconds, which is ten frames a second.
	 */
	private int timerPeriod = 100;
	
	private static Image backgroundImage;
	private static Sprite directionSprite;
	private Sprite iconsSprite;
	private Sprite smallIconsSprite;
	
	private final HelpPanel helpPanel;
	
	private Timer timer;
	
	/**
	 * The paint loop starts at this button index, so at zero all seven buttons are drawn.
	 */
	private int firstIndex = 0;
	
	/**
	 * actionRow and adRow index rowSelected, with 0 for the top ad and 1 for the buttons. upRow
	 * and downRow are directions for selectRow, and leftMove and rightMove are directions for
	 * shiftSelection.
	 */
	private int actionRow = 1;
	private int adRow = 2;
	private int upRow = 1;
	private int downRow = 2;
	private int leftMove = 3;
	private int rightMove = 4;
	
	/**
	 * Kept equal to the one true entry of buttonSelected; paint measures each small icon's
	 * distance from it.
	 */
	private int selectedIndex;
	/**
	 * Button indices, which are also frame numbers in both icon sheets.
	 */
	private int startIndex = 0;
	private int helpIndex = 1;
	private int exitIndex = 2;
	private int moreGamesIndex = 3;
	private int facebookIndex = 4;
	private int twitterIndex = 5;
	private int privacyIndex = 6;
		
	private boolean[] buttonSelected = new boolean[privacyIndex+1];
	private boolean[] rowSelected = new boolean[adRow+1];
	
	/**
	 * Each icon sheet is 4 frames across and 2 down. An unavailable More Games button uses frame
	 * 3+4 = 7.
	 */
	private int iconFramesY = 2;
	private int iconFramesX = 4;
			
	// 0 = none, 1 = left arrow pressed, 2 = right arrow pressed
	private int touchDirection;
	
	/**
	 * Static and true at first, so paint stays blank until loadImages succeeds.
	 */
	private static boolean imagesUnloaded = true;
	
	/**
	 * Moves the selected flag one button in the given direction, stopping at either end. Left
	 * scans upward and right scans downward, so the newly set flag lies behind the scan and is not
	 * moved again. For example, 3 becomes 2 going left, and 0 stays 0.
	 */
	private void shiftSelection(int direction)
	{
		if(direction == leftMove) {
			for(int i = 0; i< privacyIndex+1; i++) {
				if(buttonSelected[i]) {
					buttonSelected[i] = false;
					if(i != 0) buttonSelected[i-1] = true;
					else buttonSelected[i] = true;
					
					if(i != 0) selectedIndex = i-1;
					else selectedIndex = i;
				} else {
					buttonSelected[i] = false;
				}
			}
		}
		
		if(direction == rightMove) {
			for(int i = privacyIndex; i>=0; i--) {
				if(buttonSelected[i]) {
					buttonSelected[i] = false;
					if(i != privacyIndex) buttonSelected[i+1] = true;
					else buttonSelected[privacyIndex] = true;
					
					if(i != privacyIndex) selectedIndex = i+1;
					else selectedIndex = privacyIndex;
				} else {
					buttonSelected[i] = false;
				}
			}
		}
	}
	
	/**
	 * An index outside 0..6 clears every flag and leaves selectedIndex unchanged.
	 */
	public final void selectIndex(int index)
	{
		for(int i = 0; i< buttonSelected.length; i++) {
			if(i == index) {
				buttonSelected[i] = true;
				selectedIndex = i;
			}
			else buttonSelected[i] = false;
		}
	}
	
	/**
	 * Passes the stored size and the new size to ImageUtils; the stored screenWidth and
	 * screenHeight are not updated here.
	 */
	protected final void sizeChanged(int w, int h){
		ImageUtils.updateBlocked(ImageUtils.screenWidth,ImageUtils.screenHeight,w,h);
	}

	/**
	 * Moves the selected row with wrap-around: up from the top ad goes to the bottom ad, and down
	 * from the bottom ad goes to the top. Setting i past the loop's bound ends the scan once the
	 * flag has wrapped.
	 */
	private void selectRow(int row)
	{
		if(row == upRow) {
			for(int i = 0; i<= adRow; i++) {
				if(rowSelected[i]) {
					rowSelected[i] = false;
					if(i != 0) rowSelected[i-1] = true;
					else {i= adRow+1;rowSelected[adRow] = true;}
				} else {
					rowSelected[i] = false;
				}
			}
		}
		
		if(row == downRow) {
			for(int i = adRow; i>=0; i--) {
				if(rowSelected[i]) {
					rowSelected[i] = false;
					if(i != adRow) rowSelected[i+1] = true;
					else {i=-1;rowSelected[0] = true;}
				} else {
					rowSelected[i] = false;
				}
			}
		}
	}
	
	public MenuCanvas(Midlet midlet)
	{		 		 
		setFullScreenMode(true);
		this.midlet = midlet;
		helpPanel = new HelpPanel(this);
		
		// All scaling and layout in this class uses these sizes.
		ImageUtils.screenWidth = getWidth();
		ImageUtils.screenHeight = getHeight();
	}
	
	/**
	 * Small frames are each 10% of the larger screen side. On a 240x320 screen that is 32 pixels,
	 * so with 30-pixel ads the large icon is 240-60-64 = 116.
	 */
	public final void loadImages()
	{
		try {
			backgroundImage = ImageUtils.scaleImage(Image.createImage("/images/essentials/background.png"),ImageUtils.screenWidth,ImageUtils.screenHeight);
			Image billboardImage = ImageUtils.scaleImage(Image.createImage("/images/essentials/inHouseAd.png"),ImageUtils.screenHeight,Midlet.AdHeight);
			Sprite billSprite = new Sprite(billboardImage);
			
			int smallerDimension;
			int largerDimension;
			if(ImageUtils.screenWidth>ImageUtils.screenHeight) {
				smallerDimension = ImageUtils.screenHeight;
				largerDimension = ImageUtils.screenWidth;
			} else {
				smallerDimension = ImageUtils.screenWidth;
				largerDimension = ImageUtils.screenHeight;
			}
			
			Image smallIconsImage = ImageUtils.scaleImage(Image.createImage("/images/menu/menuicons1.png"),iconFramesX*(int)(largerDimension*0.1),iconFramesY*(int)(largerDimension*0.1));
			smallIconsSprite = new Sprite(smallIconsImage,smallIconsImage.getWidth()/iconFramesX,smallIconsImage.getHeight()/iconFramesY);
			
			int iconSize = smallerDimension -2*Midlet.AdHeight - 2*smallIconsSprite.getHeight();
			Image iconsImage = ImageUtils.scaleImage(Image.createImage("/images/menu/menuicons.png"),iconFramesX*iconSize,iconFramesY*iconSize);
			
			iconsSprite = new Sprite(iconsImage,iconsImage.getWidth()/iconFramesX,iconsImage.getHeight()/iconFramesY);
			// The size is halved and rounded up to an even width. For example, 77 becomes 40 and
			// 88 becomes 44. The arrow sheet is directionSize wide and half that high, holding two
			// whole frames side by side.
			int directionSize = ((iconSize + 1) / 2 + 1) / 2 * 2;
			
			Image directionImage = ImageUtils.scaleImage(Image.createImage("/images/menu/direction.png"),directionSize,directionSize/2);
			directionSprite = new Sprite(directionImage,directionImage.getWidth()/2,directionImage.getHeight());
			
			// This is set before the help image loads, so a failed help image still lets the menu
			// draw. An IOException earlier leaves it true and the screen blank.
			imagesUnloaded = false;
			
			try {
				helpPanel.helpImage = ImageUtils.scaleImage(Image.createImage("/images/essentials/help.png"),ImageUtils.screenWidth,ImageUtils.screenHeight);
			} catch (Exception error) {
				System.out.println("OPTION GET IMAGE ERROR");
			}
					
			System.out.println("LOADED MENU IMAGES");
		}catch (IOException e){
			System.out.println("CANVAS MENU IMAGE ERROR");
		}
	}
	
	/**
	 * The timer is cancelled first, so no repaint runs on the cleared sprites. The background and
	 * the arrow sprite are static and stay loaded.
	 */
	public final void unloadImages()
	{		
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		imagesUnloaded = true;
		smallIconsSprite = null;
		iconsSprite = null;
		helpPanel.helpImage = null;
		System.out.println("DUMPED MENU IMAGES");
	}
		
	/**
	 * Selects the first button and the button row, and resets the help scroll. A timer is created
	 * only when none exists, so calling start again does not stack tasks. The first run comes
	 * after 50 ms (1000/20).
	 */
	public final void start()
	{	 		
		selectIndex(0); 
		for(int i = 0; i< rowSelected.length; i++) {
			if(i == actionRow) rowSelected[i] = true;
			else rowSelected[i] = false;
		}
		
		touchDirection = 0;
		
		screenState = MENU_STATE;
		helpPanel.scrollOffset = 0;
		if(timer == null) {
			timer = new Timer();
			timer.schedule(new RepaintTask(this),1000/20,timerPeriod);
		}		
	}
			
	protected final void paint(Graphics g)
	{
		if(!imagesUnloaded) {
			g.setColor(255,255,255);
			g.fillRect(0,0,getWidth(),getHeight());
					
			if(ImageUtils.notBlocked) g.drawImage(backgroundImage,ImageUtils.screenWidth/2,ImageUtils.screenHeight/2,Graphics.HCENTER|Graphics.VCENTER);
			if(ImageUtils.notBlocked) {
				if(screenState == MENU_STATE){
					// The selected button is drawn large in the centre of the screen.
					int startX = (ImageUtils.screenWidth-iconsSprite.getWidth())/2;
					int startY = (ImageUtils.screenHeight-iconsSprite.getHeight())/2;
					
					int smallStartY = (ImageUtils.screenHeight-smallIconsSprite.getHeight())/2;
					// The gap between icons is 1% of the screen width.
					int smallStartX = (int)(ImageUtils.screenWidth*0.01);
					
					for(int i = firstIndex; i<=privacyIndex; i++) {
						if(buttonSelected[i]) {
							if(i == moreGamesIndex && !MoreGames.available) iconsSprite.setFrame(i+4);
							else iconsSprite.setFrame(i);
							iconsSprite.setPosition(startX, startY);
							iconsSprite.paint(g);
						}
						else {									
							if(i == moreGamesIndex && !MoreGames.available) smallIconsSprite.setFrame(i+4);
							else smallIconsSprite.setFrame(i);

							// index is the distance from the selected button. With selectedIndex
							// 2, button 1 (index 1) sits at startX-w-gap. Button 3 (index -1) sits
							// at startX+bigWidth+gap, just right of the large icon.
							int index = selectedIndex-i;
							if(index < 0) smallIconsSprite.setPosition(startX-(index+1)*smallIconsSprite.getWidth()+iconsSprite.getWidth()-index*smallStartX, smallStartY);
							else smallIconsSprite.setPosition(startX-index*smallIconsSprite.getWidth()-index*smallStartX, smallStartY);
							smallIconsSprite.paint(g);
						}
					}
					
					// The arrows sit in the bottom corners just above the bottom ad. Frame 1 shows
					// the pressed state, and the left arrow is the mirrored right arrow.
					if(Midlet.TouchPad) {
						if(touchDirection == 2) directionSprite.setFrame(1);
						else directionSprite.setFrame(0);
						directionSprite.setTransform(Sprite.TRANS_NONE);
						directionSprite.setPosition(ImageUtils.screenWidth - directionSprite.getWidth(), ImageUtils.screenHeight-Midlet.AdHeight-directionSprite.getHeight());
						directionSprite.paint(g);				
						
						if(touchDirection == 1) directionSprite.setFrame(1);
						else directionSprite.setFrame(0);
						directionSprite.setTransform(Sprite.TRANS_MIRROR);
						directionSprite.setPosition(0,ImageUtils.screenHeight-Midlet.AdHeight-directionSprite.getHeight());
						directionSprite.paint(g);
					}
					
					midlet.ShowAd(g,0);
					midlet.ShowAd(g,2);
					
					// The highlight for a selected ad row is drawn against the inner edge of that
					// ad strip.
					if(rowSelected[0]) g.drawImage(midlet.adSelected,ImageUtils.screenWidth/2,Midlet.AdHeight,Graphics.BOTTOM|Graphics.HCENTER);
					
					if(rowSelected[adRow]) g.drawImage(midlet.adSelected,ImageUtils.screenWidth/2,ImageUtils.screenHeight-Midlet.AdHeight,Graphics.TOP|Graphics.HCENTER);
				}
				
				if(screenState == HELP_STATE) {
					// the help image is drawn twice, one below the other, and scrolls up one pixel per frame
					g.drawImage(helpPanel.helpImage,0,helpPanel.scrollOffset,0);
					g.drawImage(helpPanel.helpImage,0,helpPanel.helpImage.getHeight()+helpPanel.scrollOffset,0);
					// The second copy fills the gap below the first. The offset resets after one
					// screen height, so the scroll loops.
					if(helpPanel.scrollOffset <= -ImageUtils.screenHeight) helpPanel.scrollOffset = 0;
					else helpPanel.scrollOffset--;
				}
			} else {
				g.setColor(0,0,0);
				g.fillRect(0,0,getWidth(),getHeight());
				g.drawImage(ImageUtils.flipImage,ImageUtils.screenWidth/2,ImageUtils.screenHeight/2,Graphics.HCENTER|Graphics.VCENTER);
			}
		}
	}
	
	// Device key codes: -1 up, -2 down, -3 left, -4 right, -5 select, -7 soft key
	protected final void keyPressed(int keyCode)
	{				
		if(ImageUtils.notBlocked) {
			if(screenState == MENU_STATE) {
				switch (keyCode) {
				case -7:
					break;
				case -4:
					touchDirection = 2;
					break;
				case -3:
					touchDirection = 1;
					break;
				case -2:
					break;
				case -1:
					break;
				}
			}
		}
	}
	
	/**
	 * Acts on release; in help state any key goes to the help panel. selectedIndex is printed
	 * after every release.
	 */
	protected final void keyReleased(int keyCode)
	{
		if(ImageUtils.notBlocked) {
			if(screenState == MENU_STATE){
				switch (keyCode) {
				case -1:
					selectRow(upRow);
					break;
				case -2:
					selectRow(downRow);
					break;
				case -5:
					activateSelected();
					break;
				case -3:
					moveLeft();
					break;
				case -4:
					moveRight();
					break;
				}			
			} else if(screenState == HELP_STATE) {
				helpPanel.onKeyReleased();
			}
		}
		
		System.out.println(selectedIndex);
	}
	
	/**
	 * The first matching branch wins, so a selected ad row clicks the ad whatever button is
	 * selected. A link that cannot open is ignored without a message.
	 */
	private void activateSelected()
	{
		if(rowSelected[0]){
			midlet.ClickAd();
		}
		else if(rowSelected[actionRow] && buttonSelected[startIndex]) {
			midlet.Display_Canvas_MemoryCleaner(3);
		}
		else if(rowSelected[actionRow] && buttonSelected[helpIndex]) {
			screenState = HELP_STATE;
			// The state changes before the billboard call, so the help screen is current when it
			// shows.
			midlet.showMidBillboard();
		}
		else if(rowSelected[actionRow] && buttonSelected[exitIndex]) {
			midlet.exitApp();
		}
		else if(rowSelected[actionRow] && buttonSelected[moreGamesIndex]) {
			MoreGames.open();
		}
		else if(rowSelected[actionRow] && buttonSelected[facebookIndex]) {
			try{	
				midlet.platformRequest("https://facebook-page.example/studio");
			}catch(ConnectionNotFoundException error){}
		}
		
		
		else if(rowSelected[actionRow] && buttonSelected[twitterIndex]) {
			try {	
				midlet.platformRequest("https://twitter-page.example/studio");
			}catch(ConnectionNotFoundException error){}
		}
		
		else if(rowSelected[actionRow] && buttonSelected[privacyIndex]) {
			try {	
				midlet.platformRequest("http://www.studio.example/privacy-policy.html");
			}catch(ConnectionNotFoundException error){}
		}
		
		else if(rowSelected[adRow]) {
			midlet.ClickAd();
		}
	}
	
	/**
	 * Resets touchDirection so the arrow is drawn unpressed again.
	 */
	private void moveLeft()
	{
		shiftSelection(leftMove);
		touchDirection = 0;
	}
	
	private void moveRight()
	{
		shiftSelection(rightMove);
		touchDirection = 0;
	}
	
	/**
	 * The hit areas match where paint draws the arrows. Touches outside them leave touchDirection
	 * alone. refresh runs even when the screen is blocked.
	 */
	protected final void pointerPressed(int x, int y)
	{
		if(ImageUtils.notBlocked) {
			if(screenState == MENU_STATE){
				if(x < directionSprite.getWidth() && y > ImageUtils.screenHeight-Midlet.AdHeight-directionSprite.getHeight()) {
					touchDirection = 1;
				} else if(x > ImageUtils.screenWidth-directionSprite.getWidth() && y > ImageUtils.screenHeight-Midlet.AdHeight-directionSprite.getHeight()) {
					touchDirection = 2;
				} else if(x > (ImageUtils.screenWidth-iconsSprite.getWidth())/2) {
					iconsSprite.getWidth();
				}
			} 
		}
		
		refresh();
	}
	
	/**
	 * Taps in either ad strip click the ad. The arrows move the selection, and a tap within the
	 * large icon's horizontal span activates it. Here refresh runs only when not blocked.
	 */
	protected final void pointerReleased(int x, int y)
	{						
		if(ImageUtils.notBlocked) {
			if(screenState == MENU_STATE) {
				if(y < Midlet.AdHeight){
					midlet.ClickAd();
				} else if(y > ImageUtils.screenHeight-Midlet.AdHeight){
					midlet.ClickAd();
				} else {
					if(x < directionSprite.getWidth() && y > ImageUtils.screenHeight-Midlet.AdHeight-directionSprite.getHeight()) {
						moveLeft();
					} else if(x > ImageUtils.screenWidth-directionSprite.getWidth() && y > ImageUtils.screenHeight-Midlet.AdHeight-directionSprite.getHeight()) {
						moveRight();
					} else if(x > (ImageUtils.screenWidth-iconsSprite.getWidth())/2 && x < (ImageUtils.screenWidth+iconsSprite.getWidth())/2) {
						activateSelected();
					}
				}
			} else if(screenState == HELP_STATE) {		
				helpPanel.onPointerReleased();
			}
			refresh();
		}

	}
	
	protected final void hideNotify()
	{
		super.hideNotify();
	}
	
	/**
	 * Leaves the help screen for the menu buttons.
	 */
	public final void returnToMenu()
	{
		screenState = MENU_STATE;
	}
	
	/**
	 * serviceRepaints makes paint finish before this returns, and the timer thread and the pointer
	 * handlers both call it.
	 */
	public final void refresh()
	{
		repaint();
		serviceRepaints();
	}	
}
