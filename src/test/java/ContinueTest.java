import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 10: Continue does nothing without a save; with one, it goes to the briefing with the saved level and health. */
public class ContinueTest extends GameTest {

    @Test
    public void nothingWithoutASaveThenTheSavedLevelAndHealth() {
        toMainMenu();
        openEntry(0);
        press(DOWN);
        press(RIGHT_SOFT);
        // With no save, stateId stays 1 and the main menu remains.
        assertEquals("no save: the menu stays", 1, MainCanvas.stateId);

        PlayScreen.health = 55;
        // The save holds health 55. Changing health and level afterwards shows that Continue reads
        // the store, not the fields.
        ResourceManager.saveStore.save();
        PlayScreen.health = 100;
        PlayScreen.levelIndex = 3;
        press(RIGHT_SOFT);
        assertEquals(2, MainCanvas.stateId);
        assertEquals("the briefing", 1, MenuScreen.menuState);
        assertEquals(55, PlayScreen.health);
        // Level 0 is what was saved, not the 3 set after saving.
        assertEquals(0, PlayScreen.levelIndex);
    }
}
