/*
 * Starts a level, walks briefly and drives the in-game menu that the right soft key opens. The
 * test checks that Options turns sound and vibration on and off, and that Resume returns to the
 * level with the player where it stood. It then checks that Main menu goes back to the title, and
 * that Exit from a new game ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 13: the right soft key in play opens Resume, Options, Main menu and Exit. */
public class InGameMenuTest extends GameTest {

    static void openMenu() {
        press(RIGHT_SOFT);
        waitFor("the in-game menu", 5, () -> MainCanvas.stateId == 4 && (Boolean) field(MainCanvas.indexScreen, "active"));
    }


    @Test
    public void resumeOptionsMainMenuAndExit() {
        GameLevel level = toLevel();
        float[] player = field(level, "transform");
        hold('2', 300);
        openMenu();
        // Recorded after the walk and with the menu open, so the Resume check catches any movement
        // while paused or on resuming.
        float x = player[3], z = player[11];
        assertEquals("Resume", 0, IndexScreen.menuState);

        press(DOWN);
        press(RIGHT_SOFT);
        assertEquals("Sound, Vibration", 4, IndexScreen.menuState);
        // This opens the Sound list; DOWN then RIGHT_SOFT picks its second choice.
        press(RIGHT_SOFT);
        press(DOWN);
        press(RIGHT_SOFT);
        assertFalse("Sound Off", MusicPlayer.musicEnabled);
        // One DOWN from Sound reaches Vibration; the first RIGHT_SOFT opens it and the second
        // picks On.
        press(DOWN);
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        assertTrue("Vibration On", MainMIDlet.vibrationEnabled);
        press(RIGHT_SOFT);
        press(DOWN);
        press(RIGHT_SOFT);
        assertFalse("Vibration Off", MainMIDlet.vibrationEnabled);
        press(LEFT_SOFT);
        // LEFT_SOFT leaves the Sound and Vibration list, and UP moves the cursor from Options to
        // Resume.
        press(UP);
        press(RIGHT_SOFT);
        assertEquals("Resume: back to the level as it was", 3, MainCanvas.stateId);
        assertEquals(x, player[3], 0.01);
        assertEquals(z, player[11], 0.01);

        openMenu();
        press(DOWN);
        press(DOWN);
        press(RIGHT_SOFT);
        assertEquals("Main menu", 1, MainCanvas.stateId);

        // Waits for the same intro flag that toMainMenu waits on, because newGame drives the main
        // menu by key presses.
        waitFor("the main menu's flight", 30, () -> TitleScreen.introDone);
        newGame();
        MainMIDlet midlet = MainCanvas.midlet;
        openMenu();
        press(DOWN);
        press(RIGHT_SOFT);
        waitFor("Exit ends the MIDlet", 5, () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
