/**
 * UI node carrying the soft key it answers to and an optional action.
 */
public abstract class Actor extends UiNode {
    public short softKey;
    public ButtonAction action;

    public Actor(ButtonAction action, short softKey) {
        super();
        this.action = action;
        this.softKey = softKey;
    }

    public final void run() {
        // A null action makes this a no-op.
        if (this.action != null) {
            this.action.run();
        }
    }
}
