/*
 * Declares the input, update, render and reset methods every screen must supply. It also holds the
 * drawing targets, frame timing, font, camera and overlay that all screens share as static fields.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;

public abstract class BaseScreen {

    public static Graphics graphics = null;
    public static Graphics3D graphics3D = null;
    public static Background background = new Background();
    public static int deltaTime = 0;
    public static long currentTime = 0L;
    private static long lastTime = 0L;
    public static BitmapFont hud;
    public static CameraController camera;
    protected static HudOverlay overlay = new HudOverlay();

    public abstract void onKeyPressed(int key);
    public abstract void tick(int key);

    public abstract void update();

    public abstract void render();


    public abstract void reset();

    /**
     * deltaTime is the number of milliseconds since the previous call. On the very first call
     * lastTime is 0, so the difference is the whole clock reading, and the int cast keeps only its
     * low 32 bits.
     */
    public static void updateTimer() {
        lastTime = currentTime;
        currentTime = System.currentTimeMillis();
        deltaTime = (int) (currentTime - lastTime);
    }
}
