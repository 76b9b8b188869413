import javax.microedition.lcdui.Graphics;

/**
 * A bonus-cup button: number is the first of its cup's three trophy counts, which the main menu
 * shows while the button is selected.
 */
public final class MessageLabel extends ImageButton {
    public int number;

    public MessageLabel(StringTable texts, int textId, Graphics graphics, ButtonAction action, int number) {
        super(texts, textId, graphics, action);
        this.number = number;
    }

    public final void select() {
        super.select();
        ((MenuScreen) Game.scenes[2]).trackIndex = number;
    }
}
