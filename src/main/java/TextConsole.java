/*
 * Static registry of bitmap fonts that draw onto one shared Graphics. setGraphics must come before
 * addFont, which does nothing while graphics is null. Each added font takes the next index in the
 * order fonts are added. setActive selects the font used by the draw and measure calls, while the
 * getters and setters that take an index address any font directly.
 */
import javax.microedition.lcdui.Graphics;

public final class TextConsole {
    private static BitmapFont[] fonts;
    private static Graphics graphics;
    private static int activeIndex;

    public static final void setGraphics(Graphics graphics) {
        TextConsole.graphics = graphics;
    }

    public static final void addFont(String resourcePath) {
        if (TextConsole.graphics != null) {
            if (fonts == null) {
                fonts = new BitmapFont[1];
                fonts[0] = new BitmapFont(resourcePath, TextConsole.graphics);
            } else {
                // Growing the array by one and copying keeps earlier indices stable, at the cost
                // of a full copy for each added font.
                BitmapFont[] expanded = new BitmapFont[fonts.length + 1];
                System.arraycopy(fonts, 0, expanded, 0, fonts.length);
                expanded[fonts.length] = new BitmapFont(resourcePath, graphics);
                fonts = expanded;
            }
        }
    }

    public static final void setActive(int index) {
        // Out-of-range indices are ignored and the previous active font is kept. Calling before
        // any font exists throws because fonts is null.
        if (index >= 0 && index < fonts.length) {
            activeIndex = index;
        }
    }

    /**
     * Drawing and measuring use the active font and throw if no font was added.
     */
    public static final void drawText(String text, int x, int y) {
        fonts[activeIndex].drawText(text, x, y);
    }

    public static final void drawLabel(String text, int x, int y) {
        // The 90 and 270 variants draw the same text rotated in opposite directions.
        fonts[activeIndex].drawTextRotated90(text, x, y);
    }

    public static final void drawCaption(String text, int x, int y) {
        fonts[activeIndex].drawTextRotated270(text, x, y);
    }

    public static final int textWidth(String text) {
        return fonts[activeIndex].measureText(text);
    }

    public static final int getWidthAt(String text, int index) {
        // Out-of-range indices return 0 here and in getRowHeight, and the setters ignore them. All
        // of these still throw if no font was ever added, since fonts.length is read.
        return (index < 0 || index >= fonts.length) ? 0 : fonts[index].measureText(text);
    }

    public static final void setSpacing(int value, int index) {
        if (index >= 0 && index < fonts.length) {
            fonts[index].spacing = value;
        }
    }

    public static final int getRowHeight(int index) {
        return (index < 0 || index >= fonts.length) ? 0 : fonts[index].rowHeight;
    }

    public static final int getActiveRowHeight() {
        return fonts[activeIndex].rowHeight;
    }

    public static final int getActiveGlyphHeight() {
        return fonts[activeIndex].glyphHeight;
    }

    public static final void setRowHeight(int value, int index) {
        if (index >= 0 && index < fonts.length) {
            fonts[index].rowHeight = value;
        }
    }
}
