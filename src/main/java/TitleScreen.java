/*
 * Drives a title menu drawn over a 3D scene: an intro camera flight plays first, then a five-item
 * list leads into banner-framed submenus for starting afresh or loading a save, sound, vibration,
 * scrolling and paged text, a text page and a quit prompt. tick advances either the banner slide
 * or the bobbing of the highlighted item, then steps the camera flight. update clears the 3D
 * target and renders only the pot model; the test box's transform is the pivot the camera follows
 * and orbits. render then paints the 2D menu on top. Key input and 2D drawing stay off until the
 * flight sets the static introDone flag.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * A single instance holds the menu state; the static fields introDone, quitRequested and
 * savedGameCount are visible to other classes and are cleared by reset.
 */
public final class TitleScreen extends BaseScreen {
    /**
     * Highlighted main-list item, 0 to 4, wrapping at both ends. The new-game path in state 9 sets
     * it to 7, which matches none of the item branches in onKeyPressed.
     */
    public int selectedIndex;
    private Image selectorImage;
    private Image bannerImage;
    /**
     * Five item images in list order; image i is drawn on row i, so its index matches
     * selectedIndex.
     */
    private Image[] menuImages;
    private Image designImage;
    private int frameTicks;
    private int screenWidth;
    private int screenHeight;
    /**
     * x position of the highlighted item; animateCursor sweeps it between width/2 - 62 and width/2
     * - width/16.
     */
    private int menuX;
    /**
     * 0 while menuX moves left, 1 while it moves right.
     */
    private int bobPhase;
    /**
     * Banner opening height in pixels: 0 when closed, at least 72 when fully open. Confirm and
     * back keys are ignored below 72, and drawMenuState waits for 40, 45 or 65 before drawing
     * rows.
     */
    private int slideOffset;
    /**
     * y of the first submenu row, a quarter of the banner height plus 42; further rows sit 20 and
     * 40 pixels lower.
     */
    private int baseY;
    /**
     * Two-row cursor holding baseY or baseY + 20; states 0, 4 and 9 read it.
     */
    private int startCursorY;
    /**
     * Two-row cursor holding baseY + 20 or baseY + 40; states 2 and 8 read it. Confirming in state
     * 0 and closing the banner both put it back on baseY + 20.
     */
    private int helpCursorY;
    /**
     * Position marker for the text pages: the page number in state 6 and 0 (top), 1 (middle) or 2
     * (end) in state 5. drawArrows uses it to choose which arrows appear.
     */
    private int subIndex;
    /**
     * Submenu shown while menuActive is true; onKeyPressed maps each value to its confirm action
     * and drawMenuState to its drawing.
     */
    private int screenState;
    /**
     * hud line index drawn at the bottom right as the soft-key label: 31 normally, 6 while a text
     * page is open.
     */
    private int softKeyLine;
    public static boolean quitRequested;
    /**
     * Set to close the banner; updateTransition clears it once the banner is shut.
     */
    private boolean leaving;
    /**
     * False while the main list is shown, true while a submenu and its banner are up.
     */
    private boolean menuActive;
    /**
     * Set on opening a submenu; updateTransition clears it once slideOffset reaches 72.
     */
    private boolean entering;
    private Model3D potModel;
    private Model3D testBox;
    /**
     * Box position sampled at the start of each tick, so the step checks in tick compare where the
     * box was before that tick's translate.
     */
    private float testBoxX;
    private float testBoxY;
    private float testBoxZ;
    /**
     * Step of the camera flight: steps 0 to 5 run once each in order, then 6 and 7 alternate.
     */
    private int animStep;
    /**
     * Horizontal distance from camera to box: 100 in the first steps of the flight, 25 for the
     * closing orbit.
     */
    private int orbitRadius;
    /**
     * Camera offsets from the sampled box position; offsetY is the height above or below the box.
     */
    private float offsetX;
    private float offsetY;
    private float offsetZ;
    /**
     * Set by the flight's step 6; until then onKeyPressed and render return at once.
     */
    public static boolean introDone;
    /**
     * Two-row cursor for state 1, holding baseY + 20 or baseY + 40.
     */
    private int settingsCursorY;
    /**
     * Checked just after saveStore.load() in state 9; the screen moves on only when it is above
     * zero. reset sets it to 0.
     */
    public static int savedGameCount;
    /**
     * Lines skipped at the top of the scrolling text in state 5; never below 0.
     */
    private int scrolledLines;
    /**
     * Last result of hud.drawFromLine in state 5; while true, the down key does not scroll
     * further.
     */
    private boolean textFits;

    /**
     * Sets the starting field values, loads images and models, and resets the shared camera; reset
     * assigns most of these values again.
     */
    public TitleScreen() {
        this.selectorImage = null;
        this.bannerImage = null;
        this.menuImages = new Image[5];
        this.designImage = null;
        this.animStep = 0;
        this.orbitRadius = 4;
        this.offsetY = 5.0f;
        this.selectedIndex = 0;
        this.testBox = null;
        this.frameTicks = 0;
        this.screenWidth = ResourceManager.screenWidth;
        this.screenHeight = ResourceManager.screenHeight;
        this.menuX = 0;
        this.bobPhase = 0;
        this.slideOffset = 0;
        this.baseY = 0;
        this.startCursorY = 0;
        this.helpCursorY = 0;
        this.subIndex = 0;
        this.screenState = 0;
        this.softKeyLine = 31;
        this.leaving = false;
        this.menuActive = false;
        this.entering = false;
        this.settingsCursorY = 0;
        this.scrolledLines = 0;
        this.textFits = false;
        // An exception from any image load or resize skips the rest of this block, so baseY, the
        // cursors and menuX keep their value of 0.
        try {
            this.menuImages[0] = Image.createImage("/7s_Start.png");
            this.menuImages[1] = Image.createImage("/7s_Options.png");
            this.menuImages[2] = Image.createImage("/7s_Help.png");
            this.menuImages[3] = Image.createImage("/7s_About.png");
            this.menuImages[4] = Image.createImage("/7s_Exit.png");
            this.selectorImage = Image.createImage("/7s_Index.png");
            this.bannerImage = Image.createImage("/7s_Letter.png");
            this.designImage = Image.createImage("/7s_Design.png");
            // Screens wider than 200 get the banner stretched to screen width by 190 and the
            // design strip to screen width by 25; drawBanner's wide branch reads source rows 30 to
            // 190 of that stretched banner.
            if (this.screenWidth > 200) {
                this.bannerImage = ResourceManager.resizeImage(this.bannerImage, this.screenWidth, 190);
                this.designImage = ResourceManager.resizeImage(this.designImage, this.screenWidth, 25);
            }
            // With the 190-high wide banner, baseY = 47 + 42 = 89, so the rows fall at 89, 109 and
            // 129.
            this.baseY = (this.bannerImage.getHeight() >> 2) + 42;
            this.startCursorY = this.baseY;
            this.helpCursorY = this.baseY + 20;
            // The settings cursor starts on the row for the current sound choice: the third row
            // (baseY + 40) when soundOffSelected, else the second.
            if (GameScene.soundOffSelected) {
                this.settingsCursorY = this.baseY + 40;
            } else {
                this.settingsCursorY = this.baseY + 20;
            }
            // Resting x of every item, 40 pixels left of centre; the bob starts from here.
            this.menuX = (this.screenWidth >> 1) - 40;
        } catch (Exception ex) {
        }
        // The pot is the only model update renders; the test box only supplies the transform the
        // camera follows in tick.
        this.potModel = new Model3D(ResourceLoader.loadModel("/7s_POT.m3g"));
        this.testBox = new Model3D(ResourceLoader.loadModel("/7s_TestBox.m3g"));
        BaseScreen.camera.resetPosition();
        BaseScreen.camera.resetMatrix();
        BaseScreen.background.setColor(0);
        // Each new TitleScreen replaces the shared SaveStore; state 9 uses it to delete or load
        // the save.
        ResourceManager.saveStore = new SaveStore();
    }

    /**
     * Handles keys in three layers: moving through the main list while menuActive is false,
     * confirm actions per screenState once the banner is open, and back handling that closes or
     * steps out of submenus.
     */
    @Override
    public final void onKeyPressed(final int keyCode) {
        if (!TitleScreen.introDone) {
            return;
        }
        // Keys -7 and -22 confirm: the first press opens the submenu for the highlighted item, and
        // later presses act inside it.
        if (keyCode == -7 || keyCode == -22) {
            if (!this.menuActive) {
                this.menuActive = true;
                // Item 0 opens state 9, 1 opens 0, 2 opens 4, 3 opens 7 and 4 opens 8. With item 0
                // and a screenState of 9 or more, no branch matches and screenState keeps its
                // value.
                if (this.selectedIndex == 0 && this.screenState < 9) {
                    this.screenState = 9;
                } else if (this.selectedIndex == 1) {
                    this.screenState = 0;
                } else if (this.selectedIndex == 2) {
                    this.screenState = 4;
                } else if (this.selectedIndex == 3) {
                    this.screenState = 7;
                } else if (this.selectedIndex == 4) {
                    this.screenState = 8;
                }
                // entering makes updateTransition grow slideOffset by 4 per tick, so from 0 the
                // banner is fully open after 18 ticks.
                this.entering = true;
                return;
            }
            // Ignore selection until the banner has finished sliding open
            if (this.slideOffset < 72) {
                return;
            }
            switch (this.screenState) {
                case 0: {
                    // The second cursor is put back on its top row before the chosen row opens
                    // state 1 or 2.
                    this.helpCursorY = this.baseY + 20;
                    // Row baseY opens state 1 and row baseY + 20 opens state 2; any other cursor
                    // value leaves the state unchanged.
                    if (this.startCursorY == this.baseY) {
                        this.screenState = 1;
                        return;
                    }
                    if (this.startCursorY == this.baseY + 20) {
                        this.screenState = 2;
                        return;
                    }
                    break;
                }
                case 1: {
                    // Row baseY + 20 turns music on and starts it only if it was off, so a
                    // repeated confirm does not restart it; row baseY + 40 stops the music and
                    // clears both flags.
                    if (this.settingsCursorY == this.baseY + 20) {
                        if (!MusicPlayer.musicEnabled) {
                            MusicPlayer.musicEnabled = true;
                            ResourceManager.musicPlayer.startMusic();
                            GameScene.started = true;
                        }
                    } else {
                        MusicPlayer.stopMusic();
                        MusicPlayer.musicEnabled = false;
                        GameScene.started = false;
                    }
                    this.screenState = 0;
                    return;
                }
                case 2: {
                    // Row baseY + 20 enables vibration and vibrates once right away; row baseY +
                    // 40 disables it. Either way control goes back to state 0.
                    if (this.helpCursorY == this.baseY + 20) {
                        MainMIDlet.vibrationEnabled = true;
                        MainMIDlet.vibrate();
                    } else {
                        MainMIDlet.vibrationEnabled = false;
                    }
                    this.screenState = 0;
                    return;
                }
                case 3: {
                    this.screenState = 0;
                    return;
                }
                case 4: {
                    if (this.startCursorY == this.baseY) {
                        this.screenState = 5;
                    } else if (this.startCursorY == this.baseY + 20) {
                        this.screenState = 6;
                    }
                    this.softKeyLine = 6;
                    return;
                }
                // Confirm does nothing on text pages; only the back key leaves them.
                case 5:
                case 6:
                case 7: {
                    return;
                }
                // Row baseY + 20, the first listed row and the default, sets quitRequested and
                // calls the MIDlet's quit; row baseY + 40 starts the banner closing.
                case 8: {
                    if (this.helpCursorY == this.baseY + 20) {
                        TitleScreen.quitRequested = true;
                        MainCanvas.midlet.quit();
                        return;
                    } else {
                        this.leaving = true;
                        return;
                    }
                }
                case 9: {
                    // Row baseY deletes the save, resets the shared progress values (level 0,
                    // health 100, counters 0) and switches MainCanvas to state 2. screenState 13
                    // and selectedIndex 7 match no confirm branch, so later confirms here do
                    // nothing.
                    if (this.startCursorY == this.baseY) {
                        ResourceManager.saveStore.deleteSave();
                        MenuScreen.menuState = 0;
                        MenuScreen.scrolledLines = 0;
                        PlayScreen.levelIndex = 0;
                        PlayScreen.health = 100;
                        this.screenState = 13;
                        this.selectedIndex = 7;
                        HudOverlay.pulseCount = 0;
                        GameScene.wrappedLines = 0;
                        MainCanvas.stateId = 2;
                        MainCanvas.switchState();
                        return;
                    }
                    // Row baseY + 20 loads the save and moves on with MenuScreen.menuState 1 only
                    // when savedGameCount is then positive; otherwise the screen stays in state 9.
                    ResourceManager.saveStore.load();
                    if (TitleScreen.savedGameCount > 0) {
                        MenuScreen.menuState = 1;
                        HudOverlay.pulseCount = 0;
                        GameScene.wrappedLines = 0;
                        MainCanvas.stateId = 2;
                        MainCanvas.switchState();
                        return;
                    }
                    break;
                }
            }
        } else {
            // Keys other than -6 and -21 move cursors; those two act as back.
            if (keyCode != -6 && keyCode != -21) {
                // KEY_NUM5 and -5 are ignored.
                if (keyCode == Canvas.KEY_NUM5 || keyCode == -5) {
                    return;
                }
                // Up: in the list, selectedIndex wraps from 0 to 4. Inside a submenu, the cursor
                // owned by the current state moves up 20 pixels and wraps from its first row to
                // its second.
                if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                    if (this.menuActive) {
                        // State 1, then states 2 and 8, then all other states each own a different
                        // cursor; the wrap keeps each one on exactly two rows.
                        if (this.screenState == 1) {
                            this.settingsCursorY -= 20;
                            if (this.settingsCursorY < this.baseY + 20) {
                                this.settingsCursorY = this.baseY + 40;
                            }
                        } else if (this.screenState != 2 && this.screenState != 8) {
                            this.startCursorY -= 20;
                            if (this.startCursorY < this.baseY) {
                                this.startCursorY = this.baseY + 20;
                            }
                        } else {
                            this.helpCursorY -= 20;
                            if (this.helpCursorY < this.baseY + 20) {
                                this.helpCursorY = this.baseY + 40;
                            }
                        }
                        // The paged text steps back one page and stops at page 0.
                        if (this.screenState == 6 && this.subIndex > 0) {
                            --this.subIndex;
                        }
                        // The scrolling text moves up one line, not below 0; the marker is 0 at
                        // the top and 1 anywhere lower.
                        if (this.screenState == 5) {
                            if (this.scrolledLines > 0) {
                                --this.scrolledLines;
                            }
                            if (this.scrolledLines == 0) {
                                this.subIndex = 0;
                            } else {
                                this.subIndex = 1;
                            }
                        }
                    } else {
                        --this.selectedIndex;
                        if (this.selectedIndex < 0) {
                            this.selectedIndex = 4;
                        }
                    }
                } else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
                    if (this.menuActive) {
                        if (this.screenState == 1) {
                            this.settingsCursorY += 20;
                            if (this.settingsCursorY > this.baseY + 40) {
                                this.settingsCursorY = this.baseY + 20;
                            }
                        } else if (this.screenState != 2 && this.screenState != 8) {
                            this.startCursorY += 20;
                            if (this.startCursorY > this.baseY + 20) {
                                this.startCursorY = this.baseY;
                            }
                        } else {
                            this.helpCursorY += 20;
                            if (this.helpCursorY > this.baseY + 40) {
                                this.helpCursorY = this.baseY + 20;
                            }
                        }
                        // The paged text advances one page and stops at page 2.
                        if (this.screenState == 6 && this.subIndex < 2) {
                            ++this.subIndex;
                        }
                        // Scrolls only while the last draw reported textFits false. At 14 pixels
                        // per line, the end marker is set at 140 pixels (10 lines) on screens
                        // taller than 260, else at 230 pixels, first reached at 17 lines (238).
                        if (this.screenState == 5) {
                            if (!this.textFits) {
                                ++this.scrolledLines;
                                this.subIndex = 1;
                            }
                            if (this.screenHeight > 260) {
                                if (14 * this.scrolledLines >= 140) {
                                    this.subIndex = 2;
                                }
                            } else if (14 * this.scrolledLines >= 230) {
                                this.subIndex = 2;
                            }
                        }
                    } else {
                        ++this.selectedIndex;
                        if (this.selectedIndex > 4) {
                            this.selectedIndex = 0;
                        }
                    }
                }
            } else if (this.slideOffset >= 72) {
                this.softKeyLine = 31;
                if (this.selectedIndex == 1 && this.screenState > 0) {
                    this.screenState = 0;
                } else if (this.selectedIndex != 2 || this.screenState <= 4) {
                    this.leaving = true;
                    this.screenState = 0;
                } else {
                    this.screenState = 4;
                }
                this.subIndex = 0;
            }
        }
    }

    /**
     * Runs one frame of logic: 2D motion first, then one step of the camera flight. Until
     * introDone, and while a submenu is open, the banner transition runs instead of the item bob.
     */
    @Override
    public final void tick(final int n) {
        this.frameTicks += BaseScreen.deltaTime;
        if (this.menuActive || !TitleScreen.introDone) {
            this.updateTransition();
        } else {
            this.animateCursor();
        }
        this.testBoxX = this.testBox.getX();
        this.testBoxZ = this.testBox.getZ();
        this.testBoxY = this.testBox.getY();
        // Intro camera flight around the test box, then a looping orbit
        switch (this.animStep) {
            // Step 0 places the pot and the box, then sets the camera 100 units out along the
            // box's matrix elements 2 and 10, level with it, aimed at height 0 beneath the box.
            case 0: {
                this.potModel.setPosition(0.0f, -20.0f, 0.0f);
                this.testBox.setPosition(0.0f, 75.0f, 4.0f);
                this.orbitRadius = 100;
                this.offsetY = 0.0f;
                this.offsetX = this.orbitRadius * this.testBox.getMatrixElement(2);
                this.offsetZ = this.orbitRadius * this.testBox.getMatrixElement(10);
                BaseScreen.camera.setPosition(this.testBoxX + this.offsetX, this.testBox.getY() - this.offsetY, this.testBoxZ + this.offsetZ);
                BaseScreen.camera.lookAt(this.testBoxX, 0.0f, this.testBoxZ);
                this.animStep = 1;
                break;
            }
            // Step 1 lowers the camera by 0.01 per unit of deltaTime until offsetY passes -30;
            // with a deltaTime of 50 that is 0.5 per tick, about 60 ticks.
            case 1: {
                this.offsetY -= BaseScreen.deltaTime * 0.01f;
                BaseScreen.camera.setPosition(this.testBoxX + this.offsetX, this.testBox.getY() + this.offsetY, this.testBoxZ + this.offsetZ);
                BaseScreen.camera.lookAt(this.testBoxX, 0.0f, this.testBoxZ);
                if (this.offsetY < -30.0f) {
                    this.animStep = 2;
                    break;
                }
                break;
            }
            // Step 2 moves the box down twice as fast as it moves along negative z, with the
            // camera lined up with it on x, until the sampled height is below 30.
            case 2: {
                this.testBox.translate(0.0f, -(BaseScreen.deltaTime * 0.02f), -(BaseScreen.deltaTime * 0.01f));
                BaseScreen.camera.setPosition(this.testBoxX, this.testBox.getY() + this.offsetY, this.testBoxZ + this.offsetZ);
                BaseScreen.camera.lookAt(this.testBoxX, 0.0f, this.testBoxZ);
                if (this.testBoxY < 30.0f) {
                    this.animStep = 3;
                    break;
                }
                break;
            }
            // Step 3 moves the box mostly along negative z until the sampled z passes -49.
            case 3: {
                this.testBox.translate(0.0f, -(BaseScreen.deltaTime * 0.01f), -(BaseScreen.deltaTime * 0.03f));
                BaseScreen.camera.setPosition(this.testBoxX, this.testBox.getY() + this.offsetY, this.testBoxZ + this.offsetZ);
                BaseScreen.camera.lookAt(this.testBoxX, 0.0f, this.testBoxZ);
                if (this.testBoxZ < -49.0f) {
                    this.animStep = 4;
                    break;
                }
                break;
            }
            // Step 4 lifts the box while moving it along negative z, and raises the camera by 0.3
            // per tick whatever the deltaTime, until the sampled z passes -75.
            case 4: {
                this.testBox.translate(0.0f, BaseScreen.deltaTime * 0.02f, -(BaseScreen.deltaTime * 0.05f));
                BaseScreen.camera.setPosition(this.testBoxX, this.testBox.getY() + this.offsetY, this.testBoxZ + this.offsetZ);
                BaseScreen.camera.lookAt(this.testBoxX, 0.0f, this.testBoxZ);
                this.offsetY += 0.3f;
                if (this.testBoxZ < -75.0f) {
                    this.animStep = 5;
                    break;
                }
                break;
            }
            // Step 5 holds the box still and lowers the camera by 0.3 per tick. Once offsetY is
            // below -10, the box returns to the origin and the orbit starts at radius 25 and
            // height 5.
            case 5: {
                BaseScreen.camera.setPosition(this.testBoxX, this.testBox.getY() + this.offsetY, this.testBoxZ + this.offsetZ);
                BaseScreen.camera.lookAt(this.testBoxX, 0.0f, this.testBoxZ);
                this.offsetY -= 0.3f;
                if (this.offsetY < -10.0f) {
                    this.animStep = 6;
                    this.testBox.setPosition(0.0f, 0.0f, 0.0f);
                    this.orbitRadius = 25;
                    this.offsetY = 5.0f;
                    break;
                }
                break;
            }
            // Step 6 spins the box about the y axis. Since the camera offset follows the box's
            // matrix elements 2 and 10, the camera circles the box while climbing. Passing height
            // 30 sets introDone; with a deltaTime of 50 the climb from 5 takes about 50 ticks.
            case 6: {
                this.testBox.rotate(BaseScreen.deltaTime * 0.01f, 0.0f, 1.0f, 0.0f);
                this.offsetX = this.orbitRadius * this.testBox.getMatrixElement(2);
                this.offsetZ = this.orbitRadius * this.testBox.getMatrixElement(10);
                BaseScreen.camera.setPosition(this.testBoxX + this.offsetX, this.testBox.getY() + this.offsetY, this.testBoxZ + this.offsetZ);
                BaseScreen.camera.lookAt(this.testBoxX, 0.0f, this.testBoxZ);
                this.offsetY += BaseScreen.deltaTime * 0.01f;
                if (this.offsetY > 30.0f) {
                    this.animStep = 7;
                    TitleScreen.introDone = true;
                    break;
                }
                break;
            }
            // Step 7 keeps circling while descending, and below height 0 returns to step 6, so the
            // orbit height swings between 0 and 30 for as long as tick runs.
            case 7: {
                this.testBox.rotate(BaseScreen.deltaTime * 0.01f, 0.0f, 1.0f, 0.0f);
                this.offsetX = this.orbitRadius * this.testBox.getMatrixElement(2);
                this.offsetZ = this.orbitRadius * this.testBox.getMatrixElement(10);
                BaseScreen.camera.setPosition(this.testBoxX + this.offsetX, this.testBox.getY() + this.offsetY, this.testBoxZ + this.offsetZ);
                BaseScreen.camera.lookAt(this.testBoxX, 0.0f, this.testBoxZ);
                this.offsetY -= BaseScreen.deltaTime * 0.01f;
                if (this.offsetY < 0.0f) {
                    this.animStep = 6;
                    break;
                }
                break;
            }
            case 8: {
                this.testBox.moveUp(0.1f);
                this.testBox.moveBackward(0.1f);
                BaseScreen.camera.setPosition(this.testBoxX + this.offsetX, this.testBox.getY() + this.offsetY, this.testBoxZ + this.offsetZ);
                BaseScreen.camera.lookAt(this.testBoxX, 0.0f, this.testBoxZ);
                break;
            }
        }
    }

    /**
     * Moves the highlighted item left by 3 per tick to width/2 - 62, then right by 3 to width/2 -
     * width/16, clamping at each end. With a width of 176 it starts at 48, overshoots to 24 and
     * clamps to 26, then runs right to 77.
     */
    private void animateCursor() {
        switch (this.bobPhase) {
            case 0: {
                this.menuX -= 3;
                if (this.menuX <= (this.screenWidth >> 1) - 62) {
                    this.bobPhase = 1;
                    this.menuX = (this.screenWidth >> 1) - 62;
                    break;
                }
                break;
            }
            case 1: {
                this.menuX += 3;
                if (this.menuX >= (this.screenWidth >> 1) - (this.screenWidth >> 4)) {
                    this.bobPhase = 0;
                    this.menuX = (this.screenWidth >> 1) - (this.screenWidth >> 4);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Opens the banner by 4 pixels per tick while entering and closes it by 10 per tick while
     * leaving. Closing from 72 runs 62, 52 and so on down to 2. At or below 10 the menu
     * deactivates, slideOffset snaps to 0, and the start and help cursors return to their first
     * rows, so the next submenu starts on its first row.
     */
    private void updateTransition() {
        if (this.entering) {
            this.slideOffset += 4;
            if (this.slideOffset >= 72) {
                this.entering = false;
            }
        }
        if (this.leaving) {
            this.slideOffset -= 10;
            if (this.slideOffset <= 10) {
                this.leaving = false;
                this.menuActive = false;
                this.slideOffset = 0;
                this.startCursorY = this.baseY;
                this.helpCursorY = this.baseY + 20;
            }
        }
    }

    /**
     * Draws the 3D layer: binds Graphics3D to the screen's Graphics, clears it with the background
     * and renders the pot. releaseTarget sits in finally so the target is released even when
     * rendering throws, because M3G rejects a second bindTarget while a target is still bound.
     */
    @Override
    public final void update() {
        try {
            BaseScreen.graphics3D.bindTarget(BaseScreen.graphics);
            BaseScreen.graphics3D.clear(BaseScreen.background);
            this.potModel.render();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            BaseScreen.graphics3D.releaseTarget();
        }
    }

    /**
     * Paints the 2D layer over the 3D frame. The soft-key label is right-aligned 16 pixels above
     * the bottom and drawn before the submenu, so changes to softKeyLine made later in this method
     * show on the next frame.
     */
    @Override
    public final void render() {
        if (!TitleScreen.introDone) {
            return;
        }
        BaseScreen.overlay.drawBlinkMarker();
        BaseScreen.graphics.drawImage(BaseScreen.overlay.symbolImage, (this.screenWidth >> 1) - 31, 0, 0);
        // The design strip sits 5 pixels higher on wide screens, where it was stretched to 25
        // rows.
        if (this.screenWidth > 200) {
            BaseScreen.graphics.drawImage(this.designImage, 0, (this.screenHeight >> 4) + 30, 0);
        } else {
            BaseScreen.graphics.drawImage(this.designImage, 0, (this.screenHeight >> 4) + 35, 0);
        }
        // State 7 draws no soft-key label.
        if (this.screenState != 7) {
            BaseScreen.hud.drawLine(this.softKeyLine, this.screenWidth - BaseScreen.hud.lineWidth(this.softKeyLine), this.screenHeight - 16);
        }
        if (this.menuActive) {
            this.drawOverlay();
            // Text pages keep the softKeyLine 6 set when they opened; every other open submenu
            // resets it to 31 here.
            if (this.screenState == 5 || this.screenState == 6) {
                return;
            }
            this.softKeyLine = 31;
        } else {
            // The selector and items share rows spaced height/8 apart from height/16 + 65. For
            // example, height 208 puts items 0 to 4 at 78, 104, 130, 156 and 182, with the
            // selector one pixel higher.
            BaseScreen.graphics.drawImage(this.selectorImage, (this.screenWidth >> 1) - 62, (this.screenHeight >> 4) + 64 + this.selectedIndex * (this.screenHeight >> 3), 0);
            for (int i = 0; i < 5; ++i) {
                // Only the highlighted item uses the moving menuX; the rest stay at width/2 - 40.
                if (i != this.selectedIndex) {
                    BaseScreen.graphics.drawImage(this.menuImages[i], (this.screenWidth >> 1) - 40, (this.screenHeight >> 4) + 65 + i * (this.screenHeight >> 3), 0);
                } else {
                    BaseScreen.graphics.drawImage(this.menuImages[i], this.menuX, (this.screenHeight >> 4) + 65 + i * (this.screenHeight >> 3), 0);
                }
            }
        }
    }

    private void drawOverlay() {
        this.drawBanner();
        this.drawMenuState();
        BaseScreen.hud.drawLine(21, 0, this.screenHeight - 16);
    }

    /**
     * Draws the rows for the current submenu, centring each hud line by half its width. Rows line
     * up with the cursor values baseY, baseY + 20 and baseY + 40; in two-row lists the text sits
     * one pixel above each cursor value.
     */
    private void drawMenuState() {
        switch (this.screenState) {
            case 0: {
                if (this.slideOffset > 65) {
                    BaseScreen.graphics.drawImage(this.selectorImage, (this.screenWidth >> 1) - 62, this.startCursorY, 0);
                    BaseScreen.hud.drawLine(8, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(8) >> 1), this.baseY - 1);
                    BaseScreen.hud.drawLine(9, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(9) >> 1), this.baseY + 19);
                    break;
                }
                break;
            }
            case 1: {
                BaseScreen.graphics.drawImage(this.selectorImage, (this.screenWidth >> 1) - 62, this.settingsCursorY, 0);
                BaseScreen.hud.drawLine(8, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(8) >> 1), this.baseY - 1);
                BaseScreen.hud.drawLine(0, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(8) >> 1) + 13, this.baseY + 19);
                BaseScreen.hud.drawLine(1, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(8) >> 1) + 10, this.baseY + 38);
                break;
            }
            case 2: {
                BaseScreen.graphics.drawImage(this.selectorImage, (this.screenWidth >> 1) - 62, this.helpCursorY, 0);
                BaseScreen.hud.drawLine(9, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(9) >> 1), this.baseY - 1);
                BaseScreen.hud.drawLine(0, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(9) >> 1) + 13, this.baseY + 19);
                BaseScreen.hud.drawLine(1, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(9) >> 1) + 10, this.baseY + 38);
                break;
            }
            case 3: {
                BaseScreen.hud.drawLine(10, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(10) >> 1), this.baseY - 1);
                break;
            }
            case 4: {
                if (this.slideOffset > 45) {
                    BaseScreen.graphics.drawImage(this.selectorImage, (this.screenWidth >> 1) - 62, this.startCursorY, 0);
                    BaseScreen.hud.drawLine(11, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(11) >> 1), this.baseY - 1);
                    BaseScreen.hud.drawLine(12, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(12) >> 1), this.baseY + 19);
                    break;
                }
                break;
            }
            case 5: {
                this.textFits = BaseScreen.hud.drawFromLine(86, (this.screenWidth >> 3) - 2, (this.screenHeight >> 4) + 35 + 17, (this.screenHeight >> 4) + 35 + 17 + 60, this.scrolledLines);
                BaseScreen.graphics.setColor(15643497);
                this.drawArrows();
                break;
            }
            case 6: {
                this.drawHelpScreen();
                break;
            }
            case 7: {
                if (this.slideOffset > 45) {
                    BaseScreen.hud.drawLine(13, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(13) >> 1), this.baseY - 11);
                    BaseScreen.hud.drawLine(14, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(14) >> 1), this.baseY);
                    BaseScreen.hud.drawLine(15, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(15) >> 1), this.baseY + 11);
                    BaseScreen.hud.drawLine(16, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(16) >> 1), this.baseY + 23);
                    BaseScreen.hud.drawLine(17, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(17) >> 1), this.baseY + 35);
                }
                this.softKeyLine = 6;
                break;
            }
            case 8: {
                if (this.slideOffset > 40) {
                    BaseScreen.hud.drawLine(18, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(18) >> 1), this.baseY);
                }
                if (this.slideOffset > 65) {
                    BaseScreen.graphics.drawImage(this.selectorImage, (this.screenWidth >> 1) - 62, this.helpCursorY, 0);
                    BaseScreen.hud.drawLine(19, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(19) >> 1), this.baseY + 19);
                    BaseScreen.hud.drawLine(20, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(20) >> 1), this.baseY + 39);
                    BaseScreen.hud.drawLine(87, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(87) >> 1), this.baseY + (this.screenHeight >> 2) + 20);
                    BaseScreen.hud.drawLine(88, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(88) >> 1), this.baseY + (this.screenHeight >> 2) + 40);
                    break;
                }
                break;
            }
            case 9: {
                // The two choice rows line up with startCursorY at baseY and baseY + 20.
                if (this.slideOffset > 45) {
                    BaseScreen.graphics.drawImage(this.selectorImage, (this.screenWidth >> 1) - 62, this.startCursorY, 0);
                    BaseScreen.hud.drawLine(53, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(53) >> 1), this.baseY - 1);
                    BaseScreen.hud.drawLine(54, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(54) >> 1), this.baseY + 19);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Draws the page chosen by subIndex, 0, 1 or 2, together with arrows that show the directions
     * still open: down only on the first page, both on the middle page, up only on the last.
     */
    private void drawHelpScreen() {
        BaseScreen.graphics.setColor(15643497);
        this.drawArrows();
        switch (this.subIndex) {
            case 0: {
                BaseScreen.hud.drawLine(22, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(22) >> 1), this.baseY);
                BaseScreen.hud.drawLine(23, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(23) >> 1), this.baseY + 20);
                BaseScreen.hud.drawLine(24, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(24) >> 1), this.baseY + 40);
                BaseScreen.graphics.fillTriangle((this.screenWidth >> 1) - 5, this.baseY + 75, (this.screenWidth >> 1) + 5, this.baseY + 75, this.screenWidth >> 1, this.baseY + 85);
                break;
            }
            case 1: {
                BaseScreen.hud.drawLine(25, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(25) >> 1), this.baseY);
                BaseScreen.hud.drawLine(26, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(26) >> 1), this.baseY + 20);
                BaseScreen.hud.drawLine(27, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(27) >> 1), this.baseY + 40);
                BaseScreen.graphics.fillTriangle((this.screenWidth >> 1) - 5, this.baseY + 70, (this.screenWidth >> 1) + 5, this.baseY + 70, this.screenWidth >> 1, this.baseY + 60);
                BaseScreen.graphics.fillTriangle((this.screenWidth >> 1) - 5, this.baseY + 75, (this.screenWidth >> 1) + 5, this.baseY + 75, this.screenWidth >> 1, this.baseY + 85);
                break;
            }
            case 2: {
                BaseScreen.hud.drawLine(28, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(28) >> 1), this.baseY);
                BaseScreen.hud.drawLine(29, (this.screenWidth >> 1) - (BaseScreen.hud.lineWidth(29) >> 1), this.baseY + 20);
                BaseScreen.graphics.fillTriangle((this.screenWidth >> 1) - 5, this.baseY + 70, (this.screenWidth >> 1) + 5, this.baseY + 70, this.screenWidth >> 1, this.baseY + 60);
                break;
            }
        }
    }

    /**
     * The down arrow is a triangle with its base at baseY + 75 and its tip at baseY + 85; the up
     * arrow has its base at baseY + 70 and its tip at baseY + 60. subIndex selects which arrows
     * are drawn.
     */
    private void drawArrows() {
        switch (this.subIndex) {
            case 0: {
                BaseScreen.graphics.fillTriangle((this.screenWidth >> 1) - 5, this.baseY + 75, (this.screenWidth >> 1) + 5, this.baseY + 75, this.screenWidth >> 1, this.baseY + 85);
                break;
            }
            case 1: {
                BaseScreen.graphics.fillTriangle((this.screenWidth >> 1) - 5, this.baseY + 70, (this.screenWidth >> 1) + 5, this.baseY + 70, this.screenWidth >> 1, this.baseY + 60);
                BaseScreen.graphics.fillTriangle((this.screenWidth >> 1) - 5, this.baseY + 75, (this.screenWidth >> 1) + 5, this.baseY + 75, this.screenWidth >> 1, this.baseY + 85);
                break;
            }
            case 2: {
                BaseScreen.graphics.fillTriangle((this.screenWidth >> 1) - 5, this.baseY + 70, (this.screenWidth >> 1) + 5, this.baseY + 70, this.screenWidth >> 1, this.baseY + 60);
                break;
            }
        }
    }

    // Draws the banner split in two parts, opened by the current slide offset
    private void drawBanner() {
        // Wide screens copy a top strip slideOffset rows high from source row 30 and draw the
        // fixed 60-row bottom strip right below it, so the lower edge moves down as the banner
        // opens; at height 320 and offset 72 the bottom strip spans 142 to 202. Narrow screens use
        // fixed 176-wide regions from source rows 25 and 101, drawn 5 pixels lower.
        if (this.screenWidth > 200) {
            BaseScreen.graphics.drawRegion(this.bannerImage, 0, 30, this.screenWidth, this.slideOffset, 0, 0, (this.screenHeight >> 4) + 50, 0);
            BaseScreen.graphics.drawRegion(this.bannerImage, 0, 130, this.screenWidth, 60, 0, 0, this.slideOffset + (this.screenHeight >> 4) + 50, 0);
        } else {
            BaseScreen.graphics.drawRegion(this.bannerImage, 0, 25, 176, this.slideOffset + 2, 0, 0, (this.screenHeight >> 4) + 55, 0);
            BaseScreen.graphics.drawRegion(this.bannerImage, 0, 101, 176, 41, 0, 0, this.slideOffset + (this.screenHeight >> 4) + 55, 0);
        }
    }

    /**
     * Returns the screen to its just-built state so the intro plays again: clears the static
     * introDone, quitRequested and savedGameCount, rebuilds the layout from the loaded banner, and
     * resets the box and camera. It also clears MainCanvas.menuScreen and MenuScreen.startPressed.
     */
    @Override
    public final void reset() {
        this.selectedIndex = 0;
        this.frameTicks = 0;
        this.screenWidth = ResourceManager.screenWidth;
        this.screenHeight = ResourceManager.screenHeight;
        this.menuX = 0;
        this.bobPhase = 0;
        this.slideOffset = 0;
        this.baseY = 0;
        this.startCursorY = 0;
        this.helpCursorY = 0;
        this.subIndex = 0;
        this.screenState = 0;
        this.softKeyLine = 31;
        TitleScreen.quitRequested = false;
        this.leaving = false;
        this.menuActive = false;
        this.entering = false;
        this.animStep = 0;
        this.orbitRadius = 4;
        this.offsetY = 5.0f;
        TitleScreen.introDone = false;
        this.settingsCursorY = 0;
        TitleScreen.savedGameCount = 0;
        this.scrolledLines = 0;
        this.textFits = false;
        // baseY, zeroed above, is recomputed here with the constructor's formula, which needs
        // bannerImage to have loaded.
        this.baseY = (this.bannerImage.getHeight() >> 2) + 42;
        this.startCursorY = this.baseY;
        this.helpCursorY = this.baseY + 20;
        if (GameScene.soundOffSelected) {
            this.settingsCursorY = this.baseY + 40;
        } else {
            this.settingsCursorY = this.baseY + 20;
        }
        this.menuX = (this.screenWidth >> 1) - 40;
        // With animStep back at 0, the next tick places the box again and restarts the flight from
        // step 0.
        this.testBox.resetMatrix();
        BaseScreen.camera.resetPosition();
        BaseScreen.camera.resetMatrix();
        MainCanvas.menuScreen = null;
        MenuScreen.startPressed = false;
    }
}
