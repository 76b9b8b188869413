/**
 * The base of every widget and menu page: a node in a tree of children linked both ways, entered
 * and left with the page that holds it, drawn with its children.
 */
public abstract class UiNode {
    public UiNode firstChild;
    public UiNode lastChild;
    public UiNode next;
    public UiNode prev;

    public final void addChild(UiNode child) {
        child.next = null;
        child.prev = lastChild;
        if (lastChild != null) {
            lastChild.next = child;
        } else {
            firstChild = child;
        }
        lastChild = child;
    }

    public final void clearChildren() {
        firstChild = lastChild = null;
    }

    /** Enters every child with the page that shows them. */
    public void enter(Callback callback) {
        for (UiNode child = firstChild; child != null; child = child.next) {
            child.enter(callback);
        }
    }

    public void exit(Callback callback) {
        for (UiNode child = firstChild; child != null; child = child.next) {
            child.exit(callback);
        }
    }

    public void draw() {
        for (UiNode child = firstChild; child != null; child = child.next) {
            child.draw();
        }
    }

    public boolean isEnabled() {
        return true;
    }

    public abstract int getX();

    public abstract int getY();

    public abstract void setX(int x);

    public abstract void setY(int y);

    public abstract int getWidth();

    public abstract int getHeight();
}
