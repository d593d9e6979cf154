/*
 * Plays one level by key presses, reading the level's player transform array by reflection and
 * PlayScreen's static health and game-over flags; each check relies on the state the step before
 * it left, so the steps must run in order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 11: walk, turn, step sideways, strike the enemy, take its poison, die and restart. */
public class PlayTest extends GameTest {

    @Test
    public void walkTurnStrikeTakePoisonDieAndRestart() {
        GameLevel level = toLevel();
        float[] player = field(level, "transform");
        float z = player[11];
        hold('2', 400);
        assertTrue("2 walks", player[11] < z - 2);
        hold('4', 400);
        assertTrue("4 turns", player[2] > 0.1);
        // The heading entry is kept so the test can show that '1' steps sideways rather than
        // turning.
        float x = player[3], heading = player[10];
        hold('1', 400);
        assertTrue("1 steps sideways", Math.abs(player[3] - x) > 1);
        assertEquals("without turning", heading, player[10], 1e-6);

        Poison enemy = field(level, "primarySprite");
        aimAt(level, player, enemy);
        press('5');
        assertEquals(90, enemy.energy);
        assertEquals("the energy bar shrinks", 90, level.targetEnergy);
        waitFor("its poison takes health", 30, () -> PlayScreen.health < 100);

        // Health is cut to 4 so the poison kills the player within the 30-second wait.
        PlayScreen.health = 4;
        waitFor("the player dies", 30, () -> PlayScreen.gameOver);
        waitFor("the drops run", 5, () -> (Integer) field(MainCanvas.playScreen, "dropFrameA") > 10);
        press(RIGHT_SOFT);
        assertFalse(PlayScreen.gameOver);
        assertEquals(100, PlayScreen.health);
        assertEquals("back at the start", 82, player[11], 0.01);
    }
}
