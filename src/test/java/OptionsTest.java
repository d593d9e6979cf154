/*
 * Opens the second main-menu entry and drives its Sound and Vibration lists with the keys a player
 * would use, reading the MusicPlayer and MainMIDlet flags after each pick. A Sound pick returns
 * the banner to screen state 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 5: Options: Sound On/Off starts or stops the music, Vibration On/Off. */
public class OptionsTest extends GameTest {

    @Test
    public void soundAndVibrationOnAndOff() {
        toMainMenu();
        assertTrue(MusicPlayer.musicEnabled);
        openEntry(1);
        TitleScreen menu = mainMenu();
        press(RIGHT_SOFT);
        assertEquals("Sound: On, Off", 1, (int) field(menu, "screenState"));
        press(DOWN);
        press(RIGHT_SOFT);
        assertFalse("Off stops the music", MusicPlayer.musicEnabled);
        assertEquals(0, (int) field(menu, "screenState"));
        press(RIGHT_SOFT);
        press(UP);
        press(RIGHT_SOFT);
        assertTrue("On starts the music", MusicPlayer.musicEnabled);

        press(DOWN);
        press(RIGHT_SOFT);
        assertEquals("Vibration: On, Off", 2, (int) field(menu, "screenState"));
        // The first RIGHT_SOFT in the Vibration list picks On; reopening it and moving DOWN picks
        // Off.
        press(RIGHT_SOFT);
        assertTrue(MainMIDlet.vibrationEnabled);
        press(RIGHT_SOFT);
        press(DOWN);
        press(RIGHT_SOFT);
        assertFalse(MainMIDlet.vibrationEnabled);
    }
}
