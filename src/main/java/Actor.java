/**
 * UI node carrying an ordering value and an optional action.
 */
public abstract class Actor extends UiNode {
    public short order;
    public ButtonAction handler;

    public Actor(ButtonAction handler, short order) {
        super();
        this.handler = handler;
        this.order = order;
    }

    public final void runHandler() {
        // A null handler makes this a no-op.
        if (this.handler != null) {
            this.handler.run();
        }
    }
}
