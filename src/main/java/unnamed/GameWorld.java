package unnamed;

import com.evdavel.essentials.GameScreen;
import com.evdavel.essentials.Midlet;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Controls the world rendering for the game
 */
public final class GameWorld
{

  private int sceneHeight = ImageUtils.screenHeight; // dimensions within which the scene is drawn & game elements are placed
  private int sceneWidth  = ImageUtils.screenWidth;
  private int scale;

  int tickPeriod=80;

  private static int score;

  private static int highScore;
  public  static int baseX=0;
  public static int baseY;
  public static int midY;


  public  int boostY=18; // scroll speed after catching the bonus sprite
  public  int speed=6; // default background scroll speed
  public  int drift=-2;
  public  int difficulty=5; // GameLoopTask divides its delays by it
  public static int penalty;

  /**
   * Pointer to the parent game screen.
   */
  GameScreen game;

  //Load scaled image and sprite resources
  private Screen backgroundFar;
  private Screen backgroundMid;
  public Screen backgroundNear;
    public Player2   player;
    public Thruster thruster;
  GameStats  flyer;
  private Stats bird;
    private FallingSprite[] coins;
    private FallingSprite[] gifts;
    private FallingSprite[] powerUps;
    private Sprite         farSprite;
    private Sprite         midSprite;
    private Sprite         nearSprite;
    public Sprite pointsSprite;
    public Sprite playerSprite;
    private Sprite giftSprite;
    private Sprite powerSprite;
    private Sprite enemySprite;
 private Image  buttonImage;
 private Image highScoreImage;

  private Timer loopTimer;

    /**
   * Number of items to place in the game.
   */
    public int itemCount=7;
    private Font font=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
   * Creates a new visual world and starts the main loop.
   *
   * @param g the game screen owning this world
   */
    public GameWorld(GameScreen g) {
    game=g;
    //Set the scale of the game based on
    //current screen size and orientation
    if (sceneWidth < sceneHeight) {
        scale = sceneWidth;
    }
    else {
        scale = sceneHeight;
    }
    // If a resource fails to load, the sprites after it stay null.
    try {

    System.out.println("FONT WIDTH : "+font.stringWidth( "SCORE :12345" ));
      buttonImage = ImageUtils.scaleImage(Image.createImage("/images/game/button.png"),
    		  										font.stringWidth("SCORE :12345"), font.stringWidth("A")*3);
        highScoreImage=ImageUtils.scaleImage(Image.createImage("/images/game/button.png"),
                                                            font.stringWidth("HighScore :12345"), font.stringWidth("A")*3);
      farSprite = createSprite(Image.createImage("/images/game/bg1.png"));
      midSprite = createSprite(Image.createImage("/images/game/bg2.png"));
      nearSprite = createSprite(Image.createImage("/images/game/bg3.png"));
     pointsSprite = ImageUtils.createSprite("/images/game/points.png",  1, 8, (int)(scale*0.06666666666666667),(int)(scale*0.06666666666666667));
      playerSprite = ImageUtils.createSprite("/images/game/player.png", 5, 3, (int)(scale*0.21875),(int)(scale*0.21875));
      giftSprite = ImageUtils.createSprite("/images/game/gifts.png", 1, 3, (int)(scale*0.15),(int)(scale*0.1125));
        powerSprite = ImageUtils.createSprite("/images/game/power.png", 2, 3, (int)(scale*0.20833333333333337),(int)(scale*0.3125));
        enemySprite= ImageUtils.createSprite("/images/game/enemy.png", 1, 4, (int)(scale*0.16666666666666663),(int)(scale*0.125));
    }
    catch (Exception e) {
        System.out.println("ERROR DRAWABLE OBJECTS");
    }

    backgroundFar  = new Screen(this,  farSprite, 0, 0);
    backgroundMid  = new Screen(this,  midSprite, baseX,  midY);
    backgroundNear = new Screen(this, nearSprite, baseX, baseY);


    player  = new Player2( this, playerSprite);

    flyer = new GameStats(this, giftSprite );

    thruster=new Thruster(this,powerSprite);
    bird  = new Stats(this, enemySprite);

    //Place the drawable items
    coins= new FallingSprite[itemCount];
    gifts= new FallingSprite[itemCount];
    powerUps= new FallingSprite[itemCount];
    for(int i=0;i<itemCount;i++)
    {
        coins[i]= new FallingSprite(this);
        gifts[i]= new FallingSprite(this);
        powerUps[i]= new FallingSprite(this);
    }
    // A new GameWorld always has a null timer here, so each world schedules one loop, first after
    // 100 ms and then every tickPeriod ms.
    if (loopTimer == null) {
        loopTimer = new Timer();
        //Create an event loop for the game
        loopTimer.schedule(new GameLoopTask(this),100, tickPeriod);
    }
}
  /**
   * Resets the game back to its initial state at startup.
   */
  public final void resetGame() {



    baseX = 0;
    score = 0;
    // Near layer starts at speed+4 = 10 and mid layer at speed = 6.
    baseY = (speed+4);
    midY  =  speed;   // midground moves at very slow speed

    GameLoopTask.hintTimer      =     0; // reset to default

    backgroundFar.reset();

    backgroundMid.reset();

    backgroundNear.reset();

    bird.reset();


    /** Build initial coin placements ( ensuring no duplicates per cycle ) **/
    int[] unique_x  = new int[itemCount];
    int[] unique_y  = new int[itemCount];

      unique_x = ImageUtils.fillRandomUnique(unique_x,  0, sceneWidth-5);
      // All three item kinds use the coin height as the lowest y, up to one and a half scene
      // heights; uniqueness holds only within one array.
      unique_y = ImageUtils.fillRandomUnique(unique_y,  coins[0].sprite.getHeight(), sceneHeight+sceneHeight/2);

    for(int i=0;i<itemCount;i++)
    {
        coins[i].placeAt(unique_x[i], unique_y[i]);
    }

      int[] unique_x2  = new int[itemCount];
      int[] unique_y2  = new int[itemCount];
      unique_x2 = ImageUtils.fillRandomUnique(unique_x2,  0, sceneWidth-5);
      unique_y2 = ImageUtils.fillRandomUnique(unique_y2,  coins[0].sprite.getHeight(), sceneHeight+sceneHeight/2);
      for(int i=0;i<itemCount;i++)
    {
        gifts[i].placeAt(unique_x2[i], unique_y2[i]);
    }

      int[] unique_x3  = new int[itemCount];
      int[] unique_y3  = new int[itemCount];
      unique_x3 = ImageUtils.fillRandomUnique(unique_x3,  0, sceneWidth-5);
      unique_y3 = ImageUtils.fillRandomUnique(unique_y3,  coins[0].sprite.getHeight(), sceneHeight+sceneHeight/2);
      for(int i=0;i<itemCount;i++)
    {
        powerUps[i].placeAt(unique_x3[i], unique_y3[i]);
    }
    player.reset();
      thruster.reset();

  }

  /**
   * Increases the score by one and saves a new high score;
   * every 100 points the screen state is switched to 5
   * @param pts
   */
private static void addScore(int pts)
{
  score++;
  if (score > highScore)
  {
	highScore = score;

    ConfigStore.saveConfig("highScore", "" + highScore);
  }
  // Every hundredth point switches the game screen to state 5.
  if( ((score%100)==0) && (score >0) ){
  GameScreen.screenState=5;
       }
}
  /**
   * Creates a sprite from the given image scaled to the scene size
   *
   * @param  image the image to base the sprite on
   * @return the created sprite object.
   */

private Sprite createSprite(final Image image) {
	try{

      Image img= ImageUtils.scaleImage(image, sceneWidth, sceneHeight);
      Sprite newSprite = new Sprite(img, sceneWidth, sceneHeight);

      return newSprite;
    }
	 catch (Exception e) {
		 System.out.println(e);
    }

    return null;
  }

  /**
   * Paints the current visual world onto the screen.
   *
   * @param g the graphics context to use for painting
   */
public final void render(final Graphics g) {

  g.setFont(font);

    backgroundMid.scrollSpeed = midY;
    backgroundNear.scrollSpeed = baseY;


  backgroundFar.draw(g);
  backgroundMid.draw(g);
    //Roll the coins
    for(int i=0;i<itemCount;i++)
    {
        coins[i].draw(g);
        if(coins[i].sprite.collidesWith(player.sprite, false))
        {
            // The flag keeps one overlap from scoring on every frame until the item respawns.
            if(coins[i].respawnRequested==false)
            {
                coins[i].respawnRequested=true;
                addScore(1);
                //Activate boost
                if( (baseY+6) <= (speed+4) )
                {
                    baseY+=6;
                    midY+=4;
                }
                else
                {
                    baseY = (speed+6); //A big boost for gameplay
                    midY  = (speed+4);
                }
                    game.midlet.sound.playSound(4);
            }
        }
        gifts[i].draw(g);
        if(gifts[i].sprite.collidesWith(player.sprite, false))
        {
            if(gifts[i].respawnRequested==false)
            {
                gifts[i].respawnRequested=true;
                addScore(1);
                //Activate boost
                if( (baseY+6) <= (speed+4) )
                {
                    baseY+=6;
                    midY+=4;
                }
                else
                {
                    baseY = (speed+6); //A big boost for gameplay
                    midY  = (speed+4);
                }
                game.midlet.sound.playSound(4);
            }
        }
        powerUps[i].draw(g);
        if(powerUps[i].sprite.collidesWith(player.sprite, false))
        {
            if(powerUps[i].respawnRequested==false)
            {
                powerUps[i].respawnRequested=true;
                addScore(1);
                //Activate boost
                if( (baseY+6) <= (speed+4) )
                {
                    baseY+=6;
                    midY+=4;
                }
                else
                {
                    baseY = (speed+6); //A big boost for gameplay
                    midY  = (speed+4);
                }
            game.midlet.sound.playSound(4);
            }
        }
    }
    //Draw Mid-sized Sprite
    flyer.sprite.setPosition(flyer.posX,flyer.posY);
    flyer.sprite.paint(g);
    // Every frame of overlap sets both layers to boostY; update() also respawns the bonus on the
    // hit.
    if(flyer.sprite.collidesWith(player.sprite, false))
    {
        thruster.sprite.setFrameSequence(thruster.frameSequences[1]);
        baseY = boostY;
        midY  = boostY;
    }
    //Draw Big Sized Sprite

    bird.draw(g);
    // The thruster is shown only in states 1 to 3, a quarter of the player height below its top.
    if((Player2.state == 1) || (Player2.state == 2) || (Player2.state == 3))
    {
        thruster.sprite.setPosition(player.sprite.getX(), player.sprite.getY()+(playerSprite.getHeight()/4) );
        thruster.sprite.paint(g);
    }

    player.draw(g);
    // The near layer is painted over the player, and the score panels go last so they stay on top.
    backgroundNear.draw(g);
    g.drawImage(buttonImage,                                    0,  Midlet.AdHeight+5,  Graphics.LEFT | Graphics.TOP);

        g.setColor(255, 255, 255);

    g.drawString("SCORE:" + score,   font.charWidth('S'),          Midlet.AdHeight+7,  Graphics.LEFT | Graphics.TOP);

    g.drawImage(highScoreImage,sceneWidth-highScoreImage.getWidth(),  Midlet.AdHeight+5,  Graphics.LEFT | Graphics.TOP);
    // The text starts one character width inside the right-aligned panel.
    g.drawString("HighScore:" + highScore,              (sceneWidth+font.charWidth('H')-highScoreImage.getWidth()),  Midlet.AdHeight+7,  Graphics.LEFT | Graphics.TOP);

    }

    /**
     * left.
     */
    public final void moveLeft()
    {
        player.startMovingLeft();

        // Fast movement is chosen only while the near layer scroll is negative.
        if(baseY<0)
        {
            Player2.startFastLeft();
        }
    }

    /**
     * right.
     */
    public final void moveRight()
    {
        player.startMovingRight();
        if(baseY<0)
        {
            Player2.startFastRight();
        }
    }
  final void animate()
    {
        for(int i=0;i<itemCount;i++)
        {
            coins[i].sprite.nextFrame();
            gifts[i].sprite.nextFrame();
            powerUps[i].sprite.nextFrame();
        }
        thruster.sprite.nextFrame();
        bird.animate();
    }

  final void update() {
    backgroundFar.update();
    backgroundMid.update();
    backgroundNear.update();
    flyer.posY=flyer.posY+backgroundNear.scrollSpeed;
    flyer.roll=ImageUtils.randomBetween(0,500);
        //Roll the dice for bonanza!
    if( (flyer.roll>1) && (flyer.roll<flyer.range) && (flyer.sprite.getY() > (Screen.height<<1)) ||
            ( flyer.sprite.collidesWith(player.sprite, false) )   )
    {
        flyer.spawnBonus();
    }

    bird.update();

        for(int i=0;i<itemCount;i++)
        {
            coins[i].update();
            gifts[i].update();
            powerUps[i].update();
        }

        player.update();

    // The game ends only when the player reaches the bottom above the ad area while the near layer
    // moves with negative speed.
    if (playerSprite.getY() >= (sceneHeight-Midlet.AdHeight) && baseY<0) {
      gameOver();
    }

  }

  /**
   * Restarts the game from the game over screen.
   */
  public final void handleGameOverKey() {
      game.startGame();
  }

  /**
   * Ends a running game: plays the game over sound and vibration
   * and saves a new high score.
   */
  public final void gameOver() {
      // Only a running game (state 1) ends, so repeated calls per tick act once.
      if(GameScreen.screenState == 1)
      {
        GameScreen.screenState = 3;
        game.midlet.sound.stopMusic(2);
        game.midlet.sound.playSound(3);
        game.midlet.sound.vibrate(1000);

        // A tie with the high score is saved as well.
        if (score >= highScore) {
            highScore = score;

            ConfigStore.saveConfig("HIGH_SCORE", "" + highScore);
        }

        game.midlet.sound.playSound(5);
        game.midlet.sound.vibrate(200);
      }
  }

}
