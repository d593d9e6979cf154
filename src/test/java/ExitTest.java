/*
 * Opens the fifth main-menu entry, picks the banner's second choice to close it, then reopens it
 * and confirms its first choice, which must make MicroEmulator report a different current MIDlet.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 8: Exit: No closes the banner, Yes ends the MIDlet. */
public class ExitTest extends GameTest {

    @Test
    public void noClosesTheBannerAndYesEndsTheMidlet() {
        toMainMenu();
        TitleScreen menu = mainMenu();
        openEntry(4);
        assertEquals("Quit the game?", 8, (int) field(menu, "screenState"));
        press(DOWN);
        press(RIGHT_SOFT);
        waitFor("No closes the banner", 5, () -> !(Boolean) field(menu, "menuActive"));

        // Captured before Yes, so the wait below can tell when the bridge stops reporting this
        // MIDlet.
        MainMIDlet midlet = MainCanvas.midlet;
        assertEquals(midlet, MIDletBridge.getCurrentMIDlet());
        openEntry(4);
        press(RIGHT_SOFT);
        waitFor("Yes ends the MIDlet", 5, () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
