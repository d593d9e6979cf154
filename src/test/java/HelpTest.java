/*
 * Walks the third main-menu entry's banner. Its first choice opens a scrolling text (screen state
 * 5), and the choice 20 pixels lower opens the control pages (state 6). The text is scrolled one
 * DOWN per press until the menu reports that it fits, then the test checks that it stops at its
 * end and steps back by one. The pages must stop at index 2 and turn back with UP.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: Help: a long text that up/down scrolls, and three pages of controls that up/down turn. */
public class HelpTest extends GameTest {

    @Test
    public void longTextScrollsAndControlPagesTurn() {
        toMainMenu();
        openEntry(2);
        TitleScreen menu = mainMenu();
        int baseY = field(menu, "baseY");
        press(RIGHT_SOFT);
        assertEquals("the long text", 5, (int) field(menu, "screenState"));
        int pressed = 0;
        // Capped at 30 presses, so a text that never fits fails instead of looping forever.
        while (!(Boolean) field(menu, "textFits")) {
            press(DOWN);
            assertTrue("the text ends", ++pressed < 30);
        }
        int end = field(menu, "scrolledLines");
        assertTrue("it scrolled", end > 1);
        press(DOWN);
        assertEquals("no further than its end", end, (int) field(menu, "scrolledLines"));
        press(UP);
        assertEquals(end - 1, (int) field(menu, "scrolledLines"));

        press(LEFT_SOFT);
        assertEquals("back to the Help banner", 4, (int) field(menu, "screenState"));
        // The banner's choices are 20 pixels apart from baseY, so baseY + 20 is the second choice.
        while ((Integer) field(menu, "startCursorY") != baseY + 20) {
            press(DOWN);
        }
        press(RIGHT_SOFT);
        assertEquals("the control pages", 6, (int) field(menu, "screenState"));
        int[] pages = { 1, 2, 2 };
        for (int page : pages) {
            press(DOWN);
            assertEquals(page, (int) field(menu, "subIndex"));
        }
        press(UP);
        assertEquals(1, (int) field(menu, "subIndex"));
    }
}
