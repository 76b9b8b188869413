import javax.microedition.lcdui.Graphics;

/**
 * A bonus-cup button: trophyIndex is the first of its cup's three trophy counts, which the main menu
 * shows while the button is selected.
 */
public final class MessageLabel extends ImageButton {
    public int trophyIndex;

    public MessageLabel(StringTable texts, int textId, Graphics graphics, ButtonAction action, int trophyIndex) {
        super(texts, textId, graphics, action);
        this.trophyIndex = trophyIndex;
    }

    public final void select() {
        super.select();
        ((MenuScreen) Game.scenes[2]).trophyIndex = trophyIndex;
    }
}
