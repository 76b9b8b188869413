/**
 * A level's lap checkpoints: boxes across the track, minX, maxX, minZ and maxZ each, that a car
 * passes in order; checkpointCount is how many there are in a lap.
 */
public final class TrackData {
    public int[] bounds;
    public int checkpointCount;

    public TrackData(int[] bounds) {
        this.bounds = bounds;
        this.checkpointCount = bounds.length / 4;
    }
}
