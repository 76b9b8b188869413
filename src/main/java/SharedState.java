/**
 * Holds one static screenMode value; instances carry no state.
 */
public final class SharedState {
    public static short screenMode;

    public SharedState() {}
}
