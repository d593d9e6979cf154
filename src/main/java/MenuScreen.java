/*
 * Runs the briefing menu as a small state machine whose state, 0 to 4, is kept in the static
 * menuState. The constructor loads mesh 1 into a model, loads two images and places the camera and
 * model. onKeyPressed only changes scroll values and flags. tick adds frame time into accumTime,
 * and update clears the 3D target. render then draws the 2D page for the current state, and in
 * state 1 it grows a bar whose full width switches MainCanvas to state 3. menuState, startPressed,
 * scrolledLines and HudOverlay.pulseCount are static, so other classes can read or change them
 * between frames.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends BaseScreen
{
    // Images for design and scepter
    private Image designImage = null;
    private Image scepterImage = null;
    // Screen dimensions
    private int screenWidth = ResourceManager.screenWidth;
    /**
     * Both sizes are copied from ResourceManager when the screen is built, so a later change there
     * is not seen here.
     */
    private int screenHeight = ResourceManager.screenHeight;
    /**
     * Green bar width in pixels for state 1; it grows by 2 per rendered frame while start is
     * pressed, and reaching 164 leaves the menu.
     */
    public int barWidth = 0;
    // Menu state management
    public static int menuState = 0;
    // Reference to the main 3D model
    private Model3D sceneModel;
    /**
     * Milliseconds summed from deltaTime in tick; the bar uses it to grow up to 3000, pause, and
     * grow again after 6000.
     */
    public int accumTime;
    /**
     * Set by the right softkey in state 1; while true, Up and Down no longer scroll and the bar
     * advances.
     */
    public static boolean startPressed;
    public static int scrolledLines = 0; // Lines the briefing is scrolled down by
    /**
     * Result of the last drawClippedLines call; while true, Down stops adding lines, so scrolling
     * halts once the rest of the text is visible.
     */
    private boolean textFits = false;
    /**
     * Vertical shift for state 2 on screens under 260 px tall. It moves in steps of 14: Down goes
     * 0, -14 … -84 and stops because -84 is not above -80, and Up climbs back only while the value
     * is below 0.
     */
    private int scrollOffset = 0;

    // Constructor: loads all 3D models, images, and sets up the menu
    public MenuScreen()
    {

        // Load 3D main screen model
        ResourceManager.loadMesh(0, 1);
        // The mesh is fetched only after loadMesh(0, 1) above has run.
        sceneModel = new Model3D(ResourceManager.getMesh(1));
        //Load images

        try
        {
            // If either load throws, the error is printed and both remaining fields stay null.
            designImage = Image.createImage("/7s_Design.png");
            scepterImage = Image.createImage("/7s_Scepter.png");
        }
        catch (Exception ex)
        {
            System.out.println("Error: " + ex);
        }

        currentTime = System.currentTimeMillis();
        // Sets the mesh to its pose at animation time 0.
        sceneModel.node.animate(0);

        // The offset is set before applyCamera so the applied camera includes it.
        camera.setOffset(0.0f, 4.0f, 0.0f);
        camera.applyCamera();

        // setPosition writes the translation column directly; the following rotate uses postRotate
        // (right multiplication), so the 180° turn about Y flips the facing and leaves the
        // position (0, 1, -5) unchanged.
        sceneModel.setPosition(
            0.0f, 1.0f, -5.0f);
        sceneModel.rotate(180.0F, 0.0F, 1.0F, 0.0F);
    }

    // Handles key presses for menu navigation
    public final void onKeyPressed(int code)
    {
        // -1, -2, -6, -7 and -22 are raw key codes, read as the comments beside each case give
        // them.
        switch (code)
        {
            case -1: // Up key
            case Canvas.KEY_NUM2:
                // Navigate to previous menu item
                if (menuState == 1 && !startPressed && scrolledLines > 0)
                {
                    // One line back up the state 1 text. pulseCount falls by the same step Down
                    // adds, (screenHeight >> 4) - 5, which is 15 on a 320 px screen; at the top
                    // line it is set to 0 outright.
                    --scrolledLines;
                    if (scrolledLines == 0)

                        HudOverlay.pulseCount = 0;
                    else
                        HudOverlay.pulseCount -= (screenHeight >> 4) - 5;
                }
                // Only short screens scroll state 2; Up moves the text down 14 px until the offset
                // is back at 0.
                if (screenHeight < 260 && menuState == 2)
                {
                    if (scrollOffset < 0)
                    {
                        scrollOffset += 14;
                    }
                }
                break;
            case -2: // Down key
                // Navigate to next menu item
                if (menuState == 1 && !startPressed && !textFits)

                {
                    // Adds a line only while the last render reported that the text did not fit.
                    // On a 320 px screen pulseCount grows by 20 - 5 = 15 per line.
                    scrolledLines += 1;
                    HudOverlay.pulseCount += (screenHeight >> 4) - 5;
                }
                // Moves state 2 text up 14 px per press, ending at -84 as traced at the field.
                if (screenHeight < 260 && menuState == 2)

                {
                    if (scrollOffset > -80)
                    {
                        scrollOffset -= 14;
                    }
                }
                break;
            // Both -7 and -22 act as the right softkey.
            case -7:
            case -22: // Right softkey
                // Start selection or trigger menu action
                if (menuState == 1 && !startPressed)

                {
                    // Clearing the offset and setting startPressed makes the next renders in state
                    // 1 grow the bar.
                    scrollOffset = 0;
                    startPressed = true;
                }
                break;
            case -6: // Left softkey
                // Return to state 1, or leave state 4 for the next screen
                if (menuState < 4)
                {
                    // Below state 4, reset() clears the bar, timer and scroll and returns to state
                    // 1. The test after this one then fails, so only one branch runs per press,
                    // and a state above 4 is left as is.
                    reset();
                    menuState = 1;
                }
                if (menuState == 4)
                {
                    // Leaving state 4 switches MainCanvas to state 3 first; menuState is then set
                    // to 1 for the next visit.
                    MainCanvas.stateId = 3;
                    MainCanvas.switchState();
                    menuState = 1;
                }
                break;
        }
    }

    // Updates the menu each frame
    public final void tick(int keyState)
    {
        // Update timing variables
        accumTime += deltaTime;

    }

    // Clears the 3D target and sets the viewport each frame
    public final void update()
    {
        try
        {
            // Bind graphics target and clear screen
            graphics3D.bindTarget(graphics);
            // Clears with the inherited background each frame. Only state 0 narrows the viewport;
            // on a 240×320 screen it becomes x 135, y 100, 120 wide and 140 tall. The finally
            // block releases the target even if clear or setViewport throws.
            graphics3D.clear(background);

            // Set viewport for state 0
            if (menuState == 0)
                graphics3D.setViewport((screenWidth >> 1) + (screenWidth >> 4),
                                       (screenHeight >> 2) + (screenHeight >> 4), screenWidth >> 1,
                                       (screenHeight >> 1) - (screenHeight >> 4));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Always release graphics target at the end of rendering
            graphics3D.releaseTarget();
        }
    }

    // Draws the menu and overlays
    public final void render()
    {
        // Draw background and effects
        graphics.setColor(0x000000);
        // Every state starts from a black screen with the overlay background over it.
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        overlay.drawBackground();

        // Draw menu content based on current state
        switch (menuState)
        {

            // State 0: text lines and health value
            case 0:

            {

                // Title line
                BaseScreen.hud.drawLine(32, (screenWidth >> 1) - (BaseScreen.hud.lineWidth(32) >> 1), (screenHeight >> 2) +
                             (screenHeight >> 4) - 10);

                // Draw text lines
                for (int i = 5; i > 0; --i)
                {
                    BaseScreen.hud.drawLine(38 - i,
                                 (screenWidth >> 1) - (BaseScreen.hud.lineWidth(35) +
                                                       (screenWidth >> 6)),
                                 screenHeight - i * (screenHeight >> 4) -
                                 ((screenHeight >> 2) + (screenHeight >> 4) + 5));

                    BaseScreen.hud.drawLine(41,
                                 (screenWidth >> 1) +
                                 (screenWidth >> 5),
                                 screenHeight - i * (screenHeight >> 4) -
                                 ((screenHeight >> 2) + (screenHeight >> 4) + 5));
                    if (i < 6 && i > 1)
                        BaseScreen.hud.drawLine(47 - i,
                                     (screenWidth >> 1) +
                                     (screenWidth >> 5) + 5,
                                     screenHeight - (i - 1) * (screenHeight >> 4) -
                                     ((screenHeight >> 2) + (screenHeight >> 4) + 5));
                }

                // Display player health value
                BaseScreen.hud.drawNumber(PlayScreen.health,
                               (screenWidth >> 1) +
                               (screenWidth >> 5) + 26,
                               (screenHeight >> 1) - (screenHeight >> 3) - 4);
                // Draw HUD
                BaseScreen.hud.drawLine(50, 0, screenHeight - 17);
                // The health value drawn just above is read from PlayScreen's static health.
                break;
            }

            // State 1: level text with loading bar
            case 1:

                // Display level text

                if (screenHeight > 260)
                {
                    // The wrapped line count goes into GameScene, and the draw result into
                    // textFits for the Down key. On a tall 320 px screen the third and fourth
                    // arguments are 71 and 241.
                    GameScene.wrappedLines = BaseScreen.hud.countWrappedLines(60 + PlayScreen.levelIndex, 24, (ResourceManager.screenHeight >> 4) + 51);
                    textFits = BaseScreen.hud.drawClippedLines(60 + PlayScreen.levelIndex, 24, (ResourceManager.screenHeight >> 4) + 51,
                                                  (ResourceManager.screenHeight >> 4) +
                                                  61 +
                                                  (ResourceManager.screenHeight >> 1),
                                                  scrolledLines,
                                                  (screenWidth >> 1) - 60);
                }
                else
                {
                    // Short screens use (screenHeight >> 6) for the top, for example 3 + 51 = 54
                    // on 240 px, and draw at x 16; the line count is still taken with 24.
                    GameScene.wrappedLines = BaseScreen.hud.countWrappedLines(60 + PlayScreen.levelIndex, 24, (ResourceManager.screenHeight >> 6) + 51);
                    textFits = BaseScreen.hud.drawClippedLines(60 + PlayScreen.levelIndex, 16, (ResourceManager.screenHeight >> 6) + 51,
                                                  (ResourceManager.screenHeight >> 6) + 41 +
                                                  (ResourceManager.screenHeight >> 1),
                                                  scrolledLines,
                                                  (screenWidth >> 2) - 10);
                }
                // On a 320 px screen the image's top edge is at 320 - 40 - 5 = 275.
                graphics.drawImage(designImage,
                                   (screenWidth >> 1) - 88, screenHeight -
                                   (screenHeight >> 3) - 5, 0);
                // Bar

                graphics.setColor(0x000000);
                // Two black boxes, 39×22 and 105×5, are painted over parts of the image before the
                // green bar is drawn.
                graphics.fillRect((screenWidth >> 1) - 20,
                                  screenHeight -
                                  (screenHeight >> 3) - 12, 39, 22);

                graphics.fillRect((screenWidth >> 1) - 52,
                                  screenHeight -
                                  (screenHeight >> 3) + 15, 105, 5);

                // The bar starts 80 px left of centre and is 2 px tall, so at 164 it ends 84 px
                // right of centre.
                graphics.setColor(0x00FF00);
                graphics.fillRect((screenWidth >> 1) - 80,
                                  screenHeight - (screenHeight >> 3) + 11, barWidth, 2);

                // Draw menu HUD
                BaseScreen.hud.drawLine(31, screenWidth - BaseScreen.hud.lineWidth(31), screenHeight - 16);
                overlay.drawArrow();
                //Manage menu transition loading
                if (startPressed)
                {
                    // Growth is per rendered frame, not per millisecond. It runs while accumTime
                    // is 3000 or less, holds from 3001 to 5999, and resumes at 6000 until the
                    // width passes 164.
                    if (accumTime <= 3000)
                    {
                        barWidth += 2;
                    }
                    else
                    {
                        if (accumTime >= 6000 && barWidth >= 0 &&
                            barWidth <= 164)
                            barWidth += 2;
                    }
                }
                // switchState is called from inside render; scrolledLines is cleared first so the
                // text starts at its top next time.
                if (barWidth >= 164)
                {
                    scrolledLines = 0;
                    MainCanvas.stateId = 3;
                    MainCanvas.switchState();
                }
                break;

            // State 2: scepter and level description
            case 2:

                // Tall screens get a fixed layout; short screens shift everything by scrollOffset
                // and mask the rest.
                if (screenHeight > 260)
                {

                    BaseScreen.hud.drawLine(50, 0, screenHeight - 16);

                    BaseScreen.hud.drawLine(49, (screenWidth >> 1) - 52, screenHeight >> 2);

                    graphics.drawImage(scepterImage,

                                       (screenWidth >> 1) - 14, (screenHeight >> 2) + (screenHeight >> 4), 0);

                    // Levels 1, 2, 3, 5, 7, 10 and 12 map to texts 72 to 77 and 84; any other
                    // level draws no description.
                    switch (PlayScreen.levelIndex)
                    {
                        case 1:
                            BaseScreen.hud.drawWrapped(72, 20, (screenHeight >> 2) + (screenHeight >> 4) +
                                            53);
                            break;
                        case 2:
                            BaseScreen.hud.drawWrapped(73, 20, (screenHeight >> 2) + (screenHeight >> 4) +
                                            53);
                            break;
                        case 3:
                            BaseScreen.hud.drawWrapped(74, 20, (screenHeight >> 2) + (screenHeight >> 4) +
                                            53);
                            break;
                        case 5:
                            BaseScreen.hud.drawWrapped(75, 20, (screenHeight >> 2) + (screenHeight >> 4) +
                                            53);
                            break;
                        case 7:
                            BaseScreen.hud.drawWrapped(76, 20, (screenHeight >> 2) + (screenHeight >> 4) +
                                            53);
                            break;
                        case 10:
                            BaseScreen.hud.drawWrapped(77, 20, (screenHeight >> 2) + (screenHeight >> 4) +
                                            53);
                            break;
                        case 12:
                            BaseScreen.hud.drawWrapped(84, 20, (screenHeight >> 2) + (screenHeight >> 4) +
                                            53);
                            break;
                    }
                }
                else
                {
                    BaseScreen.hud.drawLine(49, (screenWidth >> 1) - 52, (screenHeight >> 2) + scrollOffset);

                    graphics.drawImage(scepterImage,

                                       (screenWidth >> 1) - 14, 5 + (screenHeight >> 2) + (screenHeight >> 4) +

                                       scrollOffset, 0);
                    // Same mapping as the tall layout, with each y moved 5 px down and shifted by
                    // scrollOffset.
                    switch (PlayScreen.levelIndex)
                    {
                        case 1:
                            BaseScreen.hud.drawWrapped(72, 20, (screenHeight >> 2) + (screenHeight >> 4) +
                                            58 + scrollOffset);
                            break;
                        case 2:
                            BaseScreen.hud.drawWrapped(73, 20, (screenHeight >> 2) + (screenHeight >> 4) +
                                            58 + scrollOffset);
                            break;
                        case 3:
                            BaseScreen.hud.drawWrapped(74, 20, (screenHeight >> 2) + (screenHeight >> 4) +
                                            58 + scrollOffset);
                            break;
                        case 5:
                            BaseScreen.hud.drawWrapped(75, 20, (screenHeight >> 2) + (screenHeight >> 4) +
                                            58 + scrollOffset);
                            break;
                        case 7:
                            BaseScreen.hud.drawWrapped(76, 20, (screenHeight >> 2) + (screenHeight >> 4) +
                                            58 + scrollOffset);
                            break;
                        case 10:
                            BaseScreen.hud.drawWrapped(77, 20, (screenHeight >> 2) + (screenHeight >> 4) +
                                            58 + scrollOffset);
                            break;
                        case 12:
                            BaseScreen.hud.drawWrapped(84, 20, (screenHeight >> 2) + (screenHeight >> 4) +
                                            58 + scrollOffset);
                            break;
                    }

                    // The masks are painted after the text, so text scrolled above the top edge
                    // (screenHeight >> 6) + 41 or below that edge plus half the height is hidden.
                    // On 240 px the visible band is y 44 to 164.
                    graphics.setColor(0x000000);

                    graphics.fillRect(0, 0, screenWidth, (screenHeight >> 6) + 41);

                    graphics.fillRect(0, (screenHeight >> 6) + 41 + (screenHeight >> 1), screenWidth,

                                      screenHeight);

                    // The background and bottom line are drawn again because the masks just
                    // covered them.
                    overlay.drawBackground();

                    BaseScreen.hud.drawLine(50, 0, screenHeight - 16);
                }
                break;

            // State 3: level hint text
            case 3:
                BaseScreen.hud.drawLine(50, 0, screenHeight - 16);
                // Only levels 4, 6, 8 and 11 have a hint, texts 78 to 81; other levels show just
                // the bottom line.
                switch (PlayScreen.levelIndex)
                {
                    case 4:
                        BaseScreen.hud.drawWrapped(78, (screenWidth >> 4) + 6, (screenHeight >> 1) - (screenHeight >> 3));
                        break;
                    case 6:
                        BaseScreen.hud.drawWrapped(79, (screenWidth >> 4) + 6, (screenHeight >> 1) - (screenHeight >> 3));
                        break;
                    case 8:
                        BaseScreen.hud.drawWrapped(80, (screenWidth >> 4) + 6, (screenHeight >> 1) - (screenHeight >> 3));
                        break;
                    case 11:
                        BaseScreen.hud.drawWrapped(81, (screenWidth >> 4) + 6, (screenHeight >> 1) - (screenHeight >> 3));
                        break;
                }
                break;

            // State 4: clipped text page
            case 4:
                BaseScreen.hud.drawLine(50, 0, screenHeight - 16);
                // scrolledLines is passed here, but keys only change it in state 1, so this page
                // keeps whatever value state 1 left.
                textFits = BaseScreen.hud.drawClippedLines(69, 24, (screenHeight >> 2), (screenHeight >> 1) + 55, scrolledLines,
                                              (screenWidth >> 1) - 60);
                break;
        }

    }

    // Resets menu state and variables
    public final void reset()
    {
        barWidth = 0;
        menuState = 1; // Back to state 1

        // Reset timing and selection
        startPressed = false;
        // accumTime is zeroed so the 3000 and 6000 ms bar timing starts over at the next start.
        accumTime = 0;
        scrolledLines = 0;
        // With textFits false, Down can scroll again until the next render recomputes it.
        textFits = false;
    }
}
