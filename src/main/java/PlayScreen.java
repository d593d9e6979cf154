/*
 * Runs gameplay. The constructor loads the player mesh and HUD images and sets health to 100.
 * reset builds the level and the background model for levelIndex 0. tick passes update and input
 * to the level, update draws the player, background and level in one 3D pass, and render adds the
 * 2D HUD, the marked enemy's energy, the game-over animation and exit text. Static flags tie it to
 * other screens: menuRequested sends MainCanvas to state 4 and exitRequested leads back to state
 * 1.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class PlayScreen extends BaseScreen
{
    // UI and positioning properties
    private int screenWidth = ResourceManager.screenWidth;
    private int screenHeight = ResourceManager.screenHeight;
    private Sprite level;
    private Model3D playerModel;
    private static Model3D backgroundModel;
    /**
     * Also the pixel width of the drawn health bar, so 100 is a full bar; Poison lowers it by 4
     * per hit and clamps it at 0.
     */
    public static byte health = 0;
    public static boolean gameOver = false;
    // Health UI
    private Image healthIcon = null;
    private Image healthBar = null;
    // Game-over UI and HUD
    private Image symbol = null;
    private Image redMarker = null;
    private Image redDrop = null;
    private Image gameOverImage = null;
    private Image energyBar = null;
    private Image pauseIcon = null;
    // Game-over animation states
    private int dropFrameA = 0;
    private int dropFrameB = 0;
    private int dropFrameC = 0;
    private boolean dropAnimating = true;
    public static boolean menuRequested;
    public static boolean exitRequested;
    public static byte levelIndex = 0;

    // Loads the player mesh and HUD images and sets the background color.
    PlayScreen()
    {
        ResourceManager.loadMesh(0, 1);
        playerModel = new Model3D(ResourceManager.getMesh(1));
        background.setColor(0x000000);

        // Load images
        try
        {
            pauseIcon = Image.createImage("/7s_Pause.png");
            healthIcon = Image.createImage("/7s_Health.png");
            healthBar = Image.createImage("/7s_Healthone.png");
            redMarker = Image.createImage("/7s_Red.png");
            symbol = Image.createImage("/7s_Symbol.png");
            redDrop = Image.createImage("/7s_RedDrop.png");
            gameOverImage = Image.createImage("/7s_Gameover.png");
            energyBar = Image.createImage("/7s_2.png");

        }
        catch (Exception ex)
        {
        }
        currentTime = System.currentTimeMillis();
        health = 100;
    }

    //Loads the level geometry and actors.
    public final void reset()
    {
        // Only level 0 is built here; for any other levelIndex, level and backgroundModel keep
        // their previous objects.
        switch (levelIndex)
        {
            case 0:
                TitleScreen.savedGameCount = 1;
                ResourceManager.loadMesh(14, 15);
                backgroundModel = new Model3D(ResourceManager.getMesh(15));
                // The player's matrix array itself is passed, so the level sees every later change
                // to the player's transform.
                level = new GameLevel(playerModel.getMatrix(), playerModel);
                level.reset();
                break;
        }

        System.gc();
    }

    // Handles input for gameplay, pause, and UI navigation.
    public final void onKeyPressed(int code)
    {
        switch (code)
        {
            case -7:
            case -22:
                // During play the right softkey asks for the menu; after game over or an exit
                // request it restarts the drop animation from 0.
                if (!gameOver && !exitRequested)
                {
                    menuRequested = true;
                }
                else
                {
                    dropFrameA = 0;
                    dropFrameB = 0;
                    dropFrameC = 0;
                    dropAnimating = true;
                }
                // An exit request returns to MainCanvas state 1. introDone and exitRequested are
                // then cleared on every right softkey press, whatever the branch.
                if (exitRequested)
                {

                    System.gc();
                    TitleScreen.introDone = false;
                    MainCanvas.stateId = 1;
                    MainCanvas.switchState();
                }
                TitleScreen.introDone = false;
                exitRequested = false;
                break;
            case Canvas.KEY_POUND:
                //Trigger garbage collection
                System.gc();
                break;
        }
        // Every key, including those handled above, is also passed to the level.
        level.keyPressed(code);
    }

    public final void tick(int keyState)
    {
        level.update();
        // Input is applied only while the level is enabled; level.update runs either way.
        if (level.enabled)
        {
            level.handleInput(deltaTime, keyState);
        }
    }

    //Clears screen and renders the 3D scene.
    public final void update()
    {
        // All three models are drawn between one bindTarget and releaseTarget.
        graphics3D.bindTarget(graphics);
        graphics3D.clear(background);

        //Render player model

        playerModel.render();

        //Render level background model

        backgroundModel.render();

        //Update and render level actors

        level.render();

        graphics3D.releaseTarget();
    }

    public final void render()
    {
        // The switch to state 4 happens from render and menuRequested is not cleared here;
        // otherwise the pause icon and a health bar health px wide are drawn unless an exit was
        // requested.
        if (menuRequested)
        {
            MainCanvas.stateId = 4;
            MainCanvas.switchState();
        }
        else if (!exitRequested)
        {

            // Pause button
            graphics.drawImage(pauseIcon, screenWidth - 16, screenHeight - 16, 0);

            // Health icon
            graphics.drawImage(healthIcon, screenWidth - 157, 4, 0);

            // Health bar
            graphics.drawRegion(healthBar, 0, 0, health, 10, 0, screenWidth - 129, 17, 0);
        }

        //Energy bar of the marked enemy

        if (level.targetMarked)
        {
            // The energy bar's width equals targetEnergy in pixels.
            graphics.drawRegion(energyBar, 0, 0, level.targetEnergy, 7, 0, 0, screenHeight - 20, 0);
        }

        // Game-over UI
        if (gameOver)
        {

            //Darken entire screen

            graphics.setColor(0x000000);
            // The full-screen fill hides everything drawn earlier in this frame.
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(0xFFFFFF);

            //Symbol

            graphics.drawImage(symbol, (screenWidth >> 1) - 31, (screenHeight >> 1) - 52, 0);

            //Icon

            graphics.drawImage(redMarker, (screenWidth >> 1) - 31 + 23, (screenHeight >> 1) - 27, 0);

            // Animated drops
            graphics.drawRegion(redDrop, 0, 0, 6, dropFrameA, 0, (screenWidth >> 1) - 31 + 23, (screenHeight >> 1) - 23, 0);
            graphics.drawRegion(redDrop, 0, 0, 6, dropFrameA, 0, (screenWidth >> 1) - 31 + 35, (screenHeight >> 1) - 23, 0);

            // The lower pair of drops is cut from y 10 of the image, with the left drop 2 px lower
            // than the right.
            graphics.drawRegion(redDrop, 0, 10, 6, dropFrameB, 0, (screenWidth >> 1) - 31 + 23, (screenHeight >> 1) - 23 + 25, 0);
            graphics.drawRegion(redDrop, 0, 10, 6, dropFrameB, 0, (screenWidth >> 1) - 31 + 35, (screenHeight >> 1) - 23 + 23, 0);

            graphics.drawRegion(gameOverImage, 0, 0, 125, dropFrameC, 0, (screenWidth >> 1) - 66, (screenHeight >> 1) + 17, 0);

            // Update game-over animation
            if (dropAnimating)
            {
                // Advanced once per rendered frame: A first, then B and C once A has reached 25.
                dropFrameA++;
            }
            else
            {
                if (dropFrameB < 22)
                    dropFrameB++;
                else
                {
                    if (dropFrameC < 25)
                        dropFrameC++;
                }
            }

            if (dropFrameA >= 25)
            {
                dropAnimating = false;
            }
            if (dropFrameB >= 22)
                dropFrameB = 22;
            // C is still incremented while below 25 but is pulled back here, so it settles at 22.
            if (dropFrameC >= 22)
                dropFrameC = 22;
            BaseScreen.hud.drawLine(48, screenWidth - 50, screenHeight - 23);
        }
        if (exitRequested)
            drawGameOver();
    }

    // Game over screen
    private void drawGameOver()
    {
        // Title centred by its own width, body text wrapped below the middle, and the prompt
        // right-aligned at the bottom.
        BaseScreen.hud.drawLine(84, (screenWidth >> 1) - (BaseScreen.hud.lineWidth(84) >> 1), (screenHeight >> 2));
        BaseScreen.hud.drawWrapped(85, screenWidth >> 4, (screenHeight >> 1) + (screenHeight >> 3));
        BaseScreen.hud.drawLine(83, screenWidth - BaseScreen.hud.lineWidth(83), screenHeight - 16);
    }
}
