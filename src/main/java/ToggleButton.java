import javax.microedition.lcdui.Graphics;

/**
 * A button showing one of two texts, for a setting that is on or off; each time it is used it
 * runs its action and swaps the two.
 */
public final class ToggleButton extends ImageButton {
    private int otherId;

    public ToggleButton(StringTable texts, int textId, int otherId, Graphics graphics, ButtonAction action) {
        super(texts, textId, graphics, action);
        this.otherId = otherId;
    }

    public final void activate() {
        super.activate();
        int shown = textId;
        textId = otherId;
        otherId = shown;
    }
}
