/*
 * Builds an IndexScreen and a TitleScreen of its own, apart from the running game's screens, and
 * feeds keys straight to their onKeyPressed. It checks that each cursor wraps from its first entry
 * to its last and back. The in-game menu's state and scroll offset are static fields, so the test
 * sets them before each check. The title screen is marked as past its intro and ticked until its
 * banner takes keys.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The menu cursors of the in-game menu (IndexScreen) and the main menu's banners (TitleScreen) wrap at both ends. */
public class MenuCursorTest extends GameTest {

    @BeforeClass
    public static void start() {
        startGame();
    }

    static void assertCursor(IndexScreen menu, int key, int state, int offset) {
        menu.onKeyPressed(key);
        assertEquals(state, IndexScreen.menuState);
        assertEquals(offset, IndexScreen.scrollOffset);
    }

    @Test
    public void inGameMenuCursorsWrap() {
        IndexScreen menu = new IndexScreen();
        PlayScreen.menuRequested = true;
        menu.tick(0);
        IndexScreen.menuState = 0;
        IndexScreen.scrollOffset = 0;
        // In states 0 to 3 the offset follows the cursor in steps of 20, so UP from 0 lands on 3
        // at offset 60. States 4 and 5 form a two-entry list, and the pairs 6-7 and 8-9 toggle
        // between offsets 20 and 40.
        assertCursor(menu, UP, 3, 60);
        assertCursor(menu, DOWN, 0, 0);
        IndexScreen.menuState = 4;
        assertCursor(menu, UP, 5, 20);
        assertCursor(menu, DOWN, 4, 0);
        for (int first : new int[] { 6, 8 }) {
            IndexScreen.menuState = first;
            IndexScreen.scrollOffset = 20;
            assertCursor(menu, DOWN, first + 1, 40);
            assertCursor(menu, DOWN, first, 20);
            assertCursor(menu, UP, first + 1, 40);
        }
    }

    @Test
    public void bannerCursorsWrap() {
        TitleScreen menu = new TitleScreen();
        menu.reset();
        TitleScreen.introDone = true;
        int baseY = field(menu, "baseY");
        menu.selectedIndex = 1;
        menu.onKeyPressed(RIGHT_SOFT);
        // Twenty ticks let the banner slide open before keys reach it.
        for (int i = 0; i < 20; i++) {
            menu.tick(0);
        }
        String[] cursors = { "startCursorY", "helpCursorY", "settingsCursorY" };
        int[] top = { baseY, baseY + 20, baseY + 20 };
        for (int c = 0; c < cursors.length; c++) {
            // Options, then its Vibration (helpCursorY) and Sound (settingsCursorY) choices
            if (c == 1) {
                menu.onKeyPressed(DOWN);
                menu.onKeyPressed(RIGHT_SOFT);
            } else if (c == 2) {
                menu.onKeyPressed(LEFT_SOFT);
                menu.onKeyPressed(UP);
                menu.onKeyPressed(RIGHT_SOFT);
            }
            assertEquals(top[c], (int) field(menu, cursors[c]));
            menu.onKeyPressed(UP);
            assertEquals(cursors[c] + " wraps up", top[c] + 20, (int) field(menu, cursors[c]));
            menu.onKeyPressed(DOWN);
            assertEquals(cursors[c] + " wraps down", top[c], (int) field(menu, cursors[c]));
        }
    }
}
