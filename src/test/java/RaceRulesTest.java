/*
 * Checks race rules against the game classes directly, without going through the menus: a
 * LapTracker fed positions on the SQUARE track, the places RaceScreen2 assigns, cup ranks and
 * their unlocks from Game's place tables, and the frames Replay gives back. The game is started
 * once. Helpers then build trackers around a bare Car, move that car and call private methods by
 * reflection. The cup check writes Game's static fields directly and sets each one it depends on
 * before reading it.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules a race rests on: laps, places, cup ranks and what they unlock, and the replay. */
public class RaceRulesTest {
    @BeforeClass
    public static void start() {
        // Runs once before every test in the class, so all of them share the one game it starts
        // and the static Game fields it leaves behind.
        Phone.start();
    }

    /**
     * Builds a tracker around a fresh Car whose FigureNode starts at the origin; move reaches that
     * same node through the tracker's private car field, so each tracker moves independently of
     * the others.
     */
    private static LapTracker tracker(TrackData track, int laps) {
        Car car = new Car();
        car.figureNode = new FigureNode(null, null, 0);
        return new LapTracker(track, laps, car);
    }

    /**
     * The time is the race clock, not a step: after advances at 10, 20 … 70 the finished tracker's
     * elapsed time reads 70, not their sum of 280. The height is always 0.
     */
    private static void move(LapTracker tracker, int x, int z, long time) {
        ((Car) Phone.get(tracker, "car")).figureNode.setPosition(x, 0, z);
        tracker.advance(time);
    }

    /**
     * getDeclaredMethod finds only a no-argument method declared on the owner's own class, and
     * setAccessible lets it run even though it is private.
     */
    private static Object call(Object owner, String name) throws Exception {
        Method method = owner.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(owner);
    }

    /**
     * Shared by every test; the moves below visit (1000,0), (1000,1000) and then (0,0) in that
     * order for each lap.
     */
    private static final TrackData SQUARE = new TrackData(new int[] {-100, 100, -100, 100, 900, 1100, -100, 100, 900, 1100, 900, 1100});

    @Test
    public void checkpointsInOrderMakeLapsAndTheFinish() {
        LapTracker car = tracker(SQUARE, 2);
        // Reaching (1000,1000) before (1000,0) is out of order and leaves the segment at 0.
        move(car, 1000, 1000, 10);
        assertEquals(0, car.getSegmentIndex());
        move(car, 1000, 0, 20);
        move(car, 1000, 1000, 30);
        assertEquals(2, car.getSegmentIndex());
        // 1414 is 1000 times the square root of two, the diagonal from (1000,1000) back to (0,0),
        // within a tolerance of 1.
        assertEquals(1414, car.getDistance(), 1);
        // Back at (0,0) the lap goes from 1 to 2 and lap progress restarts at 0.
        move(car, 0, 0, 40);
        assertEquals(2, car.getCurrentLap());
        assertEquals(0, car.getLapProgress());
        move(car, 1000, 0, 50);
        move(car, 1000, 1000, 60);
        assertFalse(car.isFinished());
        move(car, 0, 0, 70);
        // With laps set to 2, the second return to (0,0) finishes the race, and the lap count
        // stays 2 rather than counting a third.
        assertTrue(car.isFinished());
        assertEquals(70, car.getElapsedTime());
        assertEquals(2, car.getCurrentLap());
    }

    @Test
    public void placesComeFromFinishLapsSegmentsAndDistance() throws Exception {
        RaceScreen2 race = new RaceScreen2();
        LapTracker[] racers = {tracker(SQUARE, 3), tracker(SQUARE, 3), tracker(SQUARE, 3), tracker(SQUARE, 3)};
        // The screen's private racers array is replaced so that its ranking works on these four
        // trackers.
        java.lang.reflect.Field field = RaceScreen2.class.getDeclaredField("racers");
        field.setAccessible(true);
        field.set(race, racers);
        // 0 has passed checkpoint 1, 1 is nearer to checkpoint 1 than 2, 3 is on lap 2
        move(racers[0], 1000, 0, 10);
        move(racers[1], 900, 0, 10);
        move(racers[1], 500, 0, 10);
        move(racers[2], 0, 0, 10);
        move(racers[3], 1000, 0, 1);
        move(racers[3], 1000, 1000, 2);
        move(racers[3], 0, 0, 3);
        // Places are assigned inside the private updateAiSpeed, so it is called by name.
        call(race, "updateAiSpeed");
        assertEquals(2, racers[0].getPlace());
        assertEquals(1, racers[1].getPlace());
        // Marking racer 0 finished lifts it above racer 3, even though racer 3 is on a later lap;
        // racer 3 then ranks above both lap-1 racers.
        racers[0].finished = true;
        call(race, "updateAiSpeed");
        assertEquals(1, racers[0].getPlace());
        assertEquals(2, racers[3].getPlace());
        assertEquals(3, racers[1].getPlace());
        assertEquals(4, racers[2].getPlace());
    }

    @Test
    public void cupRankUnlocksCarsAndCupsAndCountsTrophies() throws Exception {
        Game.difficulty = 3;
        Game.currentLevel = 2;
        Game.unlocked = 1;
        Game.cupProgress = 0;
        Game.trophies[0] = 0;
        for (int level = 0; level < 3; level++) {
            Game.playerPlaces[level] = 0;
            for (int rival = 0; rival < 3; rival++) {
                // Rival r's place on level l sits at index 12*r+l; here each rival takes place r+1
                // on the first three levels while the player's entries are 0, which getRank
                // reports as rank 0.
                Game.rivalPlaces[12 * rival + level] = (byte) (rival + 1);
            }
        }
        RaceScreen2 race = new RaceScreen2();
        assertEquals(0, race.getRank());
        // From rank 0 the message raises unlocked from 1 to 3, sets cupProgress to 5 and adds a
        // first trophy, and its last two lines name cars 1 and 2.
        call(race, "showRankMessage");
        assertEquals(3, Game.unlocked);
        assertEquals(5, Game.cupProgress);
        assertEquals(1, Game.trophies[0]);
        String[] lines = (String[]) Phone.get(Phone.get(race, "rankMessage"), "lines");
        assertEquals(Game.carNames[2], lines[lines.length - 1]);
        assertEquals(Game.carNames[1], lines[lines.length - 2]);
        // second in the cup: no lower than before
        java.lang.reflect.Field popup = RaceScreen2.class.getDeclaredField("rankMessage");
        popup.setAccessible(true);
        // The message is held in a static field; clearing it lets showRankMessage build a new one
        // below.
        popup.set(null, null);
        Game.playerPlaces[0] = Game.playerPlaces[1] = Game.playerPlaces[2] = 3;
        assertEquals(3, race.getRank());
        Game.playerPlaces[2] = 0;
        Game.playerPlaces[0] = Game.playerPlaces[1] = 1;
        // With the player on 1, 1, 0 and rival 0 zeroed on those levels the rank is 1; unlocked
        // then stays 3 instead of dropping, and the trophy goes to slot 1.
        Game.rivalPlaces[0] = Game.rivalPlaces[1] = Game.rivalPlaces[2] = 0;
        assertEquals(1, race.getRank());
        call(race, "showRankMessage");
        assertEquals(3, Game.unlocked);
        assertEquals(1, Game.trophies[1]);
    }

    @Test
    public void replayGivesBackTheRecordedPoses() {
        // The full-recording check at the end expects at most 1000/250+1 = 5 frames from these two
        // values.
        Replay replay = new Replay(250L, 1000L);
        replay.load(null);
        float[] pose = new float[16];
        replay.start(pose);
        pose[9] = 100;
        replay.sample(pose, 100L, 2, 7, true, 0.5F);
        pose[9] = 250;
        replay.sample(pose, 250L, 3, 40, true, 0.25F);
        pose[9] = 300;
        replay.record(pose, 300L, 3, 50, false, 0.3F);
        float[] out = new float[16];
        // 125 lies half way between the pose given to start, 0, and the one sampled at 250; yaw is
        // not blended and still reads the first frame's 0.
        assertEquals(125, replay.getFrame(out, 125L)[9], 0.01F);
        assertEquals(0, replay.yaw);
        assertEquals(250, replay.getFrame(out, 250L)[9], 0.01F);
        assertEquals(40, replay.yaw);
        assertTrue(replay.moving);
        assertEquals(0.25F, replay.getSpeed(), 0);
        // Asking past the last recorded time of 300 gives -10000 at index 10.
        assertEquals(-10000, replay.getFrame(out, 400L)[10], 0);
        replay.rewind();
        assertEquals(50, replay.getFrame(out, 50L)[9], 0.01F);
        // a full recording keeps no more frames
        for (int t = 500; t < 5000; t += 250) {
            replay.record(pose, t, 0, 0, false, 0);
        }
        // count is read from a private field; recording 18 more frames leaves it at 5.
        assertEquals(1000 / 250 + 1, Phone.get(replay, "count"));
    }
}
