/*
 * Drives the in-game menu and the pause screen. Key presses move menuState through a state
 * machine: 0 to 3 are the top-level entries, 4 and 5 a two-entry submenu, 6 and 7 a music on/off
 * choice, and 8 and 9 a vibration on/off choice. scrollOffset moves a highlight bar alongside
 * menuState in 20-pixel steps. tick activates the menu once PlayScreen.menuRequested is set, and
 * render draws either the pause text or the animated menu. MainCanvas.hideNotify sets paused and
 * savedState, and '*' later restores savedState through MainCanvas.switchState.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class IndexScreen extends BaseScreen {

    private int screenWidth;
    private int screenHeight;
    private Image indexImage;
    /**
     * 0 moves the highlighted entry left 3 pixels per frame and 1 moves it right; drawScroll flips
     * the direction at each bound.
     */
    private int moveDirection;
    /**
     * X of the highlighted entry. It oscillates in drawScroll rather than staying centred.
     */
    private int cursorX;
    /**
     * Y offset of the highlight bar, one of 0, 20, 40 or 60. It is stepped separately from
     * menuState, so the two stay aligned only when every transition sets matching values.
     */
    public static int scrollOffset;
    public static int menuState;
    public static boolean paused;
    /**
     * The stateId to return to when '*' ends the pause. hideNotify records it only while
     * pauseShown is false, so hiding again while the pause text is up does not overwrite it with
     * 4.
     */
    public static int savedState;
    /**
     * Set by render once the pause text has been drawn, and cleared on resume.
     */
    public static boolean pauseShown;
    /**
     * False until tick sees PlayScreen.menuRequested. Until then, confirm, back and navigation
     * keys do nothing and the menu is not drawn.
     */
    boolean active;

    public IndexScreen() {
        this.indexImage = null;
        this.screenWidth = ResourceManager.screenWidth;
        this.screenHeight = ResourceManager.screenHeight;
        this.moveDirection = 0;
        this.cursorX = 0;
        this.active = false;
        pauseShown = false;

        try {
            this.indexImage = Image.createImage("/7s_Index.png");
        } catch (Exception ex) {
            System.out.println("Error: " + ex);
        }
        // Centres a 56-pixel-wide item; for example, a width of 240 gives 120 - 28 = 92.
        cursorX = screenWidth / 2 - 56 / 2;
    }

    @Override
    public void onKeyPressed(int key) {
        switch (key) {
            // right soft key: confirm
            case -22:
            case -7:
                // Confirm is ignored while the pause text is up or before the menu is active.
                if (paused || !active) {
                    return;
                }
                switch (menuState) {
                    case 0:
                        // Resumes play. resumeLevel true makes switchState skip PlayScreen.reset,
                        // so the level continues where it was.
                        PlayScreen.menuRequested = false;
                        MainCanvas.resumeLevel = true;
                        MainCanvas.stateId = 3;

                        MainCanvas.switchState();
                        break;

                    case 1:
                        // Opens the two-entry submenu with its first entry highlighted at offset
                        // 0.
                        menuState = 4;
                        scrollOffset = 0;
                        break;

                    case 2:
                        // Leaves the level. resumeLevel false means a later switch to state 3
                        // resets PlayScreen, and MenuScreen is put back on entry 0 before
                        // switching to state 1.
                        PlayScreen.menuRequested = false;
                        MainCanvas.resumeLevel = false;
                        MenuScreen.menuState = 0;
                        MainCanvas.menuScreen.reset();
                        MainCanvas.stateId = 1;
                        MainCanvas.switchState();
                        break;

                    case 3:
                        TitleScreen.quitRequested = true;
                        MainCanvas.midlet.quit();
                        break;

                    case 4:
                        // Entry 4 opens the music choice and entry 5 the vibration choice, each on
                        // its first row, whose bar offset is 20.
                        menuState = 6;
                        scrollOffset = 20;
                        break;

                    case 5:
                        menuState = 8;
                        scrollOffset = 20;
                        break;

                    case 6:
                        // Starts music only if it was off, so confirming "on" twice does not
                        // restart it. GameScene.started is what the '*' resume path checks before
                        // switching music back on.
                        if (!MusicPlayer.musicEnabled) {
                            MusicPlayer.musicEnabled = true;
                            ResourceManager.musicPlayer.startMusic();
                            GameScene.started = true;
                        }
                        menuState = 4;
                        scrollOffset = 0;
                        break;

                    case 7:
                        // stopMusic must run while musicEnabled is still true, because it returns
                        // early when music is disabled.
                        MusicPlayer.stopMusic();
                        MusicPlayer.musicEnabled = false;
                        GameScene.started = false;
                        menuState = 4;
                        scrollOffset = 0;
                        break;

                    case 8:
                        MainMIDlet.vibrationEnabled = true;
                        MainMIDlet.vibrate();
                        menuState = 5;
                        scrollOffset = 20;
                        break;

                    case 9:
                        // Both vibration choices return to entry 5 of the submenu, whose bar sits
                        // at offset 20.
                        MainMIDlet.vibrationEnabled = false;
                        menuState = 5;
                        scrollOffset = 20;
                        break;
                }
                break;

            // left soft key: back
            case -21:
            case -6:
                // Back works only inside the submenus; at top level (states 0 to 3) it has no
                // case. Each level returns to the entry that opened it: 4/5 to 1, 6/7 to 4 and 8/9
                // to 5.
                if (!active) {
                    return;
                }
                switch (menuState) {
                    case 4:
                    case 5:
                        menuState = 1;
                        scrollOffset = 20;
                        break;

                    case 6:
                    case 7:
                        menuState = 4;
                        scrollOffset = 0;
                        break;

                    case 8:
                    case 9:
                        menuState = 5;
                        scrollOffset = 20;
                        break;
                }
                break;

            case -2:
            case Canvas.KEY_NUM8:
                if (!active) {
                    return;
                }
                // Down wraps within the current group. Top level runs 0 to 3 with offsets 0 to 60
                // (3 goes back to 0 and 60 to 0); 4 and 5 toggle with offsets 0 and 20.
                if (menuState < 4) {
                    if (menuState < 3) {
                        menuState++;
                    } else {
                        menuState = 0;
                    }

                    if (scrollOffset < 60) {
                        scrollOffset += 20;
                    } else {
                        scrollOffset = 0;
                    }
                } else if (menuState > 3 && menuState < 6) {
                    if (menuState < 5) {
                        menuState++;
                    } else {
                        menuState = 4;
                    }

                    if (scrollOffset < 20) {
                        scrollOffset += 20;
                    } else {
                        scrollOffset = 0;
                    }
                } else if (menuState > 5 && menuState < 10) {
                    // Traced case by case, 6 goes to 7, 7 to 6, 8 to 9 and 9 to 8. The offset
                    // toggles between 20 and 40 to match.
                    if (menuState < 7 || menuState >= 8) {
                        if (menuState < 9 || menuState >= 10) {
                            menuState++;
                        } else {
                            menuState = 8;
                        }
                    } else {
                        menuState = 6;
                    }

                    if (scrollOffset < 40) {
                        scrollOffset += 20;
                    } else {
                        scrollOffset = 20;
                    }
                }
                break;

            case -1:
            case Canvas.KEY_NUM2:
                if (!active) {
                    return;
                }

                // Up mirrors down at top level: 0 wraps to 3 and offset 0 to 60.
                if (menuState < 4) {
                    if (menuState > 0) {
                        menuState--;
                    } else {
                        menuState = 3;
                    }
                    if (scrollOffset > 0) {
                        scrollOffset -= 20;
                    } else {
                        scrollOffset = 60;
                    }
                } else if (menuState > 3 && menuState < 6) {
                    if (menuState <= 4) {
                        menuState = 5;
                    } else {
                        menuState--;
                    }

                    if (scrollOffset > 0) {
                        scrollOffset -= 20;
                    } else {
                        scrollOffset = 20;
                    }
                } else if (menuState > 5 && menuState < 10) {
                    // Up toggles the two-entry groups the same way down does: 6 and 7 swap, as do
                    // 8 and 9, with the offset swapping between 20 and 40.
                    if (menuState <= 6 && menuState < 8) {
                        menuState = 7;
                    } else if (menuState <= 8 && menuState > 7) {
                        menuState = 9;
                    } else {
                        menuState--;
                    }

                    if (scrollOffset > 20) {
                        scrollOffset -= 20;
                    } else {
                        scrollOffset = 40;
                    }
                }
                break;

            // '*' resumes from the pause screen
            case Canvas.KEY_STAR:
                // '*' acts only while paused. If music had been started before hideNotify stopped
                // it, it is switched back on here.
                if (!paused) {
                    return;
                }
                paused = false;
                pauseShown = false;

                if (GameScene.started && !MusicPlayer.musicEnabled) {
                    MusicPlayer.musicEnabled = true;
                    ResourceManager.musicPlayer.startMusic();
                }
                // Returns to the recorded screen. If that is state 3, hideNotify has already set
                // resumeLevel, so PlayScreen is not reset.
                MainCanvas.stateId = savedState;
                MainCanvas.switchState();
                break;
        }
    }

    @Override
    public void tick(int key) {
        // The menu activates only when not paused and PlayScreen has requested it.
        if (!paused) {
            if (PlayScreen.menuRequested) {
                active = true;
            }
        }
    }

    @Override
    public void update() {
    }

    @Override
    public void render() {
        // Clears to black and draws the overlay background, then draws either the pause text or,
        // once active, the menu.
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        overlay.drawBackground();

        if (paused) {
            pauseShown = true;
            // Centres each line by subtracting half its width. The first line sits height/16 above
            // the middle, so a 320-pixel-high screen puts the lines at y 140 and 160.
            hud.drawLine(57, (screenWidth >> 1) - (hud.lineWidth(57) >> 1), (screenHeight >> 1) - (screenHeight >> 4));
            hud.drawLine(58, (screenWidth >> 1) - (hud.lineWidth(58) >> 1), (screenHeight >> 1));
        }

        if (!paused && active) {
            drawScroll();
        }
    }

    private void drawScroll() {
        // Slides the highlighted entry 3 pixels per frame between centre - 46 and centre + 5,
        // clamping and reversing at each end. A width of 240 gives x from 74 to 125. The step is
        // per frame, not scaled by deltaTime.
        switch (moveDirection) {
            case 0:
                cursorX -= 3;
                if (cursorX <= (screenWidth >> 1) - 46) {
                    moveDirection = 1;
                    cursorX = (screenWidth >> 1) - 46;
                }
                break;
            case 1:
                cursorX += 3;
                if (cursorX >= (screenWidth >> 1) + 5) {
                    moveDirection = 0;
                    cursorX = (screenWidth >> 1) + 5;
                }
                break;
        }

        // The back label appears bottom-left only in submenu states, matching where the back key
        // has an effect.
        if (menuState > 3) {
            hud.drawLine(21, 0, screenHeight - 16);
        }
        // The confirm label is right-aligned at the bottom.
        hud.drawLine(31, screenWidth - hud.lineWidth(31), screenHeight - 16);
        graphics.drawRegion(indexImage, 17, 0, 99, 17, 0, (screenWidth >> 1) - (hud.lineWidth(82)), (screenHeight >> 1) - 38 + scrollOffset, 0);
        drawMenuItems();
    }

    private void drawMenuItems() {
        switch (menuState) {
            case 0:
                hud.drawLine(51, cursorX, (screenHeight >> 1) - 40);
                hud.drawLine(82, (screenWidth >> 1) - (hud.lineWidth(82) >> 1), (screenHeight >> 1) - 20);
                hud.drawLine(83, (screenWidth >> 1) - (hud.lineWidth(83) >> 1), (screenHeight >> 1));
                hud.drawLine(52, (screenWidth >> 1) - (hud.lineWidth(52) >> 1), (screenHeight >> 1) + 20);
                break;

            case 1:
                hud.drawLine(51, (screenWidth >> 1) - (hud.lineWidth(51) >> 1), (screenHeight >> 1) - 40);
                hud.drawLine(82, cursorX, (screenHeight >> 1) - 20);
                hud.drawLine(83, (screenWidth >> 1) - (hud.lineWidth(83) >> 1), (screenHeight >> 1));
                hud.drawLine(52, (screenWidth >> 1) - (hud.lineWidth(52) >> 1), (screenHeight >> 1) + 20);
                break;

            case 2:
                hud.drawLine(51, (screenWidth >> 1) - (hud.lineWidth(51) >> 1), (screenHeight >> 1) - 40);
                hud.drawLine(82, (screenWidth >> 1) - (hud.lineWidth(82) >> 1), (screenHeight >> 1) - 20);
                hud.drawLine(83, cursorX, (screenHeight >> 1));
                hud.drawLine(52, (screenWidth >> 1) - (hud.lineWidth(52) >> 1), (screenHeight >> 1) + 20);
                break;

            case 3:
                hud.drawLine(51, (screenWidth >> 1) - (hud.lineWidth(51) >> 1), (screenHeight >> 1) - 40);
                hud.drawLine(82, (screenWidth >> 1) - (hud.lineWidth(82) >> 1), (screenHeight >> 1) - 20);
                hud.drawLine(83, (screenWidth >> 1) - (hud.lineWidth(83) >> 1), (screenHeight >> 1));
                hud.drawLine(52, cursorX, (screenHeight >> 1) + 20);
                break;

            case 4:
                hud.drawLine(8, cursorX, (screenHeight >> 1) - 40);
                hud.drawLine(9, (screenWidth >> 1) - (hud.lineWidth(9) >> 1), (screenHeight >> 1) - 20);
                break;

            case 5:
                hud.drawLine(8, (screenWidth >> 1) - (hud.lineWidth(8) >> 1), (screenHeight >> 1) - 40);
                hud.drawLine(9, cursorX, (screenHeight >> 1) - 20);
                break;

            case 6:
                hud.drawLine(8, (screenWidth >> 1) - (hud.lineWidth(8) >> 1), (screenHeight >> 1) - 40);
                hud.drawLine(0, cursorX, (screenHeight >> 1) - 20);
                hud.drawLine(1, (screenWidth >> 1) - (hud.lineWidth(1) >> 1), (screenHeight >> 1));
                break;

            case 7:
                hud.drawLine(8, (screenWidth >> 1) - (hud.lineWidth(8) >> 1), (screenHeight >> 1) - 40);
                hud.drawLine(0, (screenWidth >> 1) - (hud.lineWidth(0) >> 1), (screenHeight >> 1) - 20);
                hud.drawLine(1, cursorX, (screenHeight >> 1));
                break;

            case 8:
                hud.drawLine(9, (screenWidth >> 1) - (hud.lineWidth(9) >> 1), (screenHeight >> 1) - 40);
                hud.drawLine(0, cursorX, (screenHeight >> 1) - 20);
                hud.drawLine(1, (screenWidth >> 1) - (hud.lineWidth(1) >> 1), (screenHeight >> 1));
                break;

            case 9:
                hud.drawLine(9, (screenWidth >> 1) - (hud.lineWidth(9) >> 1), (screenHeight >> 1) - 40);
                hud.drawLine(0, (screenWidth >> 1) - (hud.lineWidth(0) >> 1), (screenHeight >> 1) - 20);
                hud.drawLine(1, cursorX, (screenHeight >> 1));
                break;
        }
    }

    @Override
    public void reset() {
    }
}
