/*
 * Draws and drives the play screen: a game area between a top and a bottom ad band, with back and
 * pause buttons in the bottom corners and overlays for intro, pause, game over and level complete.
 * The static screenState picks what paint draws and how keys and touches act. The handlers move it
 * through intro (2), dismissed intro (4), running (1), paused (0) and game over (3). A three-slot
 * selection picks the top ad, the game or the bottom ad, and moving it onto an ad pauses play.
 * Images are scaled to the canvas size taken in the constructor, and a later size change blocks
 * painting and input through the ready flag.
 */
package com.evdavel.essentials;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.AdLoader;
import unnamed.GameWorld;
import unnamed.ImageUtils;

/* Selection: the top and bottom items are ads,
 * the middle item is the game itself.
 */
public final class GameScreen
        extends Canvas {

    /**
     * These start from the shared ImageUtils size, and the constructor then overwrites both with
     * the full-screen canvas size.
     */
    private int screenHeight = ImageUtils.screenHeight;
    private int screenWidth = ImageUtils.screenWidth;
    public Midlet midlet;
    private Image backgroundImage;
    private Image gameOverImage;
    private Image pauseImage;
    private Image levelImage;
    private Image introImage;
    //state control
    public static int screenState = 2; //0-paused, 1-running, 2-intro, 3-gameover, 4-intro dismissed, 5-levelComplete
    /**
     * Slot positions in selectedItems: 0 is the top ad, 1 the game, 2 the bottom ad; moveSelection
     * depends on them running from 0 with no gaps.
     */
    private int topIndex;
    private int middleIndex;
    private int bottomIndex;
    /**
     * Direction values passed to moveSelection; they are not key codes.
     */
    private int upKeyIndex;
    private int downKeyIndex;
    /**
     * One flag per slot; selectOnly leaves exactly one set, and moveSelection keeps whatever count
     * it finds.
     */
    private boolean[] selectedItems;
    /**
     * Only mode 1 (game) and mode 3 (a sound on key or pointer press) are handled here; startGame
     * resets it to 1.
     */
    public static int screenMode = 1;
    /**
     * Shorter and longer canvas sides, so overlay sizes come out the same in portrait and
     * landscape.
     */
    private int shortSide;
    private int longSide;
    private GameWorld gameField;
    /**
     * False while the canvas differs from the scaled size; paint and the key and pointer handlers
     * then return at once.
     */
    private boolean ready;
    private Image pauseButtonImage;

    /**
     * Builds the game world and loads images, so it must run after Midlet.AdHeight is set, because
     * the pause button is scaled to that height.
     */
    GameScreen(Midlet midlet) {
        Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        //Screen Items Index
        topIndex = 0;
        middleIndex = 1;
        bottomIndex = 2;
        // KeyStates
        upKeyIndex = 1;
        downKeyIndex = 2;
        //Screen Items Controller
        selectedItems = new boolean[bottomIndex + 1];
        //Set FullScreen Mode
        setFullScreenMode(true);
        //Get All required elements
        this.midlet = midlet;
        //Reset Ready state
        this.ready = true;

        // Writes the real full-screen size back into ImageUtils, so later code reading ImageUtils
        // sees the canvas size.
        ImageUtils.screenWidth = this.screenWidth = getWidth();
        ImageUtils.screenHeight = this.screenHeight = getHeight();

        // Example: 240x320 gives shortSide 240 and longSide 320, and 320x240 gives the same pair.
        if (screenWidth < screenHeight) {
            this.shortSide = screenWidth;
            this.longSide = screenHeight;
        } else {
            this.shortSide = screenHeight;
            this.longSide = screenWidth;
        }
        if (ImageUtils.screenHeight < 220) {
            f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        } else {
            f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
        }
        // The world gets this screen before images load, and loadImages runs last so the selection
        // starts on the game.
        gameField = new GameWorld(this);
        loadImages();
    }

    /**
     * Moves the single selected slot one step up or down, wrapping at the ends. Example: from the
     * game (1), up selects the top ad (0), and up again wraps to the bottom ad (2); down from 2
     * wraps to 0. Any other keyState changes nothing.
     */
    private void moveSelection(int keyState) {
        if (keyState == upKeyIndex) {

            // Scanning top to bottom works because the newly selected slot i-1 is already behind
            // the loop, so it is not moved again.
            for (int i = 0; i <= bottomIndex; i++) {

                if (selectedItems[i] == true) {   //Find Selected Item
                    selectedItems[i] = false;      //make it Unselectd
                    if (i != 0) {                    //if selected is not Top Item
                        selectedItems[i - 1] = true;  //select the item above
                    } else {
                        // Ends the loop, so the bottom slot just selected by the wrap is not found
                        // and moved a second time.
                        i = bottomIndex + 1;
                        selectedItems[bottomIndex] = true;
                    }
                } else {
                    selectedItems[i] = false;
                }
            }
        }
        if (keyState == downKeyIndex) {
            // Scans bottom to top, so the slot i+1 just selected lies behind the loop.
            for (int i = bottomIndex; i >= 0; i--) {

                if (selectedItems[i] == true) {     //Find Selected Item
                    selectedItems[i] = false;        //make it Unselectd
                    if (i != bottomIndex) {
                        selectedItems[i + 1] = true;    //select the item below
                    } else {
                        // Ends the loop after wrapping to the top slot, so that slot is not moved
                        // again.
                        i = -1;
                        selectedItems[0] = true;
                    }
                } else {
                    selectedItems[i] = false;
                }
            }
        }
    }

    /**
     * Clears every slot except index; an index outside 0..2 leaves nothing selected.
     */
    private void selectOnly(int index) {
        for (int j = 0; j < selectedItems.length; j++) {
            if (j == index) {
                selectedItems[j] = true;
            } else {
                selectedItems[j] = false;
            }
        }
    }

    /**
     * Any change from the size the images were scaled to turns painting and input off and pauses
     * the game. Only a return to the original size turns them back on.
     */
    protected final void sizeChanged(int w, int h) {
        // pauseGame also stops the music, and a return to the original size does not resume play:
        // state stays 0 until the player resumes.
        if ((w != this.screenWidth) || (h != this.screenHeight)) {
            this.ready = false;
            pauseGame();
        } else {
            this.ready = true;
        }
    }

    /**
     * Loads each image from the resources, scales it to the current screen, and resets the
     * selection to the game. Each load has its own try, so a missing resource leaves only that
     * field null. The intro and the pause button share one try, so an intro failure also skips the
     * button.
     */
    public final void loadImages() {
        selectOnly(middleIndex);
        try {
            this.backgroundImage = ImageUtils.scaleImage(Image.createImage("/images/game/bg1.png"), this.screenWidth, this.screenHeight);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        try {
            // Overlays take five-sixths of the short side by five-sixteenths of the long side; on
            // 240x320 that is 200x100 pixels.
            this.gameOverImage = ImageUtils.scaleImage(Image.createImage("/images/game/gameover.png"), (int) (this.shortSide * 0.8333333333333334), (int) (this.longSide * 0.3125));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            this.pauseImage = ImageUtils.scaleImage(Image.createImage("/images/game/pause.png"), (int) (this.shortSide * 0.8333333333333334), (int) (this.longSide * 0.3125));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            this.levelImage = ImageUtils.scaleImage(Image.createImage("/images/game/level.png"), (int) (this.shortSide * 0.8333333333333334), (int) (this.longSide * 0.3125));
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }

        try {
            this.introImage = ImageUtils.scaleImage(Image.createImage("/images/game/intro.png"), this.screenWidth, this.screenHeight);
            // A square with the ad band's height, the same size Midlet scales the back button to.
            this.pauseButtonImage = ImageUtils.scaleImage(Image.createImage("/images/game/common_material/pause.png"), Midlet.AdHeight, Midlet.AdHeight);
        } catch (Exception ex2) {
            System.out.println("DRAW ALL ERROR");
        }
    }

    /**
     * Drops the references so the images can be collected; loadImages must run again before this
     * screen paints.
     */
    public final void releaseImages() {
        this.pauseButtonImage = null;
        this.backgroundImage = null;
        this.gameOverImage = null;
        this.pauseImage = null;
        this.levelImage = null;
        this.introImage = null;
        System.out.println("DUMPED GAME IMAGES");
    }

    /**
     * Returns to the intro (state 2) in game mode and resets the world, so the next key or touch
     * dismisses the intro.
     */
    public final void startGame() {
        screenState = 2;
        screenMode = 1;
        gameField.resetGame();
    }

    /**
     * Draws in layers: the background, then either the intro alone or the game field, ad bands,
     * selection strip, buttons and at most one state overlay.
     */
    protected final void paint(Graphics g) {
        if (!ready) {
            return;   // Screen size has changed
        }
        //Draw background image
        g.drawImage(this.backgroundImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

        if (screenMode == 1) {
            if (screenState == 2) {
                //Draw introImage
                g.drawImage(this.introImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            } else {

                //Draw gameField
                gameField.render(g);

                //Draw top button Ad
                if (AdLoader.adImage != null) {
                    // The loaded ad is used when present, otherwise the in-house banner; anchored
                    // by its bottom edge at AdHeight, it fills the top band from 0 to AdHeight.
                    g.drawImage(AdLoader.adImage, 0, Midlet.AdHeight, Graphics.LEFT | Graphics.BOTTOM);
                } else {
                    g.drawImage(midlet.inHouseAd, 0, Midlet.AdHeight, Graphics.LEFT | Graphics.BOTTOM);
                }
                //Draw bottom button Ad
                if (AdLoader.adImage != null) {
                    // Anchored by its top edge at screenHeight - AdHeight, so the bottom band ends
                    // at the screen edge; with height 320 and AdHeight 32 it spans 288 to 320.
                    g.drawImage(AdLoader.adImage, 0, this.screenHeight - Midlet.AdHeight, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawImage(midlet.inHouseAd, 0, this.screenHeight - Midlet.AdHeight, Graphics.LEFT | Graphics.TOP);
                }

                //draw selection region
                if (this.selectedItems[topIndex]) {
                    // adSelected is a strip ExtraAdSpace pixels high, so it marks the edge of the
                    // selected ad that faces the game; nothing is drawn when the game is selected.
                    g.drawImage(midlet.adSelected, 0, Midlet.AdHeight, Graphics.LEFT | Graphics.BOTTOM);
                } else if (this.selectedItems[bottomIndex]) {
                    g.drawImage(midlet.adSelected, 0, this.screenHeight - Midlet.AdHeight, Graphics.LEFT | Graphics.TOP);
                }
                //Draw Buttons
                g.drawImage(midlet.backButton, this.screenWidth, this.screenHeight - midlet.backButton.getHeight(), Graphics.RIGHT | Graphics.TOP);
                // The pause button is placed at the back button's height, so both sit in the
                // bottom corners over the bottom ad band.
                g.drawImage(this.pauseButtonImage, 0, this.screenHeight - midlet.backButton.getHeight(), Graphics.LEFT | Graphics.TOP);
                if (screenState == 3) {
                    //game over event
                    g.drawImage(this.gameOverImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                    g.setColor(0, 0, 0);
                    // The hint starts just under the centred overlay, half the overlay's height
                    // below the screen centre.
                    g.drawString("Ok/Touch to restart", this.screenWidth / 2, this.screenHeight / 2 + this.gameOverImage.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
                }
                if (screenState == 0) {
                    //pause event
                    g.drawImage(this.pauseImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                }
                if (screenState == 5) {
                    //level complete
                    g.drawImage(this.levelImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

                }
            }
        }
    }

    /**
     * State 0 is shown as the pause overlay, and resumeOrPause turns it back into running.
     */
    private void pauseGame() {
        // The sound passed as 2 is stopped here and started again by resumeGame.
        screenState = 0;
        midlet.sound.stopMusic(2);
    }

    /**
     * Resumes play: sets state 1 (running) and puts the selection back on the game.
     */
    public final void resumeGame() {
        // Selecting the game matters because the up and down handlers pause again whenever an ad
        // slot is selected.
        selectOnly(middleIndex);
        screenState = 1;
        midlet.sound.playSound(2);
    }

    /**
     * A press on the intro only dismisses it (2 to 4), and the next press resumes play. Only after
     * that do the soft keys, arrows and fire act. Codes not listed in the switch are ignored.
     */
    public final void keyPressed(int keyCode) {
        if (!ready) {
            return;
        }
        if (screenMode == 1) {
            if (screenState == 2) {
                screenState = 4;
                return;
            } else if (screenState == 4) {
                resumeGame();
                return;
            } else {
                switch (keyCode) {
                    case -6: //left soft key
                        resumeOrPause();
                        break;
                    case -7: //right soft key
                        returnToMenu();
                        return;
                    case -1: {
                        //up
                        if (screenState == 3) {
                            if (selectedItems[topIndex] || selectedItems[bottomIndex]) {
                                gameField.handleGameOverKey();
                            }
                            if (selectedItems[middleIndex]) {
                                gameField.handleGameOverKey();
                            }
                        } else {
                            // Moving onto an ad pauses and moving back to the game resumes, so the
                            // selection also works as a pause control.
                            moveSelection(upKeyIndex);
                            if (selectedItems[topIndex] || selectedItems[bottomIndex]) {
                                pauseGame();
                            }
                            if (selectedItems[middleIndex]) {
                                resumeGame();
                            }
                        }
                    }
                    break;
                    case -2: {
                        //down
                        if (screenState == 3) {
                            if (selectedItems[topIndex] || selectedItems[bottomIndex]) {
                                gameField.handleGameOverKey();
                            }
                            if (selectedItems[middleIndex]) {
                                gameField.handleGameOverKey();
                            }
                        } else {
                            moveSelection(downKeyIndex);
                            if (selectedItems[topIndex] || selectedItems[bottomIndex]) {
                                pauseGame();
                            }
                            if (selectedItems[middleIndex]) {
                                resumeGame();
                            }
                        }
                    }
                    break;
                    case -5: {
                        //Fire
                        midlet.sound.vibrate(20);
                        if (selectedItems[topIndex]) {
                            midlet.ClickAd();
                            pauseGame();
                            return;
                        }
                        if (selectedItems[bottomIndex]) {
                            midlet.ClickAd();
                            pauseGame();
                            return;
                        }
                        if (selectedItems[middleIndex]) {
                            if (screenState == 4) {
                                resumeGame();
                                return;
                            }
                            if (screenState == 3) {
                                // startGame goes back to the intro first, and showMidBillboard
                                // records this screen as the one to return to after the
                                // full-screen ad.
                                startGame();
                                midlet.showMidBillboard();
                                return;
                            }
                            resumeGame();
                            return;
                        }
                    }
                    break;
                    case -3: {
                        //Left
                        if (screenState == 1) {
                            gameField.moveLeft();
                        }
                        return;
                    }
                    case -4: {
                        //Right
                        if (screenState == 1) {
                            gameField.moveRight();
                        }
                    }
                break;

                default:
                    return;
                }
            }

        } else if (screenMode == 3) {
            midlet.sound.playSound(1);
        }
    }

    /**
     * After a key is released during play, the player is set to stand, so each left or right press
     * is followed by stand().
     */
    public final void keyReleased(int keyCode) {
        if (!ready) {
            return;
        }
        if (screenMode == 1) {
            if (screenState == 1) {
                gameField.player.stand();
            }
        }
    }

    /**
     * Used by the left soft key and the pause button. Paused resumes, game over is left alone, and
     * any other state pauses.
     */
    private void resumeOrPause() {
        if (screenState == 0) {
            resumeGame();
            return;   //Resume
        }
        if (screenState != 3) {
            pauseGame();    //Pause, but not a game that is over
        }
    }

    /**
     * Touch acts only while running. The bottom-right corner goes to the menu and the bottom-left
     * pause button toggles pause; these corner checks come first. Any other touch picks a slot by
     * its row and is then passed to keyPressed as fire. Example with height 320 and AdHeight 32: y
     * 10 selects the top ad, y 300 the bottom ad, y 150 the game.
     */
    public final void pointerPressed(int x, int y) {
        if (!ready) {
            return;
        }
        midlet.sound.vibrate(20);
        if (screenMode == 1) {
            if (screenState == 1) {
                if (x > this.screenWidth - midlet.backButton.getWidth() && y > this.screenHeight - midlet.backButton.getHeight()) {
                    returnToMenu();
                    return;
                } else if (x < pauseButtonImage.getWidth() && y > this.screenHeight - midlet.backButton.getHeight()) {
                    resumeOrPause();
                    return;
                } else {
                    if (y < Midlet.AdHeight) {
                        selectOnly(topIndex);
                    } else if (y >= this.screenHeight - Midlet.AdHeight) {
                        selectOnly(bottomIndex);
                    } else {
                        selectOnly(middleIndex);
                        // A touch in the game band also steers: right of centre moves right and
                        // left of centre moves left, while the exact centre column does neither.
                        if (x > this.screenWidth / 2) {
                            gameField.moveRight();
                        } else //left
                        if (x < this.screenWidth / 2) {
                            gameField.moveLeft();
                        }
                    }
                    // On the game slot, fire resumes, which keeps play running; on an ad slot it
                    // opens the link and pauses.
                    keyPressed(-5); //simulating fire button
                }
            }
        } else if (screenMode == 3) {
            midlet.sound.playSound(1);
        }
    }

    /**
     * On the intro, the first release dismisses it and the next one resumes. While running, a
     * release in the game band makes the player stand. After game over, a release in the game band
     * restarts through Display_Canvas_Game, and while paused it resumes play.
     */
    public final void pointerReleased(int x, int y) {
        if (!ready) {
            return;
        }
        if (screenMode == 1) {
            if (screenState == 2) {
                screenState = 4;
            } else if (screenState == 4) {
                resumeGame();
                //Touch pad area
                if (y > Midlet.AdHeight && y < this.screenHeight - Midlet.AdHeight) {
                    gameField.player.stand();
                    return;
                }
                if (x > this.screenWidth - midlet.backButton.getWidth() && y > this.screenHeight - midlet.backButton.getHeight()) {
                    returnToMenu();
                    return;
                }
            } else if (screenState == 1) {
                //Touch pad area
                if (y > Midlet.AdHeight && y < this.screenHeight - Midlet.AdHeight) {
                    gameField.player.stand();
                    return;
                }
                if (x > this.screenWidth - midlet.backButton.getWidth() && y > this.screenHeight - midlet.backButton.getHeight()) {
                    returnToMenu();
                    return;
                }
            } else if (screenState == 3) {
                //Touch Pad For Restart
                if (x > this.screenWidth - midlet.backButton.getWidth() && y > this.screenHeight - midlet.backButton.getHeight()) {
                    returnToMenu();
                }
                if (x < this.screenWidth && y < this.screenHeight - Midlet.AdHeight && y > Midlet.AdHeight) {
                    midlet.Display_Canvas_Game();
                    return;
                }
            } else if (screenState == 0 && (x < this.screenWidth && y < this.screenHeight - Midlet.AdHeight && y > Midlet.AdHeight)) {
                resumeGame();
            }
        }
    }

    protected final void pointerDragged(int x, int y) {
    }

    /**
     * Sets the intro state first, so the next entry into the game starts there. Then it hands over
     * to the memory cleaner with id 2, the value of MENU_SCREEN.
     */
    private void returnToMenu() {
        screenState = 2;
        midlet.Display_Canvas_MemoryCleaner(2);
    }

    /**
     * Losing the screen stops the music and pauses a game in play; the intro and game over stay.
     */
    protected final void hideNotify() {
        super.hideNotify();
        if (screenState == 1 || screenState == 5) {
            pauseGame();
        } else {
            midlet.sound.stopMusic(2);
        }
    }
}
