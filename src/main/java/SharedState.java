public final class SharedState {
    /**
     * Static, so every instance sees one value.
     */
    public static short level;

    public SharedState() {}
}
