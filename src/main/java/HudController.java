import java.util.Vector;

/**
 * Shows one page of a menu at a time: it moves the selection over the page's buttons, runs the
 * soft-key images, and changes pages once the page shown has slid out. A chosen button runs when
 * its page has slid out, while the menu is drawn, so that what it starts comes after the frame
 * is drawn; the page then comes back unless the button opened another. The static orientation is
 * the screen orientation the widgets lay themselves out for.
 */
public final class HudController {
    public static int orientation;
    /** The index of the page shown, -1 before any. */
    public int pageIndex = -1;
    private Vector pages = new Vector();
    private Callback page;
    /** The page shown slides out, or has. */
    private boolean leaving;
    private boolean left;
    private int nextPage = -1;
    private AbstractWidget chosen;

    public final void addPage(Callback page) {
        page.controller = this;
        pages.addElement(page);
    }

    /** Takes the screen orientation for the widgets. */
    public final void layout() {
        orientation = Game.screenMode;
    }

    public final void show() {
        showPage(0);
    }

    /** Shows page index, after the page shown now has slid out. */
    public final void showPage(int index) {
        layout();
        if (page == null || left) {
            enterPage(index);
        } else {
            nextPage = index;
            leave();
        }
    }

    private void leave() {
        if (!leaving) {
            leaving = true;
            page.exit(page);
        }
    }

    /** The page shown has slid out: the button chosen runs, then the next page comes. */
    final void pageLeft() {
        leaving = false;
        left = true;
        AbstractWidget button = chosen;
        chosen = null;
        if (button != null) {
            button.activate();
        }
        if (nextPage >= 0) {
            int index = nextPage;
            nextPage = -1;
            enterPage(index);
        } else if (left) {
            // the page comes back with the button that ran still selected
            enterPage(pageIndex);
            AbstractWidget[] items = items(page);
            for (int i = 0; i < items.length && button != null; i++) {
                items[i].deselect();
            }
            if (button != null) {
                button.select();
            }
        }
    }

    private void enterPage(int index) {
        pageIndex = index;
        page = (Callback) pages.elementAt(index);
        leaving = left = false;
        page.enter(page);
    }

    public final void moveUp() {
        move(-1);
    }

    public final void moveDown() {
        move(1);
    }

    /** Selects item index of the page's list. */
    public final void selectItem(int index) {
        AbstractWidget[] items = items(page);
        if (index < items.length && canChoose(items[index])) {
            for (int i = 0; i < items.length; i++) {
                items[i].deselect();
            }
            items[index].select();
        }
    }

    /** Chooses the selected button, which runs once its page has slid out. */
    public final void choose() {
        AbstractWidget[] items = items(page);
        for (int i = 0; i < items.length && !leaving && !left; i++) {
            if (items[i].selected && canChoose(items[i])) {
                chosen = items[i];
                leave();
                return;
            }
        }
    }

    /** Runs the soft-key images of the page that answer to the soft key. */
    public final void pressSoftKey(short softKey) {
        for (UiNode node = page == null ? null : page.firstChild; node != null; node = node.next) {
            if (node instanceof Actor && ((Actor) node).softKey == softKey) {
                ((Actor) node).run();
            }
        }
    }

    public final void draw() {
        if (page != null) {
            page.draw();
        }
    }

    /** Scrolls the page's text, or moves the selection to the next button that can be chosen. */
    private void move(int step) {
        if (page == null || leaving || left) {
            return;
        }
        if (page.owner instanceof TextPanel) {
            if (step > 0) {
                ((TextPanel) page.owner).scrollDown();
            } else {
                ((TextPanel) page.owner).scrollUp();
            }
            return;
        }
        AbstractWidget[] items = items(page);
        int selected = -1;
        for (int i = 0; i < items.length; i++) {
            if (items[i].selected) {
                selected = i;
            }
        }
        for (int n = 1; n <= items.length; n++) {
            int i = ((selected + step * n) % items.length + items.length) % items.length;
            if (canChoose(items[i])) {
                if (selected >= 0) {
                    items[selected].deselect();
                }
                items[i].select();
                return;
            }
        }
    }

    /** The buttons shown in the lists of a page, in order. */
    static AbstractWidget[] items(Callback page) {
        Vector found = new Vector();
        for (UiNode list = page == null ? null : page.firstChild; list != null; list = list.next) {
            for (UiNode node = list.firstChild; node != null; node = node.next) {
                if (node instanceof AbstractWidget && node.isEnabled()) {
                    found.addElement(node);
                }
            }
        }
        AbstractWidget[] items = new AbstractWidget[found.size()];
        found.copyInto(items);
        return items;
    }

    static boolean canChoose(AbstractWidget item) {
        return !(item instanceof ImageButton) || ((ImageButton) item).canChoose();
    }
}
