/**
 * A menu page: the widgets it holds, told by its lists when they have slid in and out. The
 * HudController that shows it is told when the page has left; a TextPanel on it makes itself the
 * page's owner, which the up and down keys then scroll.
 */
public class Callback extends UiNode {
    public UiNode owner;
    public HudController controller;
    /** Lists still sliding out. */
    private int leaving;

    /** Enters the page's widgets anew, so that a list whose items changed lays them out again. */
    public final void reset() {
        enter(this);
    }

    public void enter(Callback callback) {
        owner = null;
        super.enter(this);
    }

    /** Starts the page's lists sliding out; the controller is told once they all have. */
    public void exit(Callback callback) {
        leaving = 0;
        for (UiNode child = firstChild; child != null; child = child.next) {
            if (child instanceof ItemScroller) {
                leaving++;
            }
        }
        int lists = leaving;
        super.exit(this);
        if (lists == 0 && controller != null) {
            controller.pageLeft();
        }
    }

    /** A list has slid in: its first item that can be chosen becomes the selected one. */
    public void onListEntered() {
        AbstractWidget[] items = HudController.items(this);
        for (int i = 0; i < items.length; i++) {
            if (HudController.canChoose(items[i])) {
                items[i].select();
                return;
            }
        }
    }

    public void onListLeft() {
        leaving--;
        if (leaving == 0 && controller != null) {
            controller.pageLeft();
        }
    }

    /** A page is no item of a list. */
    public boolean isEnabled() {
        return false;
    }

    public int getX() {
        return 0;
    }

    public int getY() {
        return 0;
    }

    public void setX(int x) {
    }

    public void setY(int y) {
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }
}
