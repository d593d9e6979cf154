/*
 * Builds a GameLevel directly around a Model3D and drives it without the game loop, by calling
 * update, handleInput and keyPressed. Each step writes the old position into the level and the new
 * one into the model, so each update judges a single move and either keeps it or puts the player
 * back. The player's position is read from the model's matrix, x at index 3 and z at index 11. The
 * level is reset before every test, and tests that need a given stage or health set it themselves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** GameLevel and Poison: walls, the map's edge, the stage blocks, keys and gates, the camera, the diamond, strikes, poison. */
public class LevelRulesTest extends GameTest {

    static Model3D model;
    /**
     * Read after each update through indexes 3 and 11, the translation column of the row-major
     * matrix.
     */
    static float[] player;
    static GameLevel level;

    @BeforeClass
    public static void start() {
        startGame();
        // as PlayScreen builds the level
        ResourceManager.loadMesh(14, 15);
        model = new Model3D(ResourceManager.getMesh(1));
        player = model.getMatrix();
        level = new GameLevel(player, model);
    }

    @Before
    public void resetLevel() {
        level.reset();
    }

    /** Moves the player from (fromX, fromZ) to (x, z) and lets the level check the step. */
    static void step(float fromX, float fromZ, float x, float z) {
        // Where the player stood before the move; update compares it with the model's new
        // position.
        level.posX = fromX;
        level.posY = 3;
        level.posZ = fromZ;
        model.setPosition(x, 3, z);
        level.update();
    }

    static void assertAt(String what, float x, float z) {
        assertEquals(what, x, player[3], 0.001);
        assertEquals(what, z, player[11], 0.001);
    }

    /** The length of a column of a row-major 4x4 matrix: an axis, with its scale. */
    static double length(float[] matrix, int column) {
        // Sums the squares of elements column, column + 4 and column + 8; for column 0 that is
        // elements 0, 4 and 8.
        return Math.sqrt(matrix[column] * matrix[column] + matrix[column + 4] * matrix[column + 4]
                + matrix[column + 8] * matrix[column + 8]);
    }

    @Test
    public void wallsAndTheMapsEdgeStopThePlayer() {
        // A one-unit step over open floor is kept; each step after it is refused and leaves the
        // player where it started.
        step(40, 60, 41, 60);
        assertAt("floor", 41, 60);
        step(62, 74, 62, 71);
        assertAt("the gate's wall", 62, 74);
        step(97, 60, 98.5f, 60);
        assertAt("the map's edge", 97, 60);
        step(-50, 6, -50, 1);
        assertAt("the wall over the thrown poison's resting place", -50, 6);
        step(-1.4f, 5, -1.4f, 1.25f);
        assertAt("the wall at the centre, where the parked key rests", -1.4f, 5);
    }

    @Test
    public void stagesBlockTheWayBetweenQuarters() {
        // Each crossing into the next quarter stays blocked until stage reaches the number of keys
        // taken: stage 1 opens the crossing near (30, 0), but stage 2 still keeps the fourth
        // quarter closed.
        step(30, 4, 30, 1);
        assertAt("to the second quarter before the first key", 30, 4);
        GameLevel.stage = 1;
        step(30, 4, 30, 1);
        assertAt("after it", 30, 1);
        step(4, -30, 1, -30);
        assertAt("to the third quarter before the second key", 4, -30);
        GameLevel.stage = 2;
        step(-30, -4, -30, -1);
        assertAt("to the fourth quarter before the third key", -30, -4);
    }

    @Test
    public void aKeyOpensItsGateAndTheTileBehindCallsTheNextEnemy() {
        Poison enemy = field(level, "primarySprite");
        // as the first enemy's death leaves it
        enemy.level = 5;
        enemy.pathIndex = 4;
        ((Model3D) field(level, "keyModel")).setPosition(40, 3, 40);
        // Stepping onto the key's spot at (40, 40) takes it, raising stage to 1 and clearing cell
        // [24][16] of mapTwo.
        step(41, 40, 40, 40);
        assertEquals(1, GameLevel.stage);
        byte[][] second = field(level, "mapTwo");
        assertEquals("the gate is open", 0, second[24][16]);
        // This tile acts on the enemy state set above, level 5 and pathIndex 4; afterwards the
        // enemy must stand within 1 of x 61 at z -84 with energy 100.
        step(66, -2, 66, -6);
        assertEquals("the next enemy at its post", 61, enemy.getX(), 1);
        assertEquals(-84, enemy.getZ(), 0.001);
        assertEquals(100, enemy.energy);
    }

    @Test
    public void aWallCloseBehindRaisesTheCameraOnceAndItLooksAtThePlayerUnscaled() {
        // the gate's wall is 3 behind the player, the camera's side
        step(60, 65, 60, 65);
        // Repeated input frames must leave reach at exactly 7.5, so the raise is applied once, not
        // once per frame.
        for (int i = 0; i < 5; i++) {
            level.handleInput(0, 1);
        }
        assertEquals(7.5f, (float) field(level, "reach"), 0);
        level.update();
        // Unit-length columns 0 and 1 mean the view matrix carries no scale.
        float[] camera = field(BaseScreen.camera, "matrix");
        assertEquals("right", 1, length(camera, 0), 1e-4);
        assertEquals("up", 1, length(camera, 1), 1e-4);
    }

    @Test
    public void theTwoHeadedEnemysLastLifeStandsOneAndAHalfTimesItsSize() {
        Poison enemy = field(level, "secondarySprite");
        // Level 1 is the last life, and 20 updates in place let the level apply its size.
        enemy.level = 1;
        for (int i = 0; i < 20; i++) {
            step(28, 30, 28, 30);
        }
        float[] m = enemy.getMatrix();
        // Both axes at 1.5 mean a uniform scale, not a stretch along one axis.
        assertEquals(1.5, length(m, 0), 1e-4);
        assertEquals(1.5, length(m, 1), 1e-4);
    }

    @Test
    public void theDiamondRestores30UpTo100Once() {
        PlayScreen.health = 50;
        // Stepping to (-90, -78) takes the diamond: 50 + 30 = 80, a second pass adds nothing, and
        // after a reset 90 + 30 is capped at 100.
        step(-90, -70, -90, -78);
        assertEquals(80, PlayScreen.health);
        step(-90, -70, -90, -78);
        assertEquals("taken", 80, PlayScreen.health);
        level.reset();
        PlayScreen.health = 90;
        step(-90, -70, -90, -78);
        assertEquals(100, PlayScreen.health);
    }

    @Test
    public void aStrikeTakesEnergyFromTheEnemyInFrontOnly() {
        Poison first = field(level, "primarySprite");
        Poison last = field(level, "secondarySprite");
        // The first enemy is parked far away, so only the last one can be struck.
        first.setPosition(-200, -200, -200);
        last.setPosition(52, 3, 50);
        last.level = 1;
        step(52, 60, 52, 60);
        level.keyPressed(FIRE);
        assertEquals("the last enemy takes 5", 95, last.energy);

        last.setPosition(-200, -200, -200);
        // At (70, 54) the enemy is off to the side of the player at (52, 60) and is not struck; at
        // (52, 54) it lies straight along z and loses 10, while the last enemy lost 5.
        first.setPosition(70, 3, 54);
        level.update();
        level.keyPressed(FIRE);
        assertEquals("beside the player", 100, first.energy);
        first.setPosition(52, 3, 54);
        level.update();
        level.keyPressed(FIRE);
        assertEquals(90, first.energy);
        assertEquals("its energy bar", 90, level.targetEnergy);
    }

    @Test
    public void theTwoHeadedEnemyWaitsAtItsPostThenComesAtThePlayer() {
        Poison enemy = field(level, "secondarySprite");
        for (int i = 0; i < 20; i++) {
            step(52, 82, 52, 82);
        }
        // Twenty updates with the player at (52, 82) leave it at (28, 20); with the player at (28,
        // 42), it walks toward larger z.
        assertEquals("at its post", 28, enemy.getX(), 0.001);
        assertEquals(20, enemy.getZ(), 0.001);
        // it moves by the frame's time, which the game's own loop measures
        for (int i = 0; i < 100 && enemy.getZ() <= 21; i++) {
            step(28, 42, 28, 42);
            sleep(5);
        }
        assertTrue("closer", enemy.getZ() > 21);
    }

    @Test
    public void aThrownPoisonThatReachesThePlayerTakes4NeverBelow0() {
        // Placed back each frame so that its throw always starts 10 units from the player at (30,
        // 30).
        Poison thrower = new Poison(player, ResourceManager.getMesh(17));
        model.setPosition(30, 3, 30);
        // Starting at 50 ends at 46; starting at 2 ends at 0 rather than -2.
        for (int health : new int[] { 50, 2 }) {
            PlayScreen.health = (byte) health;
            // Stops when health changes or after 500 frames, so exactly one hit is measured.
            for (int i = 0; i < 500 && PlayScreen.health == health; i++) {
                thrower.setPosition(30, 3, 20);
                thrower.update(20, (byte) 1);
            }
            assertEquals(Math.max(0, health - 4), PlayScreen.health);
        }
    }
}
