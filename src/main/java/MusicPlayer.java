/*
 * Plays one looping MIDI resource through a single static Player, gated by musicEnabled.
 * startMusic builds the player only when music is enabled and none exists. stopMusic releases it
 * but returns while music is disabled, so callers clear the flag only after stopping.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer {

    public static boolean musicEnabled = false;
    private static Player player = null;

    public final void startMusic() {

        if (!musicEnabled || player != null) {
            return;
        }
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/7s_Background.mid"), "audio/midi");
            player.realize();

            player.prefetch();
            Thread.sleep(40);
            // A loop count of -1 repeats indefinitely, and rewinding to 0 makes playback start
            // from the top.
            player.setLoopCount(-1);
            player.setMediaTime(0);
            player.start();
        } catch (Exception ex) {
            System.out.println("playMusic not loaded amr" + ex);
            // Closing and clearing a partly built player lets a later startMusic try again instead
            // of returning early.
            if (player != null) {
                player.close();
                player = null;
            }
        }
    }

    public final static void stopMusic() {
        if (!musicEnabled || player == null) {
            return;
        }
        try {
            player.deallocate();
            player.close();
            player = null;
        } catch (Exception ex) {
            System.out.println("playMusic exception " + ex);
        }
    }
}
