import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 4: after the flight, five entries; up/down moves, the right soft key opens a banner, the left closes it. */
public class MainMenuTest extends GameTest {

    @Test
    public void selectionMovesAndBannersOpenAndClose() {
        toMainMenu();
        // the phone turned or resized: the intro's screen is gone, the menu goes on
        canvas.sizeChanged(canvas.getWidth(), canvas.getHeight());
        TitleScreen menu = mainMenu();
        assertEquals(0, menu.selectedIndex);
        for (int entry = 0; entry < 5; entry++) {
            // Entries are 27 apart from 78, checked 8 into the row: entry 2 is at 78 + 54 + 8 =
            // 140.
            int y = 78 + 27 * entry + 8;
            waitFor("entry " + entry + " shows", 2, () -> pixel(100, y) == 0x304050);
        }
        // UP from the first entry wraps to the last, 4.
        press(UP);
        assertEquals("wraps to Exit", 4, menu.selectedIndex);
        press(DOWN);
        press(DOWN);
        assertEquals("Options", 1, menu.selectedIndex);
        press(RIGHT_SOFT);
        assertTrue((Boolean) field(menu, "menuActive"));
        assertEquals("the Options banner", 0, (int) field(menu, "screenState"));
        // The banner has to finish sliding open before LEFT_SOFT closes it.
        waitFor("the banner opens", 5, () -> (Integer) field(menu, "slideOffset") >= 72);
        press(LEFT_SOFT);
        waitFor("the banner closes", 5, () -> !(Boolean) field(menu, "menuActive"));
        // Once closed, no text remains in rows 60 to 179.
        assertFalse(showsText(0, 60, 176, 120));
    }
}
