import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 14: hidden, the game shows the pause page and the music stops; '*' resumes the screen and the music. */
public class PauseTest extends GameTest {

    /**
     * Calls pauseApp directly, so the paused and music flags must change before it returns, while
     * the pause page appears only on a later frame.
     */
    @Test
    public void hiddenItPausesAndStarResumes() {
        toMainMenu();
        // Checked first, so the false after pausing shows that pausing turned the music off.
        assertTrue(MusicPlayer.musicEnabled);
        // what MicroEmulator does when its window is minimised
        MIDletBridge.getMIDletAccess(MainCanvas.midlet).pauseApp();
        assertTrue(IndexScreen.paused);
        assertFalse("the music stops", MusicPlayer.musicEnabled);
        waitFor("the pause page shows", 2, () -> MainCanvas.stateId == 4 && showsText(0, 90, 176, 40));
        press('*');
        assertFalse(IndexScreen.paused);
        assertTrue("the music again", MusicPlayer.musicEnabled);
        waitFor("the main menu again", 2, () -> MainCanvas.stateId == 1 && pixel(100, 113) == 0x304050);
    }
}
