/**
 * UI element bound to an optional ButtonAction; with none it counts as neither enabled nor
 * finished.
 */
public abstract class AbstractWidget extends UiNode {
    public ButtonAction task;
    public boolean suspended = false;

    public AbstractWidget(ButtonAction task) {
        this.task = task;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getX();

    public abstract int getY();

    public abstract void setX(int x);

    public abstract void setY(int y);

    /**
     * Dispose runs the task rather than releasing anything.
     */
    public void dispose() {
        if (task != null)
            task.run();
    }

    /**
     * Re-entering clears any pause left over from a previous visit.
     */
    public void enter(Callback callback) {
        super.enter(callback);
        suspended = false;
    }

    public boolean isEnabled() {
        if (task != null)
            return task.isEnabled();
        return false;
    }

    public final boolean checkFinished() {
        if (task != null) {
            return !task.isEnabled();
        } else {
            return false;
        }
    }
    public void pause() {
        this.suspended = true;
    }
    public final void resume() {
        this.suspended = false;
    }
}
