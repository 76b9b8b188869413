/**
 * The action of a button that only shows a text: it does nothing.
 */
public final class NoAction implements ButtonAction {
    public final void run() {
    }

    public final boolean isEnabled() {
        return true;
    }
}
