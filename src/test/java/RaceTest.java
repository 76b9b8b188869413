import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * From the game's start: a championship or bonus cup, the track, the car, and a race
 * against the three computer cars. Each test goes on from where the one before left the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RaceTest {
    @BeforeClass
    public static void start() {
        Phone.toMainMenu();
    }

    private static ProgressTracker player() {
        return ((ProgressTracker[]) Phone.get(Game.scenes[0], "racers"))[0];
    }

    @Test
    public void step1ChampionshipOrBonusCup() {
        // the classes are master, pro, rookie
        Phone.choose(6, 11);
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        Phone.waitForScene(4);
        assertEquals(0, Game.difficulty);
        assertEquals(0, Game.currentLevel);
        assertEquals("Dust Bowl", Level.levelName);
    }

    @Test
    public void step2TrackChoice() {
        int x = Camera.carRig.getX(), z = Camera.carRig.getZ();
        Phone.sleep(1200);
        assertTrue(x != Camera.carRig.getX() || z != Camera.carRig.getZ());
        Phone.press(Phone.RIGHT, 60, 300);
        assertEquals(3, Game.currentLevel);
        assertEquals("Harbour Loop", Level.levelName);
        // a locked track warns and is refused
        assertTrue(Game.currentLevel > Game.unlocked);
        assertTrue((Long) Phone.get(Game.scenes[4], "warningTimer") > 0);
        Phone.sleep(800);
        Phone.press(Phone.SELECT, 60, 1100);
        assertSame(Game.scenes[4], Game.director.currentScene);
        Phone.press(Phone.LEFT, 60, 1100);
        assertEquals(0, Game.currentLevel);
        Phone.press(Phone.BACK, 60, 0);
        Phone.waitForScene(1);
        Phone.tap(Phone.FIRE);
        Phone.waitForScene(2);
        // the menu comes back on the page last chosen
        Phone.waitFor("the class page", new Phone.Check() {
            public boolean ok() {
                return Phone.page() == 11;
            }
        });
        Phone.sleep(400);
        Phone.press(Phone.BACK, 60, 400);
        // bonus cups: the master, gold and silver cups wait for stars, the bronze one is open
        Phone.choose(5, 13);
        assertEquals(0, Game.cupProgress);
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        Phone.waitForScene(4);
        assertEquals(3, Game.difficulty);
        assertEquals(0, Game.currentLevel);
        Phone.sleep(1200);
        Phone.press(Phone.SELECT, 60, 0);
        Phone.waitForScene(3);
    }

    @Test
    public void step3CarChoice() {
        assertEquals(0, Game.carIndex);
        Phone.sleep(1000);
        Phone.press(Phone.RIGHT, 60, 1200);
        assertEquals(1, Game.carIndex);
        // a locked car opens no menu
        Phone.press(Phone.SELECT, 60, 300);
        assertFalse((Boolean) Phone.get(Game.scenes[3], "menuOpen"));
        Phone.press(Phone.LEFT, 60, 1200);
        assertEquals(0, Game.carIndex);
        // fire held for more than a frame opens the menu and chooses nothing yet
        Phone.press(Phone.FIRE, 60, 1100);
        assertTrue((Boolean) Phone.get(Game.scenes[3], "menuOpen"));
        // the menu opens on the throttle that drives by itself; its back key closes it
        Phone.press(Phone.BACK, 60, 1100);
        assertFalse((Boolean) Phone.get(Game.scenes[3], "menuOpen"));
        assertSame(Game.scenes[3], Game.director.currentScene);
        Phone.press(Phone.SELECT, 60, 1100);
        Phone.press(Phone.UP, 60, 1100);
        Phone.press(Phone.FIRE, 60, 0);
        Phone.waitForScene(0);
        assertFalse(VehicleController.autoThrottle);
    }

    @Test
    public void step4RaceAgainstThreeComputerCars() throws Exception {
        Phone.sleep(1200);
        // the intro waits for fire, then the countdown runs before the race clock does
        Phone.press(Phone.FIRE, 60, 1500);
        assertEquals(0L, Phone.get(Game.scenes[0], "raceTime"));
        Phone.sleep(3000);
        // turned round, the car is going the wrong way
        OrientedInput.press(Phone.UP | Phone.LEFT);
        Phone.waitFor("the wrong-way warning", new Phone.Check() {
            public boolean ok() {
                return !Camera.vehicle.onTrack;
            }
        });
        OrientedInput.release(Phone.UP | Phone.LEFT);
        // pause: the race clock stops; resume is the last button of the pause menu
        Phone.press(Phone.BACK, 60, 300);
        long paused = (Long) Phone.get(Game.scenes[0], "raceTime");
        Phone.sleep(800);
        assertEquals(paused, Phone.get(Game.scenes[0], "raceTime"));
        Phone.press(Phone.UP, 60, 1100);
        Phone.press(Phone.FIRE, 60, 1100);
        assertFalse((Boolean) Phone.get(Game.scenes[0], "pauseMenuOpen"));
        assertTrue((Long) Phone.get(Game.scenes[0], "raceTime") > paused);
        // a slow frame is made up in the frames after it, seven steps at most in each
        Phone.slowFrame(Game.scenes[0], "currentTime");
        assertTrue((Long) Phone.get(Game.scenes[0], "stepRemainder") < 50);
        Phone.drive(150000, new Phone.Check() {
            public boolean ok() {
                return player().isFinished();
            }
        });
        assertTrue(player().isFinished());
        assertEquals(3, player().getCurrentLap());
        Phone.sleep(500);
        long finishTime = player().getElapsedTime();
        assertTrue(finishTime > 0);
        assertEquals(player().getPlace() - 1, Game.playerPlaces[0]);
        // results, then the replay, then the next track of the cup
        Phone.press(Phone.FIRE, 60, 1100);
        assertEquals(2, Phone.get(Game.scenes[0], "mode"));
        Phone.press(Phone.FIRE, 60, 1500);
        assertEquals(1, Phone.get(Game.scenes[0], "mode"));
        // the replay runs to the time recorded, which stands still while it plays
        long recorded = (Long) Phone.get(Game.scenes[0], "raceTime");
        Phone.sleep(300);
        assertEquals(recorded, Phone.get(Game.scenes[0], "raceTime"));
        Phone.press(Phone.FIRE, 60, 0);
        Phone.waitForScene(4);
        assertEquals(1, Game.currentLevel);
        // the finish time is kept as the track's best time
        assertEquals(finishTime, Game.bestTimes[0]);
        assertNotNull(RecordStore.openRecordStore("burningtires", false).getRecord(1));
    }
}
