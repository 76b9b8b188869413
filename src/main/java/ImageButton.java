import javax.microedition.lcdui.Graphics;

/**
 * A button of a menu list: its label is a string or a text of the StringTable, drawn in the
 * current orientation; it runs its action when chosen. One made with selectable false, or whose action
 * is not enabled, is shown but is passed over by the selection.
 */
public class ImageButton extends AbstractWidget {
    private String label;
    protected StringTable texts;
    protected int textId;
    protected Graphics graphics;
    private boolean selectable;
    private int x;
    private int y;

    public ImageButton(String label, Graphics graphics, ButtonAction action) {
        this(label, graphics, action, true);
    }

    public ImageButton(String label, Graphics graphics, ButtonAction action, boolean selectable) {
        super(action);
        this.label = label;
        this.graphics = graphics;
        this.selectable = selectable;
    }

    public ImageButton(StringTable texts, int textId, Graphics graphics, ButtonAction action) {
        this(texts, textId, graphics, action, true);
    }

    public ImageButton(StringTable texts, int textId, Graphics graphics, ButtonAction action, boolean selectable) {
        this((String) null, graphics, action, selectable);
        this.texts = texts;
        this.textId = textId;
    }

    public final void setLabel(String label) {
        this.label = label;
        texts = null;
    }

    public String getLabel() {
        return texts != null ? texts.getText(textId) : label;
    }

    /** Shown in every list, whether or not it can be chosen. */
    public final boolean isEnabled() {
        return true;
    }

    public final boolean canChoose() {
        return selectable && super.isEnabled();
    }

    public void draw() {
        // The selected button is drawn in the large font, one that cannot be chosen in the small.
        TextConsole.setActive(selected ? 2 : canChoose() ? 1 : 0);
        String text = getLabel();
        switch (HudController.orientation) {
            case 0:
                TextConsole.drawText(text, x, y);
                break;
            case 1:
                TextConsole.drawLabel(text, x, y);
                break;
            case 2:
                TextConsole.drawCaption(text, x, y);
                break;
        }
    }

    public final int getWidth() {
        return TextConsole.getWidthAt(getLabel(), 2);
    }

    public final int getHeight() {
        return TextConsole.getRowHeight(2) + 2;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }
}
