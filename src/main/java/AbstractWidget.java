/**
 * Base for selectable widgets: subclasses supply size and position, while an optional ButtonAction
 * drives behaviour. activate runs the action if there is one. isEnabled reports the action's
 * enabled state and checkFinished reports its negation; with no action, both return false. enter
 * calls the parent's enter first and then clears selected, which select and deselect otherwise set
 * directly.
 */
public abstract class AbstractWidget extends UiNode {
    public ButtonAction action;
    public boolean selected = false;

    public AbstractWidget(ButtonAction action) {
        this.action = action;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getX();

    public abstract int getY();

    public abstract void setX(int x);

    public abstract void setY(int y);

    /**
     * Runs the action of the chosen widget.
     */
    public void activate() {
        if (action != null)
            action.run();
    }

    /**
     * Re-entering clears any selection left over from a previous visit.
     */
    public void enter(Callback callback) {
        super.enter(callback);
        selected = false;
    }

    public boolean isEnabled() {
        if (action != null)
            return action.isEnabled();
        return false;
    }

    public final boolean checkFinished() {
        if (action != null) {
            return !action.isEnabled();
        } else {
            return false;
        }
    }
    public void select() {
        this.selected = true;
    }
    public final void deselect() {
        this.selected = false;
    }
}
