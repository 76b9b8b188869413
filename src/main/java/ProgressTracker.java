/**
 * A racer's progress round the track: the lap checkpoints it has passed in order, its lap, its
 * finish time, its place among the racers, and its speed. advance reads the car's position.
 */
public abstract class ProgressTracker {
    public TrackData track;
    public int totalLaps;
    public int currentLap = 1;
    /** The last checkpoint passed in this lap; 0 is the start and finish line. */
    public int segment;
    public boolean finished;
    /** The place: 1 for the leader. */
    public int place = 1;
    private long elapsedTime;
    private int lastX;
    private int lastZ;
    private long lastTime;
    private float speed;

    public ProgressTracker(TrackData track, int totalLaps) {
        this.track = track;
        this.totalLaps = totalLaps;
    }

    /** The car's x and z. */
    protected abstract int getX();

    protected abstract int getZ();

    /**
     * Moves on to the next checkpoint when the car is inside it; passing the start line ends a
     * lap, and the last lap finishes the race at raceTime.
     */
    public final void advance(long raceTime) {
        int x = getX();
        int z = getZ();
        if (raceTime > lastTime) {
            speed = (float) Math.sqrt((float) (x - lastX) * (x - lastX) + (float) (z - lastZ) * (z - lastZ)) / (raceTime - lastTime);
        }
        lastX = x;
        lastZ = z;
        lastTime = raceTime;
        if (finished || track.checkpointCount == 0) {
            return;
        }
        int next = (segment + 1) % track.checkpointCount;
        int[] b = track.bounds;
        if (x > b[4 * next] && x < b[4 * next + 1] && z > b[4 * next + 2] && z < b[4 * next + 3]) {
            segment = next;
            if (next == 0) {
                if (currentLap == totalLaps) {
                    finished = true;
                    elapsedTime = raceTime;
                } else {
                    currentLap++;
                }
            }
        }
    }

    public final boolean isFinished() {
        return finished;
    }

    public final long getElapsedTime() {
        return elapsedTime;
    }

    public final int getCurrentLap() {
        return currentLap;
    }

    public final int getSegmentIndex() {
        return segment;
    }

    /** The distance to the next checkpoint's centre. */
    public final int getDistance() {
        int next = track.checkpointCount == 0 ? 0 : (segment + 1) % track.checkpointCount;
        int[] b = track.bounds;
        if (b.length == 0) {
            return 0;
        }
        float dx = (b[4 * next] + b[4 * next + 1]) / 2 - getX();
        float dz = (b[4 * next + 2] + b[4 * next + 3]) / 2 - getZ();
        return (int) Math.sqrt(dx * dx + dz * dz);
    }

    /** The share of the lap done, 0 to 60, as the lap bar draws it. */
    public final int getLapProgress() {
        return track.checkpointCount == 0 ? 0 : 60 * segment / track.checkpointCount;
    }

    /** Starts counting the place at place. */
    public final void setPlace(int place) {
        this.place = place;
    }

    /** One more rival is ahead. */
    public final void dropPlace() {
        place++;
    }

    public final int getPlace() {
        return place;
    }

    /** Distance covered per ms between the last two calls of advance. */
    public final float getSpeed() {
        return speed;
    }
}
