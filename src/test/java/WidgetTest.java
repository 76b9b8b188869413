/*
 * Exercises the menu widgets against the running game's graphics and string table. The checks
 * cover a HudController page whose ButtonBar skips buttons that can't be chosen and delays a
 * choice until its animation has been drawn, a ToggleButton, StringTable languages, an
 * ItemScroller that follows the selection, and a TextPanel that wraps and pages text. Button
 * actions are anonymous ButtonActions that count their runs in a shared array. Widgets that change
 * frame by frame are advanced by calling draw repeatedly.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The menu widgets, with the fonts and screen of the game started on the phone. */
public class WidgetTest {
    /**
     * Counts action runs per index and is never reset; indices 1 to 3 are used only by the first
     * menu check and every other check uses index 0, so that check's exact counts hold whatever
     * order the tests run in.
     */
    private static int[] runs = new int[4];

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    /**
     * Builds an action whose run bumps runs[index] and whose isEnabled returns the fixed flag,
     * which is how a button is made unchoosable.
     */
    private static ButtonAction action(final int index, final boolean enabled) {
        return new ButtonAction() {
            public void run() {
                runs[index]++;
            }

            public boolean isEnabled() {
                return enabled;
            }
        };
    }

    /**
     * Each draw is one frame of the menu's animation; choices and scrolling take effect only after
     * enough frames.
     */
    private static void draw(HudController menu, int frames) {
        for (int i = 0; i < frames; i++) {
            menu.draw();
        }
    }

    @Test
    public void menuMovesSkipsDisabledButtonsAndRunsTheChosenOne() {
        HudController menu = new HudController();
        Callback page = new Callback();
        page.addChild(new ImagePanel(Game.graphics, "/content/interface/soft_back.png", 5, 200, (short) 0, action(3, true)));
        UiNode list = new ButtonBar(Game.listMargin, 10, 176, 220, Game.graphics);
        ImageButton first = new ImageButton("first", Game.graphics, action(0, true));
        ImageButton locked = new ImageButton("locked", Game.graphics, action(1, false));
        // A label built with NoAction and false is passed over by selection, just like the
        // disabled button.
        ImageButton label = new ImageButton("label", Game.graphics, new NoAction(), false);
        ImageButton last = new ImageButton("last", Game.graphics, action(2, true));
        list.addChild(first);
        list.addChild(locked);
        list.addChild(label);
        list.addChild(last);
        page.addChild(list);
        menu.addPage(page);
        menu.show();
        assertTrue(first.selected);
        assertTrue(locked.checkFinished() && !first.checkFinished());
        // From first, moving down passes over locked and label to reach last; moving down again
        // wraps to first.
        menu.moveDown();
        assertTrue(last.selected);
        assertFalse(first.selected);
        menu.moveDown();
        assertTrue(first.selected);
        // moveUp wraps back to last; choose runs its action only once the following 30 frames are
        // drawn, and the disabled action never runs.
        menu.moveUp();
        menu.choose();
        assertEquals(0, runs[2]);
        draw(menu, 30);
        assertEquals(1, runs[2]);
        assertEquals(0, runs[1]);
        assertTrue(last.selected);
        // Soft key 0 matches the id given to the ImagePanel, so its action 3 runs.
        menu.pressSoftKey((short) 0);
        assertEquals(1, runs[3]);
    }

    @Test
    public void toggleSwapsItsLabels() {
        ToggleButton toggle = new ToggleButton(Game.stringTable, 6, 7, Game.graphics, action(0, true));
        assertEquals(Game.stringTable.getText(6), toggle.getLabel());
        // Each activate switches between the texts of ids 6 and 7.
        toggle.activate();
        assertEquals(Game.stringTable.getText(7), toggle.getLabel());
        toggle.activate();
        assertEquals(Game.stringTable.getText(6), toggle.getLabel());
    }

    @Test
    public void stringTableChangesLanguage() {
        // Language 1 is English, while 0, 2 and 4 load German, French and Spanish. Text 14 holds a
        // line break after its first character, and id 500 gives an empty string.
        StringTable table = new StringTable(1);
        assertEquals("Championship", table.getText(0));
        table.load(0);
        assertEquals("Meisterschaft", table.getText(0));
        table.load(2);
        assertEquals("Championnat", table.getText(0));
        table.load(4);
        assertEquals("Campeonato", table.getText(0));
        assertTrue(table.getText(14).indexOf('\n') > 0);
        assertEquals("", table.getText(500));
    }

    @Test
    public void itemScrollerScrollsToTheSelectedItem() {
        HudController menu = new HudController();
        Callback page = new Callback();
        ItemScroller list = new ItemScroller(Game.listMargin, 10, 40, 10, 176, 220, 12, Game.graphics);
        // a child that is not shown comes first
        list.addChild(new Callback());
        ImageButton[] items = new ImageButton[20];
        for (int i = 0; i < items.length; i++) {
            items[i] = new ImageButton("item " + i, Game.graphics, action(0, true));
            list.addChild(items[i]);
        }
        page.addChild(list);
        menu.addPage(page);
        menu.show();
        draw(menu, 20);
        assertEquals(0, Phone.get(list, "firstVisible"));
        // With nothing moved, the view starts at 0 and aims 2 pixels below the first item.
        assertEquals(items[0].getY() + 2, Phone.get(list, "targetY"));
        for (int i = 0; i < 15; i++) {
            // Fifteen moves from item 0 select item 15; after 20 frames it is in the visible
            // range, placed between y 40 and 220, with rows 12 apart.
            menu.moveDown();
        }
        draw(menu, 20);
        int first = (Integer) Phone.get(list, "firstVisible");
        int last = (Integer) Phone.get(list, "lastVisible");
        assertTrue(first > 0 && first <= 15 && 15 <= last);
        assertTrue(items[15].getY() > 40 && items[15].getY() <= 220);
        assertEquals(items[14].getY() + 12, items[15].getY());
        // sliding out moves the items shown, and only those
        int lastX = items[last].getX(), beforeX = items[first - 1].getX();
        menu.choose();
        menu.draw();
        assertTrue(items[last].getX() > lastX);
        assertEquals(beforeX, items[first - 1].getX());

        // one item in a list of one slot
        menu = new HudController();
        page = new Callback();
        // A slot height of 220 - listMargin - 40 fills the whole list, and with one such item
        // visibleCount is 0.
        list = new ItemScroller(Game.listMargin, 10, 40, 10, 176, 220, 220 - Game.listMargin - 40, Game.graphics);
        list.addChild(new ImageButton("only", Game.graphics, action(0, true)));
        page.addChild(list);
        menu.addPage(page);
        menu.show();
        draw(menu, 20);
        assertEquals(0, Phone.get(list, "visibleCount"));
    }

    @Test
    public void textPanelWrapsLongTextAndScrollsIt() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 60; i++) {
            text.append("word").append(i).append(' ');
        }
        TextPanel panel = new TextPanel(Game.graphics, text.toString(), 5, 20, 32, 176, 220);
        Callback page = new Callback();
        // entered while another font is on, it measures in the font it draws with
        TextConsole.setActive(0);
        panel.enter(page);
        assertEquals(TextConsole.getRowHeight(1), Phone.get(panel, "lineHeight"));
        assertSame(panel, page.owner);
        String[] lines = (String[]) Phone.get(panel, "lines");
        assertTrue(lines.length > 5);
        for (int i = 0; i < lines.length; i++) {
            // Each wrapped line must fit within 176 - 10 - 20 = 146 pixels in font 1.
            assertTrue(lines[i], TextConsole.getWidthAt(lines[i], 1) <= 176 - 10 - 20);
        }
        int perPage = (Integer) Phone.get(panel, "linesPerPage");
        // One scrollDown advances by a full page of linesPerPage, and two scrollUps stop at 0
        // rather than going below it.
        panel.scrollDown();
        assertEquals(perPage, Phone.get(panel, "scrollIndex"));
        panel.scrollUp();
        panel.scrollUp();
        assertEquals(0, Phone.get(panel, "scrollIndex"));
    }
}
