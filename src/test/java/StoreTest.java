/*
 * Checks the loaders and the save away from play: map files read as records, meshes registered by
 * ID, image scaling, and a save round trip through the game's static state. The game is started
 * once for the whole class, because every test shares its statics.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The maps' records, the mesh registry, image scaling and the save. */
public class StoreTest extends GameTest {

    @BeforeClass
    public static void start() {
        startGame();
    }

    @Test
    public void mapsAreTwentyFiveRecordsOfTwentyFiveTiles() {
        byte[][] map = new ResourceLoader().readRecords("/02.tt");
        assertEquals(25, map.length);
        for (byte[] row : map) {
            assertEquals(25, row.length);
        }
        assertEquals("the gate", 1, map[24][16]);
        assertEquals("the tile behind it", 5, map[23][16]);
        // A map file that does not exist reads as null instead of throwing.
        assertNull("a missing file", new ResourceLoader().readRecords("/05.tt"));
    }

    @Test
    public void aMeshIdIsLoadedOnce() {
        ResourceManager.loadMesh(0, 99);
        javax.microedition.m3g.Node first = ResourceManager.getMesh(99);
        assertNotNull(first);
        // The same ID with another file keeps the first node, so each ID is loaded only once.
        ResourceManager.loadMesh(14, 99);
        assertSame(first, ResourceManager.getMesh(99));
        // Loading a missing mesh file leaves the ID unregistered.
        ResourceManager.loadMesh(18, 98);
        assertNull("no such mesh file", ResourceManager.getMesh(98));
    }

    @Test
    public void downsamplingPicksEvenlySpreadSourceRows() {
        int[] rows = new int[176 * 208];
        for (int i = 0; i < rows.length; i++) {
            // Each pixel's colour is its own row number, so a scaled pixel shows which source row
            // was picked.
            rows[i] = 0xFF000000 | (i / 176);
        }
        Image source = Image.createRGBImage(rows, 176, 208, true);
        for (int height : new int[] { 104, 220 }) {
            Image scaled = ResourceManager.downsampleImage(source, 88, height);
            int[] column = new int[height];
            scaled.getRGB(column, 0, 1, 40, 0, 1, height);
            for (int y = 0; y < height; y++) {
                // At height 104, row 10 expects source row 10*208/104 = 20; at height 220 rows
                // repeat, and row 10 gives 2080/220 = 9.
                assertEquals("row " + y + " of " + height, y * 208 / height, column[y] & 0xFFFFFF);
            }
        }
    }

    @Test
    public void resizingMakesWhiteTransparent() {
        int[] pixels = new int[20 * 10];
        java.util.Arrays.fill(pixels, 0xFFFFFFFF);
        pixels[0] = 0xFF102030;
        Image resized = ResourceManager.resizeImage(Image.createRGBImage(pixels, 20, 10, true), 40, 20);
        assertEquals(40, resized.getWidth());
        int[] corners = new int[2];
        resized.getRGB(corners, 0, 2, 0, 0, 2, 1);
        assertEquals(0xFF102030, corners[0]);
        int[] far = new int[1];
        resized.getRGB(far, 0, 1, 39, 19, 1, 1);
        assertEquals("white is transparent", 0, far[0] >>> 24);
    }

    @Test
    public void aSaveLoadsBackAndDeletingItLeavesNothingToContinue() {
        SaveStore store = new SaveStore();
        PlayScreen.levelIndex = 0;
        PlayScreen.health = 64;
        store.save();
        PlayScreen.health = 100;
        // The count is reset to 0 so that the load itself must set it back to 1.
        TitleScreen.savedGameCount = 0;
        store.load();
        assertEquals(64, PlayScreen.health);
        assertEquals(1, TitleScreen.savedGameCount);

        store.deleteSave();
        // After the delete, a load finds no save and leaves the count at zero.
        TitleScreen.savedGameCount = 0;
        store.load();
        assertEquals(0, TitleScreen.savedGameCount);
    }
}
