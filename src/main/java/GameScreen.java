import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game's full-screen canvas: everything is drawn on its off-screen buffer, and its key
 * presses go to OrientedInput.
 */
public final class GameScreen extends GameCanvas {
    public GameScreen() {
        super(false);
        setFullScreenMode(true);
    }

    protected final void keyPressed(int keyCode) {
        OrientedInput.press(OrientedInput.bit(keyCode, gameAction(keyCode)));
    }

    protected final void keyReleased(int keyCode) {
        OrientedInput.release(OrientedInput.bit(keyCode, gameAction(keyCode)));
    }

    private int gameAction(int keyCode) {
        try {
            return getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** The off-screen buffer's Graphics. */
    public final Graphics getGraphics() {
        return super.getGraphics();
    }

    /** Forgets the keys pressed, as after the text form that had the focus. */
    public final void clearKeyMask() {
        OrientedInput.clear();
    }
}
