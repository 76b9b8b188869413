import javax.microedition.lcdui.Canvas;

/**
 * Turns the phone's key presses into the game's key mask: the game actions as GameCanvas gives
 * them (UP 2, LEFT 4, RIGHT 32, DOWN 64, FIRE 0x100), the right soft key 0x2000, the left soft
 * key 0x4000, and the number keys 5, 2, 0 and 8 as 0x100000, 0x200000, 0x400000 and 0x800000.
 * Game.setScreenMode turns what the bits mean with the orientation; screenMode is that
 * orientation. A key pressed and released between two frames still shows in the next frame's
 * mask.
 */
public final class OrientedInput {
    public static short screenMode;
    private static int held;
    private static int pressed;

    /** The bit of a key, or 0 for one the game does not use. */
    public static final int bit(int keyCode, int gameAction) {
        switch (keyCode) {
            case -6:
                return 0x4000;
            case -7:
                return 0x2000;
            case Canvas.KEY_NUM5:
                return 0x100000;
            case Canvas.KEY_NUM2:
                return 0x200000;
            case Canvas.KEY_NUM0:
                return 0x400000;
            case Canvas.KEY_NUM8:
                return 0x800000;
        }
        switch (gameAction) {
            case Canvas.UP:
            case Canvas.LEFT:
            case Canvas.RIGHT:
            case Canvas.DOWN:
            case Canvas.FIRE:
                return 1 << gameAction;
        }
        return 0;
    }

    public static final void press(int bit) {
        held |= bit;
        pressed |= bit;
    }

    public static final void release(int bit) {
        held &= ~bit;
    }

    /** The mask of this frame: the keys held, and those pressed since the last frame. */
    public static final int read() {
        int mask = held | pressed;
        pressed = 0;
        return mask;
    }

    public static final void clear() {
        held = pressed = 0;
    }
}
