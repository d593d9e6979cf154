import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the logo and three splash pictures, each on a timer, then the Sound prompt. */
public class StartTest extends GameTest {

    @Test
    public void logoAndThreeSplashesOnTimersThenTheSoundPrompt() {
        startGame();
        // the placeholder colours of 7s_Mobi3D, 7s_Fortune, 7s_Seas and 7s_Poster
        int[] pictures = { 0x3C5AAA, 0x785032, 0x28648C, 0x5A326E };
        // One slot more than the pictures: the last slot holds when the Sound prompt appears, so
        // each picture's stay is the gap to the next slot.
        long[] shown = new long[pictures.length + 1];
        for (int i = 0; i < pictures.length; i++) {
            int colour = pictures[i];
            waitFor("picture " + i + " shows", 10, () -> pixel(88, 110) == colour);
            shown[i] = System.currentTimeMillis();
        }
        waitFor("the Sound prompt shows", 10, () -> introState() == 3 && showsText(0, 60, 176, 100));
        shown[pictures.length] = System.currentTimeMillis();
        long[] timers = { 3000, 4000, 4000, 3000 };
        for (int i = 0; i < timers.length; i++) {
            long stayed = shown[i + 1] - shown[i];
            // Allows 500 ms early and 1500 ms late for polling delay. A 3000 ms timer passes
            // anywhere from 2501 to 4499 ms.
            assertTrue("picture " + i + " stayed " + stayed + " ms", stayed > timers[i] - 500 && stayed < timers[i] + 1500);
        }
    }
}
