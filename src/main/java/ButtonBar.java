import javax.microedition.lcdui.Graphics;

/**
 * The vertical list of buttons the menus are made of: an ItemScroller below the title bar, a row
 * of the large font per button.
 */
public final class ButtonBar extends ItemScroller {
    public ButtonBar(int margin, int anchor, int boundRight, int boundBottom, Graphics graphics) {
        super(margin, anchor, Game.titleHeight, boundBottom - margin, boundRight, boundBottom, TextConsole.getRowHeight(2) + 2, graphics);
    }
}
