import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Graphics3D;

/**
 * MainCanvas is the central class for managing the game lifecycle,
 * handling user input, and rendering frames.
 *
 * It coordinates all the major screens (Splash, Play, Menu, etc.)
 * and transitions between them based on game state and user actions.
 */
public final class MainCanvas extends GameCanvas {

    /**
     * Receives keys and frames; only switchState changes it.
     */
    private static BaseScreen currentScreen;

    public static BaseScreen titleScreen;
    public static BaseScreen gameScene;
    public static BaseScreen playScreen;
    public static BaseScreen menuScreen;
    public static BaseScreen indexScreen;

    /**
     * Held keys as bits: 1 up, 2 down, 4 left, 8 right, 0x10 and 0x20 the soft keys, 0x40 key 1,
     * 0x80 key 3, 0x100 '#'. Select, 5, 0 and '*' set no bit.
     */
    private int keyMask = 0;
    public static MainMIDlet midlet;

    /**
     * 0 game scene, 1 title, 2 menu, 3 play, 4 pause/index. Set it, then call switchState.
     */
    public static int stateId = 0;
    public static boolean resumeLevel = false;

    /**
     * Constructor initializes the canvas, screen dimensions,
     * graphics objects and camera, then enters the current state.
     *
     * @param midlet The parent MIDlet to control lifecycle events.
     */
    public MainCanvas(MainMIDlet midlet) {
        super(false);
        setFullScreenMode(true);

        MainCanvas.midlet = midlet;
        // Stored before the camera is built, because initProjection reads the screen size for the
        // aspect ratio.
        ResourceManager.screenWidth = getWidth();
        ResourceManager.screenHeight = getHeight();
        ResourceManager.meshLoader = new ResourceLoader();

        BaseScreen.graphics = getGraphics();
        // Must come before initProjection, which applies the camera through graphics3D.
        BaseScreen.graphics3D = Graphics3D.getInstance();
        BaseScreen.camera = new CameraController();
        BaseScreen.camera.initProjection(60.0f, 0.1f, 200f);
        BaseScreen.hud = new BitmapFont(BaseScreen.graphics);

        switchState();
    }

    /**
     * Switches the current game state and initializes the corresponding screen.
     * Also triggers garbage collection to free memory.
     */
    public static void switchState() {
        switch (stateId) {
            case 0:
                if (gameScene == null) {
                    gameScene = new GameScene();
                }
                currentScreen = gameScene;
                break;
            case 1:
                // Dropping the previous screen lets the System.gc call below reclaim it.
                gameScene = null;
                if (titleScreen == null) {
                    titleScreen = new TitleScreen();
                    // A title screen built while paused is not reset.
                    if (IndexScreen.paused == false) {
                        titleScreen.reset();
                    }
                }
                currentScreen = titleScreen;
                break;
            case 2:
                titleScreen = null;
                if (menuScreen == null) {
                    menuScreen = new MenuScreen();
                }
                currentScreen = menuScreen;
                break;
            case 3:
                if (playScreen == null) {
                    playScreen = new PlayScreen();
                }
                // A resumed level stays as it was left; otherwise it restarts.
                if (!resumeLevel) {
                    playScreen.reset();
                }
                currentScreen = playScreen;
                break;

            case 4:
                if (indexScreen == null) {
                    indexScreen = new IndexScreen();
                }
                currentScreen = indexScreen;
                break;
        }

        // Force garbage collection for memory management
        System.gc();
    }

    /**
     * Handles key presses by forwarding them to the current screen
     * and updating the internal key state flags.
     *
     * @param keyCode The keyCode of the pressed key.
     */
    public final void keyPressed(int keyCode) {
        // The screen handles the press before the mask bit changes.
        currentScreen.onKeyPressed(keyCode);
        switch (keyCode) {
            case -22:
            case -7:
                keyMask |= 0x10;
                break;

            case -21:
            case -6:
                keyMask |= 0x20;
                break;

            case -5:
            case KEY_NUM5:
                break;

            case -4:
            case KEY_NUM6:
                keyMask |= 8;
                break;

            case -3:
            case KEY_NUM4:
                keyMask |= 4;
                break;

            case -2:
            case KEY_NUM8:
                keyMask |= 2;
                break;

            case -1:
            case KEY_NUM2:
                keyMask |= 1;
                break;

            case KEY_POUND:
                keyMask |= 0x100;
                break;

            case KEY_STAR:
                break;

            case KEY_NUM0:
                break;

            case KEY_NUM1:
                keyMask |= 0x40;
                break;

            case KEY_NUM3:
                keyMask |= 0x80;
                break;
        }

    }

    /**
     * Handles key releases by updating the internal key state flags.
     *
     * @param keyCode The keyCode of the released key.
     */
    public final void keyReleased(int keyCode) {
        switch (keyCode) {
            case -22:
            case -7:
                keyMask &= ~0x10;
                break;

            case -21:
            case -6:
                keyMask &= ~0x20;
                break;

            case -5:
            case KEY_NUM5:
                break;

            case -4:
            case KEY_NUM6:
                keyMask &= ~8;
                break;

            case -3:
            case KEY_NUM4:
                keyMask &= ~4;
                break;

            case -2:
            case KEY_NUM8:
                keyMask &= ~2;
                break;

            case -1:
            case KEY_NUM2:
                keyMask &= ~1;
                break;

            case KEY_POUND:
                keyMask &= ~0x100;
                break;

            case KEY_STAR:
                break;

            case KEY_NUM0:
                break;

            case KEY_NUM1:
                keyMask &= ~0x40;
                break;

            case KEY_NUM3:
                keyMask &= ~0x80;
        }
    }

    /**
     * Handles canvas resizing and reinitializes graphics and camera projections.
     *
     * @param width The new width of the canvas.
     * @param height The new height of the canvas.
     */
    public final void sizeChanged(int width, int height) {
        BaseScreen.graphics = getGraphics();

        // Stored before gameScene.reset so the scene sees the new size.
        ResourceManager.screenWidth = width;
        ResourceManager.screenHeight = height;
        if (gameScene != null) {
            gameScene.reset();
        }

        BaseScreen.camera.initProjection(60.0f, (float) width / (float) height, 220f);
    }

    /**
     * Called when the canvas is hidden (e.g., phone call, home button).
     * Forces a transition to the pause/index screen.
     */
    public final void hideNotify() {
        // Leaving play marks the level for resume, so returning to it skips the reset.
        if (stateId == 3) {
            MainCanvas.resumeLevel = true;
        }

        // Otherwise a second hide while the pause text is up would store 4 and lose the way back.
        if (IndexScreen.pauseShown != true) {
            IndexScreen.savedState = stateId;
        }

        IndexScreen.paused = true;
        // Clearing musicEnabled lets '*' on the index screen know it should restart the music.
        if (GameScene.started == true) {
            if (MusicPlayer.musicEnabled == true) {
                MusicPlayer.stopMusic();
                MusicPlayer.musicEnabled = false;
            }
        }
        stateId = 4;
        switchState();
    }

    /**
     * Performs a single game frame update and render cycle.
     */
    public final void renderFrame() {
        // The timer runs first so tick and update see this frame's deltaTime. flushGraphics then
        // shows the off-screen buffer.
        BaseScreen.updateTimer();
        currentScreen.tick(keyMask);
        currentScreen.update();
        currentScreen.render();
        flushGraphics();
    }
}
