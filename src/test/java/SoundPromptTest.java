import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2: up/down picks On or Off; the right soft key confirms (On starts the music), then the story. */
public class SoundPromptTest extends GameTest {

    @Test
    public void upDownPicksAndTheRightSoftKeyConfirmsOn() {
        toSoundPrompt();
        press(DOWN);
        assertTrue("Off picked", GameScene.soundOffSelected);
        // Down comes first, so On here proves that Up moves back.
        press(UP);
        assertFalse("On picked", GameScene.soundOffSelected);
        // Confirming with On sets both the music and the started flags before the story opens.
        press(RIGHT_SOFT);
        assertTrue(MusicPlayer.musicEnabled);
        assertTrue(GameScene.started);
        assertEquals("the story", 4, introState());
    }
}
