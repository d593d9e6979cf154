/*
 * Plants a two-byte record in the game's record store, then starts a new game from the first
 * main-menu entry. It checks that no record store remains and that the status page shows full
 * health. It also checks that the briefing's loading bar grows only after the right soft key and
 * is at least 164 wide when the level begins.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 9: New game clears the save, shows the status page, then the briefing whose loading bar starts the level. */
public class NewGameTest extends GameTest {

    @Test
    public void clearsTheSaveShowsStatusThenLoadsTheLevel() throws Exception {
        toMainMenu();
        RecordStore earlier = RecordStore.openRecordStore("TreasureTrove3D", true);
        earlier.addRecord(new byte[] { 0, 40 }, 0, 2);
        earlier.closeRecordStore();
        openEntry(0);
        press(RIGHT_SOFT);
        assertNull("the save is cleared", RecordStore.listRecordStores());
        assertEquals(2, MainCanvas.stateId);
        assertEquals("the status page", 0, MenuScreen.menuState);
        assertEquals(100, PlayScreen.health);
        waitFor("the health shows", 2, () -> showsText(100, 79, 20, 15));

        press(LEFT_SOFT);
        assertEquals("the briefing", 1, MenuScreen.menuState);
        MenuScreen loading = (MenuScreen) MainCanvas.menuScreen;
        // Half a second without keys shows that the bar does not fill by itself.
        sleep(500);
        assertEquals("the bar waits for the right soft key", 0, loading.barWidth);
        press(RIGHT_SOFT);
        assertTrue(loading.barWidth > 0);
        waitFor("the full bar begins the level", 10, () -> MainCanvas.stateId == 3);
        assertTrue(loading.barWidth >= 164);
    }
}
