import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 3: story pages with camera flights between them, scrolling on small screens, then the main menu. */
public class StoryTest extends GameTest {

    @Test
    public void pagesAndFlightsThenTheMainMenuByItself() {
        toSoundPrompt();
        press(RIGHT_SOFT);
        GameScene story = (GameScene) MainCanvas.gameScene;
        assertEquals(4, introState());
        // Pages count from 1.
        assertEquals(1, (int) field(story, "page"));
        // MicroEmulator's screen is 176 px wide: the long first page scrolls with 8 and 2
        press(DOWN);
        // Each Down scrolls one line and Up scrolls it back.
        assertEquals(1, (int) field(story, "scrolledLines"));
        press(UP);
        assertEquals(0, (int) field(story, "scrolledLines"));
        for (int page = 2; page <= 3; page++) {
            press(LEFT_SOFT);
            assertEquals("the camera flight", 5, introState());
            // Copied because the lambda needs a value that does not change.
            int next = page;
            waitFor("page " + page + " shows", 10, () -> introState() == 4 && (int) field(story, "page") == next);
        }
        // After the last page, a flight starts and the menu follows without another key, so the
        // wait is longer.
        press(LEFT_SOFT);
        waitFor("the main menu comes after the last flight", 30, () -> MainCanvas.stateId == 1);
    }
}
