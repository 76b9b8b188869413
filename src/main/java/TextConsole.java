import javax.microedition.lcdui.Graphics;

/**
 * Static holder for a list of bitmap fonts, with one of them active for drawing.
 */
public final class TextConsole {
    private static BitmapFont[] panels;
    private static Graphics graphics;
    private static int activeIndex;

    public static final void setGraphics(Graphics graphics) {
        TextConsole.graphics = graphics;
    }

    public static final void addPanel(String resourcePath) {
        // Fonts are added only once setGraphics has been called; earlier calls are dropped
        // silently.
        if (TextConsole.graphics != null) {
            if (panels == null) {
                panels = new BitmapFont[1];
                panels[0] = new BitmapFont(resourcePath, TextConsole.graphics);
            } else {
                // The array grows by one per call, copying the old entries each time.
                BitmapFont[] expanded = new BitmapFont[panels.length + 1];
                System.arraycopy(panels, 0, expanded, 0, panels.length);
                expanded[panels.length] = new BitmapFont(resourcePath, graphics);
                panels = expanded;
            }
        }
    }

    public static final void setActive(int index) {
        // Out-of-range indices are ignored and the previous active font is kept. Calling before
        // any panel exists throws because panels is null.
        if (index >= 0 && index < panels.length) {
            activeIndex = index;
        }
    }

    /**
     * Drawing and measuring use the active font and throw if no panel was added.
     */
    public static final void drawText(String text, int x, int y) {
        panels[activeIndex].drawText(text, x, y);
    }

    public static final void drawLabel(String text, int x, int y) {
        panels[activeIndex].drawTextRotated90(text, x, y);
    }

    public static final void drawCaption(String text, int x, int y) {
        panels[activeIndex].drawTextRotated270(text, x, y);
    }

    public static final int textWidth(String text) {
        return panels[activeIndex].measureText(text);
    }

    public static final int getWidthAt(String text, int index) {
        // An index outside the list returns 0 instead of throwing.
        return (index < 0 || index >= panels.length) ? 0 : panels[index].measureText(text);
    }

    public static final void setPanelY(int value, int index) {
        if (index >= 0 && index < panels.length) {
            panels[index].spacing = value;
        }
    }

    public static final int getPanelX(int index) {
        return (index < 0 || index >= panels.length) ? 0 : panels[index].rowHeight;
    }

    public static final int getActivePanelX() {
        return panels[activeIndex].rowHeight;
    }

    public static final int getActivePanelHeight() {
        return panels[activeIndex].glyphHeight;
    }

    public static final void setPanelX(int value, int index) {
        if (index >= 0 && index < panels.length) {
            panels[index].rowHeight = value;
        }
    }
}
