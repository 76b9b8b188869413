/**
 * The recording of a car's race for its replay: frames of its pose (three axes and position, as
 * BoxBody.fillAxes and ClothBody.fillAxes give them), gear, yaw, whether it moves and its
 * speed, one every interval ms, or every step with record, up to length ms of race.
 */
public final class Replay {
    private long interval;
    private float[] poses;
    private long[] times;
    private int[] yaws;
    private float[] speeds;
    private boolean[] moves;
    private int count;
    private long nextSample;
    private int cursor;
    /** Of the frame getFrame gave last. */
    public int yaw;
    public boolean moving;
    private float speed;

    public Replay(long interval, long length) {
        this.interval = interval;
        int frames = (int) (length / interval) + 1;
        poses = new float[frames * 12];
        times = new long[frames];
        yaws = new int[frames];
        speeds = new float[frames];
        moves = new boolean[frames];
    }

    /** Starts an empty recording; the frames given, none here, are not kept. */
    public final void load(byte[] frames) {
        count = 0;
        nextSample = 0L;
        rewind();
    }

    /** The first frame, at race time 0. */
    public final void start(float[] pose) {
        record(pose, 0L, 0, 0, false, 0.0F);
    }

    /** Adds a frame at time once interval ms have passed since the last one. */
    public final void sample(float[] pose, long time, int gear, int yaw, boolean moving, float speed) {
        if (time >= nextSample) {
            record(pose, time, gear, yaw, moving, speed);
        }
    }

    /** Adds a frame at time, while there is room; gear is not kept. */
    public final void record(float[] pose, long time, int gear, int yaw, boolean moving, float speed) {
        if (count == times.length) {
            return;
        }
        System.arraycopy(pose, 0, poses, count * 12, 12);
        times[count] = time;
        yaws[count] = yaw;
        moves[count] = moving;
        speeds[count] = speed;
        count++;
        nextSample = time + interval;
    }

    public final void rewind() {
        cursor = 0;
    }

    /**
     * The pose at time, between the frames around it, into out; slot 10 is -10000 where there is
     * no frame for that time. Times asked must grow until the next rewind.
     */
    public final float[] getFrame(float[] out, long time) {
        while (cursor + 1 < count && times[cursor + 1] <= time) {
            cursor++;
        }
        if (count == 0 || time < times[cursor] || (cursor + 1 == count && time > times[cursor])) {
            out[10] = -10000.0F;
            return out;
        }
        float share = cursor + 1 < count ? (float) (time - times[cursor]) / (times[cursor + 1] - times[cursor]) : 0.0F;
        int next = cursor + 1 < count ? cursor + 1 : cursor;
        for (int i = 0; i < 12; i++) {
            out[i] = poses[cursor * 12 + i] + (poses[next * 12 + i] - poses[cursor * 12 + i]) * share;
        }
        yaw = yaws[cursor];
        moving = moves[cursor];
        speed = speeds[cursor];
        return out;
    }

    /** The speed of the frame getFrame gave last, for the wheels to turn at. */
    public final float getSpeed() {
        return speed;
    }

    public final void release() {
        poses = null;
        times = null;
        yaws = null;
        speeds = null;
        moves = null;
        count = 0;
    }
}
