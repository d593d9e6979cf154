import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the real MainMIDlet in MicroEmulator inside this JVM, as org.microemu.app.Headless does (its
 * --usesystemclassloader lets the tests see the game's classes), lets the game's own loop run the frames and
 * presses keys through MainCanvas. Surefire gives each test class a JVM of its own.
 */
public abstract class GameTest {

    /**
     * Direction and soft-key codes as the canvas receives them. Digits are sent as their chars
     * ('2', '4', '5', '6').
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, FIRE = -5;

    /** The colour of the placeholder font sheet: text shows on screen as blocks of it. */
    static final int FONT = 0xE0C040;

    /** The colour of the pause icon, which only the level draws. */
    static final int PAUSE_ICON = 0x606070;

    /**
     * Set by startGame. Every key helper goes through it.
     */
    static MainCanvas canvas;

    static void startGame() {
        Headless.main(new String[] { "--usesystemclassloader", "MainMIDlet" });
        // The MIDlet starts on other threads, so the canvas is waited for rather than read at
        // once.
        waitFor("the MIDlet shows its canvas", 10, () -> MainCanvas.midlet != null
                && Display.getDisplay(MainCanvas.midlet).getCurrent() instanceof MainCanvas);
        canvas = (MainCanvas) Display.getDisplay(MainCanvas.midlet).getCurrent();
    }

    /** Presses and releases a key, then leaves the game a few frames to act on it. */
    static void press(int key) {
        // The key is released straight away, so the game sees a tap. hold() keeps a key down for
        // movement.
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        // The 100 ms gives the game's loop frames to act on the key. Assertions made right after
        // press() depend on this.
        sleep(100);
    }

    static void hold(int key, long millis) {
        canvas.keyPressed(key);
        sleep(millis);
        canvas.keyReleased(key);
        // The 50 ms lets the last step settle before a position is read.
        sleep(50);
    }

    static void waitFor(String what, double seconds, BooleanSupplier condition) {
        // Seconds may be fractional: 0.5 gives 500 ms.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!condition.getAsBoolean()) {
            // The condition is always tried before the deadline, so one already true passes at
            // once.
            assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked, so the helpers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Reads a field the game keeps private (the state of a screen, the level's actors). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object target, String name) {
        try {
            // A Class target means a static field, which is read with a null instance.
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            while (true) {
                try {
                    Field f = type.getDeclaredField(name);
                    f.setAccessible(true);
                    // T is taken from the caller's variable. Boxed primitives come back as Integer
                    // or Boolean, hence the (int) and (Boolean) casts at call sites.
                    return (T) f.get(target instanceof Class ? null : target);
                } catch (NoSuchFieldException e) {
                    // getDeclaredField sees only a class's own fields, so the search walks up the
                    // superclasses. It fails past Object.
                    type = type.getSuperclass();
                    if (type == null) {
                        throw e;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The colour of the canvas' screen buffer at (x, y). */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        ((Image) field(canvas, "offscreenBuffer")).getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Whether the screen shows text (the font's colour) anywhere in the rectangle. */
    static boolean showsText(int x, int y, int width, int height) {
        int[] rgb = new int[width * height];
        ((Image) field(canvas, "offscreenBuffer")).getRGB(rgb, 0, width, x, y, width, height);
        for (int pixel : rgb) {
            if ((pixel & 0xFFFFFF) == FONT) {
                return true;
            }
        }
        return false;
    }

    static int introState() {
        // State 3 is the Sound prompt, as toSoundPrompt waits for it.
        return (Integer) field(MainCanvas.gameScene, "state");
    }

    /** From the start through the logo and splashes to the Sound prompt. */
    static void toSoundPrompt() {
        startGame();
        waitFor("the Sound prompt shows", 20, () -> introState() == 3);
    }

    /** Sound On, the story skipped with the right soft key, then the main menu's camera flight. */
    static void toMainMenu() {
        toSoundPrompt();
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        // introDone marks the end of the menu's camera flight. openEntry relies on the menu taking
        // keys after it.
        waitFor("the main menu shows", 30, () -> MainCanvas.stateId == 1 && TitleScreen.introDone);
    }

    static TitleScreen mainMenu() {
        return (TitleScreen) MainCanvas.titleScreen;
    }

    /** Moves the main menu's selection down to the entry and opens its banner. */
    static void openEntry(int index) {
        // The selection wraps at both ends, so DOWN reaches any index from 0 to 4. Any other index
        // would loop forever.
        while (mainMenu().selectedIndex != index) {
            press(DOWN);
        }
        press(RIGHT_SOFT);
        // A slideOffset of 72 or more counts as the banner being open.
        waitFor("the banner opens", 5, () -> (Integer) field(mainMenu(), "slideOffset") >= 72);
    }

    /** New game from the main menu, through the status page and the loading bar into the level. */
    static GameLevel toLevel() {
        toMainMenu();
        newGame();
        return field(MainCanvas.playScreen, "level");
    }

    /** Start, New game, the status page's left soft key, the loading bar's right one, then the level's first frame. */
    static void newGame() {
        openEntry(0);
        press(RIGHT_SOFT);
        press(LEFT_SOFT);
        press(RIGHT_SOFT);
        // Only the level draws the pause icon, so this waits for the level's first drawn frame,
        // not just the state switch.
        waitFor("the level begins", 10, () -> MainCanvas.stateId == 3 && pixel(168, 212) == PAUSE_ICON);
    }

    /** Turns the player with 4 and 6 until it faces the point (x, z); 2 walks that way. */
    static void face(float[] player, float x, float z) {
        // The loop gives up silently after 300 turns. walkTo's and aimAt's timeouts then report
        // the failure.
        for (int i = 0; i < 300; i++) {
            // player[3] and player[11] are the x and z translation. The player faces along
            // (-player[2], -player[10]); dot is the cosine and cross the sine of the angle to the
            // target.
            double dx = x - player[3], dz = z - player[11], length = Math.hypot(dx, dz);
            double cross = (-player[2] * dz + player[10] * dx) / length;
            double dot = (-player[2] * dx - player[10] * dz) / length;
            // Facing counts when the target is ahead and within about 0.05 rad, roughly 3 degrees.
            if (dot > 0 && Math.abs(cross) < 0.05) {
                return;
            }
            // the player turns about 40 degrees a second
            double degrees = Math.toDegrees(Math.abs(Math.atan2(cross, dot)));
            // At 40 degrees a second a turn needs 25 ms a degree, so 20 ms falls short instead of
            // overshooting while the loop closes in. The 15 ms floor still moves on tiny angles.
            hold(cross < 0 || dot < 0 ? '4' : '6', Math.max(15, (long) (degrees * 20)));
        }
    }

    /** Walks the player to the point (x, z), or until the level ends. */
    static void walkTo(float[] player, float x, float z) {
        long end = System.currentTimeMillis() + 30000;
        double distance;
        // The walk also stops when stateId leaves 3, e.g. when the exit tile ends the level.
        while ((distance = Math.hypot(x - player[3], z - player[11])) > 1 && MainCanvas.stateId == 3) {
            assertTrue("reached " + x + ", " + z, System.currentTimeMillis() < end);
            face(player, x, z);
            // Steps shorten near the target: 40 ms a unit, capped at 300, so 5 units hold for 200
            // ms.
            hold('2', Math.min(300, (long) (distance * 40)));
        }
    }

    /** Turns to the enemy, walking up to it, until the level's pointer marks it as the one 5 strikes. */
    static void aimAt(GameLevel level, float[] player, Poison enemy) {
        long end = System.currentTimeMillis() + 30000;
        // Either flag ends the loop, so it does not check which enemy is marked.
        while (!(Boolean) field(level, "primaryHit") && !(Boolean) field(level, "secondaryHit")) {
            assertTrue("aimed", System.currentTimeMillis() < end);
            face(player, enemy.getX(), enemy.getZ());
            // The player only walks in while farther than 20 units away.
            if (Math.hypot(enemy.getX() - player[3], enemy.getZ() - player[11]) > 20) {
                hold('2', 150);
            }
        }
    }
}
