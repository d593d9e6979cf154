/*
 * Shows one canvas and drives it from a single worker thread. The display, canvas and thread are
 * created once in the constructor. The first startApp shows the canvas and starts the thread,
 * which calls renderFrame and then sleeps 5 ms, repeating while started is true. quit clears
 * started so the loop ends after its current pass. The static display lets vibrate work without an
 * instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet implements Runnable
{
    /**
     * Read by vibrate(); while false, vibrate does nothing.
     */
    public static boolean vibrationEnabled = false;

    private boolean started;
    private static Display display;
    private MainCanvas canvas;
    private Thread gameThread;

    public MainMIDlet()
    {
        started = false;
        display = null;
        canvas = null;
        gameThread = null;

        display = Display.getDisplay(this);
        gameThread = new Thread(this);
        canvas = new MainCanvas(this);
    }

    protected void startApp()
    {
        // startApp can run again after pauseApp, and a Thread can only be started once, so the
        // flag keeps the second call from starting it again.
        if (started == false)
        {
            started = true;
            display.setCurrent(canvas);
            gameThread.start();
        }
    }

    // Paused by the phone (MicroEmulator: its window minimised): the canvas is hidden
    protected void pauseApp()
    {
        canvas.hideNotify();
    }
    protected void destroyApp(boolean unconditional)
    {
    }

    public final void quit()
    {
        // With started false, run leaves its loop once the current frame and sleep finish.
        started = false;
        canvas = null;
        notifyDestroyed();
        destroyApp(true);
    }

    // Frame timing and main loop
    public void run()
    {
        while (started)
        {
            canvas.renderFrame();

            try
            {
                Thread.sleep(5L);
            }
            catch (Exception ex)
            {
                System.out.println("Game Exception:  " + ex);
            }
        }
    }

    // Vibrates for 200 ms when vibration is enabled
    public static void vibrate()
    {
        if (vibrationEnabled == true)
        {
            display.vibrate(200);
        }
    }
}
