import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/** Job 12: the last enemy leaves the symbol; holding it, the exit tile ends the level and the progress is saved. */
public class FinishTest extends GameTest {

    @Test
    public void theSymbolOpensTheExitAndTheProgressIsSaved() throws Exception {
        GameLevel level = toLevel();
        float[] player = field(level, "transform");
        Poison first = field(level, "primarySprite");
        Poison last = field(level, "secondarySprite");
        // the level as the last key leaves it: the first enemy gone for good, the two-headed one on its last
        // life with one strike left, and the gate swing that the exit waits for
        ((byte[]) field(level, "slotHealth"))[0] = 0;
        first.level = 0;
        first.pathIndex = 20;
        first.setPosition(-200, -200, -200);
        // field() only reads values, so writing a private field needs its own reflection.
        Field swinging = GameLevel.class.getDeclaredField("swinging");
        swinging.setAccessible(true);
        swinging.set(level, true);
        last.level = 1;
        last.energy = 5;
        last.setPosition(52, 3, 50);

        // The last enemy has 5 energy and one strike takes 5 from it (see LevelRulesTest), so a
        // single '5' finishes it.
        aimAt(level, player, last);
        press('5');
        Model3D symbol = field(level, "symbolModel");
        // Y 3 is the floor height the player walks at, so walkTo can reach the dropped symbol.
        waitFor("the last enemy leaves the symbol", 10, () -> symbol.getY() == 3);
        walkTo(player, symbol.getX(), symbol.getZ());
        // The first enemy's level reads -1 while the player holds the symbol.
        assertEquals("holding the symbol", -1, first.level);
        walkTo(player, 54, 94);
        waitFor("the level-complete page", 10, () -> MainCanvas.stateId == 2 && MenuScreen.menuState == 2);
        waitFor("its title shows", 2, () -> showsText(36, 55, 104, 17));

        // The statics are spoiled and a fresh SaveStore loads, so the asserted values can only
        // come from the save written when the level ended.
        TitleScreen.savedGameCount = 0;
        PlayScreen.health = 1;
        new SaveStore().load();
        assertEquals("Continue finds the save", 1, TitleScreen.savedGameCount);
        assertEquals(100, PlayScreen.health);
    }
}
