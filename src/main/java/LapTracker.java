/**
 * The progress of a computer car.
 */
public final class LapTracker extends ProgressTracker {
    /**
     * The computer car followed; getX and getZ read its figureNode on each call, so it must not be
     * null.
     */
    private Car car;

    public LapTracker(TrackData track, int totalLaps, Car car) {
        super(track, totalLaps);
        this.car = car;
    }

    protected final int getX() {
        return car.figureNode.getX();
    }

    protected final int getZ() {
        return car.figureNode.getZ();
    }
}
