/*
 * Entry point that owns the shared screens, sound player, ad objects and common images, and
 * switches the display between screens. startApp only creates the full-screen ad manager.
 * constructorMainApp builds the modules and images, and startMainApp then shows the screen in
 * CURRENT_SCREEN and starts the repeating app timer, so the build step must come first. The
 * Display_Canvas_ methods record CURRENT_SCREEN, which showMidBillboard reads so resumeMainApp can
 * return to that screen after a full-screen ad.
 */
package com.evdavel.essentials;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import lib.AdLoader;
import lib.AdManager;
import unnamed.AppTimerTask;
import unnamed.ImageUtils;
import unnamed.MainApp;
import unnamed.MemoryCleaner;
import unnamed.SoundPlayer;

public class Midlet extends MIDlet implements MainApp {

    public static final int First_AD = 1;
    public static final int Second_AD = 2;
    public static int AD_STATE = 1;
    private Timer appTimer;
    /**
     * Period in milliseconds of the app timer started in startMainApp.
     */
    public static int AppTimerSpeed = 50;
    /**
     * Replaced by 10% of the screen height in setupAdLayout; GameScreen uses it for the ad bands
     * and button sizes.
     */
    public static int AdHeight = 35;
    /**
     * Height in pixels of the selection strip image.
     */
    public static int ExtraAdSpace = 5;
    public Displayable DisplayableMidWrapper;

    public static boolean logic = true;

    public static final int PREMENU_SCREEN = 1;
    public static final int MENU_SCREEN = 2;
    public static final int GAME_SCREEN = 3;
    public static final int LEVEL_SCREEN = 4;
    public static final int MODE_SCREEN = 5;
    public static final int MEMORYCLEANER_SCREEN = 6;
    /**
     * Starts at the memory cleaner, so the first startMainApp calls
     * Display_Canvas_MemoryCleaner(1).
     */
    public static int CURRENT_SCREEN = MEMORYCLEANER_SCREEN;

    //Application Modules
    public AppTimerTask timeRate;
    public PreMenuCanvas cpm;
    public MenuCanvas cm;
    public GameScreen cg;
    public MemoryCleaner memoryCleaner;
    public SoundPlayer sound;
    //Application Assets
    public Image inHouseAd;
    public Image backButton;
    public Image adSelected;
    public Image I_Logo;
    public Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * Set by the splash screen: true when a touch left it, false when the fire key did.
     */
    public static boolean TouchPad = false;
    public AdLoader bannerAd;
    public AdManager fullScreenAd;
    //Ads
    public static String storeUrl = "http://store.example/publisher/example-studio/";
    private String bannerAdId = "YOUR_BANNER_AD_ID";
    private String fullScreenAdId = "YOUR_FULLSCREEN_AD_ID";

    public Midlet() {
    }

    public void beginApp() {
    }

    /**
     * Example: a 320-high screen gives AdHeight 32. It needs ImageUtils.screenHeight to be set
     * first, which the PreMenuCanvas constructor does.
     */
    private static void setupAdLayout() {
        AdHeight = (int) (ImageUtils.screenHeight * 0.1);
        ExtraAdSpace = 5;
        ImageUtils.notBlocked = true;
    }

    public void startApp() {
        //call the constructor of advertisement 
        fullScreenAd = new AdManager(this, fullScreenAdId);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void Display_Canvas_PreMenu() {
        CURRENT_SCREEN = PREMENU_SCREEN;
        // The splash timer is created once and kept, so coming back to this screen does not start
        // a second one.
        if (cpm.repaintTimer == null) {
            cpm.repaintTimer = new Timer();
            cpm.repaintTimer.schedule(new SplashRepaintTask(cpm), 50, cpm.frameDelay);
        }
        Display.getDisplay(this).setCurrent(cpm);
    }

    public void Display_Canvas_MemoryCleaner(int id_screen) {
        CURRENT_SCREEN = MEMORYCLEANER_SCREEN;
        // The cleaner's timer starts before the cleaner is shown, and loadScreen runs afterwards
        // with the id passed through.
        memoryCleaner.startTimer();
        Display.getDisplay(this).setCurrent(memoryCleaner);
        memoryCleaner.loadScreen(id_screen);
    }

    public void Display_Canvas_Menu() {
        CURRENT_SCREEN = MENU_SCREEN;
        cm.start();
        Display.getDisplay(this).setCurrent(cm);
    }

    public void Display_Canvas_Game() {
        CURRENT_SCREEN = GAME_SCREEN;
        // startGame resets to the intro, so showing the game this way always starts there;
        // ResumeGame switches back without a reset.
        cg.startGame();
        Display.getDisplay(this).setCurrent(cg);
    }

    public void ResumeMenu() {
        Display.getDisplay(this).setCurrent(cm);
    }

    public void ResumeLoading() {
        Display.getDisplay(this).setCurrent(memoryCleaner);
    }

    public void ResumeGame() {
        Display.getDisplay(this).setCurrent(cg);
    }

    /**
     * i picks the place: 0 the top band, 1 the screen centre, 2 the bottom band, and other values
     * draw nothing. The loaded ad is used over the in-house image.
     */
    public void ShowAd(Graphics g, int i) {
        if (AdLoader.adImage != null) {

            if (i == 0) {
                g.drawImage(AdLoader.adImage, ImageUtils.screenWidth / 2, AdHeight, Graphics.HCENTER | Graphics.BOTTOM);
            } else if (i == 1) {
                g.drawImage(AdLoader.adImage, ImageUtils.screenWidth / 2, ImageUtils.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            } else if (i == 2) {
                g.drawImage(AdLoader.adImage, ImageUtils.screenWidth / 2, ImageUtils.screenHeight - AdHeight, Graphics.HCENTER | Graphics.TOP);
            }
        } else {
            if (i == 0) {
                g.drawImage(inHouseAd, ImageUtils.screenWidth / 2, AdHeight, Graphics.HCENTER | Graphics.BOTTOM);
            } else if (i == 1) {
                g.drawImage(inHouseAd, ImageUtils.screenWidth / 2, ImageUtils.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            } else if (i == 2) {
                g.drawImage(inHouseAd, ImageUtils.screenWidth / 2, ImageUtils.screenHeight - AdHeight, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    public void ClickAd() {
        bannerAd.openLink(storeUrl);
    }

    /**
     * Order matters. The PreMenuCanvas constructor records the screen size, setupAdLayout derives
     * AdHeight from it, and GameScreen then scales its pause button to that height.
     */
    public void constructorMainApp() {
        //call the constructor of advertisement 
        bannerAd = new AdLoader(this, bannerAdId);

        cpm = new PreMenuCanvas(this);
        cm = new MenuCanvas(this);
        setupAdLayout();
        cg = new GameScreen(this);
        sound = new SoundPlayer(this);
        memoryCleaner = new MemoryCleaner(this);

        //GET APP Images
        try {
            this.inHouseAd = ImageUtils.scaleImage(Image.createImage("/images/essentials/inHouseAd.png"), ImageUtils.screenWidth, AdHeight);
            this.backButton = ImageUtils.scaleImage(Image.createImage("/images/essentials/back.png"), AdHeight, AdHeight);
            this.adSelected = ImageUtils.scaleImage(Image.createImage("/images/essentials/adSelected.png"), ImageUtils.screenWidth, ExtraAdSpace);
            // The logo is 30% of the screen width tall; portrait 240x320 gives 240x72, and in
            // landscape its width is the screen height.
            if (ImageUtils.screenWidth < ImageUtils.screenHeight) {
                this.I_Logo = ImageUtils.scaleImage(Image.createImage("/images/essentials/logo.png"), ImageUtils.screenWidth, (int) (ImageUtils.screenWidth * .3));
            } else {
                this.I_Logo = ImageUtils.scaleImage(Image.createImage("/images/essentials/logo.png"), ImageUtils.screenHeight, (int) (ImageUtils.screenWidth * .3));
            }
        } catch (IOException ex) {
            System.out.println("MidLET GET IMAGES ERROR");
        }

        ImageUtils.loadFlipImage();
    }

    public void startMainApp() {
        AD_STATE = First_AD;
        setupAdLayout();



        if (Midlet.CURRENT_SCREEN == Midlet.PREMENU_SCREEN) {
            Display_Canvas_PreMenu();
        } else if (Midlet.CURRENT_SCREEN == Midlet.MENU_SCREEN) {
            Display_Canvas_Menu();
        } else if (Midlet.CURRENT_SCREEN == Midlet.GAME_SCREEN) {
            Display_Canvas_Game();
        } else if (Midlet.CURRENT_SCREEN == Midlet.MEMORYCLEANER_SCREEN) {
            Display_Canvas_MemoryCleaner(1);
        }

        // Started only once, so later startMainApp calls keep the running timer.
        if (appTimer == null) {
            appTimer = new Timer();
            appTimer.schedule(new AppTimerTask(this, cg), 10, AppTimerSpeed);
        }
    }

    /**
     * Records which screen was current, so resumeMainApp can hand it back to the ad manager after
     * the ad.
     */
    public void showMidBillboard() {
        if (Midlet.CURRENT_SCREEN == Midlet.MENU_SCREEN) {
            DisplayableMidWrapper = this.cm;
        } else if (Midlet.CURRENT_SCREEN == Midlet.GAME_SCREEN) {
            DisplayableMidWrapper = this.cg;
        } else if (Midlet.CURRENT_SCREEN == Midlet.PREMENU_SCREEN) {
            DisplayableMidWrapper = this.cpm;
        } else if (Midlet.CURRENT_SCREEN == Midlet.MEMORYCLEANER_SCREEN) {
            DisplayableMidWrapper = this.memoryCleaner;
        }
        fullScreenAd.showMidAd();
    }

    public void exitApp() {
        fullScreenAd.showEndAd();
    }

    public void resumeMainApp() {
        fullScreenAd.showDisplayable(DisplayableMidWrapper);
    }
}
