/*
 * Opens the fifth main-menu entry and checks that the menu switches to screen state 7 and draws
 * text on five rows below baseY that were blank before.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 7: About shows the credit lines. */
public class AboutTest extends GameTest {

    @Test
    public void showsTheCreditLines() {
        toMainMenu();
        TitleScreen menu = mainMenu();
        int baseY = field(menu, "baseY");
        // The band from baseY - 11, 63 pixels high, covers every row probed below, so each credit
        // row must start out blank.
        assertFalse(showsText(0, baseY - 11, 176, 63));
        openEntry(3);
        assertEquals(7, (int) field(menu, "screenState"));
        for (int y : new int[] { baseY - 11, baseY, baseY + 11, baseY + 23, baseY + 35 }) {
            // Each row's probe is the 5-pixel band starting 6 below y, and each row gets up to two
            // seconds to appear.
            waitFor("a credit line at " + y, 2, () -> showsText(0, y + 6, 176, 5));
        }
    }
}
