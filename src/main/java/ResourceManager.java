import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's music and sound effects, MIDI files of the JAR, through MMAPI. Music loops; an
 * effect plays once. A phone that cannot play them stays silent and the game goes on.
 */
public final class ResourceManager {
    private Player player;
    private boolean paused;

    /** Loops the MIDI file at path in place of what plays now. */
    public final void play(String path) {
        start(path, -1);
    }

    public final void playEffect(String path) {
        start(path, 1);
    }

    private void start(String path, int loops) {
        stop();
        try {
            InputStream in = ResourceManager.class.getResourceAsStream(path);
            player = Manager.createPlayer(in, "audio/midi");
            player.realize();
            player.setLoopCount(loops);
            player.start();
        } catch (Throwable e) {
            System.out.println("ERROR | playing \"" + path + "\": " + e);
            player = null;
        }
    }

    public final void stop() {
        paused = false;
        if (player != null) {
            try {
                player.close();
            } catch (Throwable e) {
            }
            player = null;
        }
    }

    public final void pause() {
        if (isPlaying()) {
            try {
                player.stop();
                paused = true;
            } catch (Throwable e) {
            }
        }
    }

    public final void resume() {
        if (paused && player != null) {
            paused = false;
            try {
                player.start();
            } catch (Throwable e) {
            }
        }
    }

    public final boolean isPlaying() {
        return player != null && player.getState() == Player.STARTED;
    }
}
