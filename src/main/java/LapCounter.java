/**
 * The progress of the player's car.
 */
public final class LapCounter extends ProgressTracker {
    public LapCounter(TrackData track, int totalLaps) {
        super(track, totalLaps);
    }

    /**
     * The player's position comes from Camera.carRig rather than from a Car, so no car is passed
     * in.
     */
    protected final int getX() {
        return Camera.carRig.getX();
    }

    protected final int getZ() {
        return Camera.carRig.getZ();
    }
}
