/*
 * Loads world files from the test resources into the Level statics and checks what they produce:
 * the start pose, track, checkpoints, terrain and textures. It also covers the stepwise loader,
 * driving on the loaded ground and the level's cameras. Before each test, vibration and gear aids
 * are turned off, Level is cleared and level 1 is loaded, so every test starts from the same
 * level.
 */
import static org.junit.Assert.*;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;
import org.junit.Before;
import org.junit.Test;

/** A level loaded from its world file: its track, laps, ground and cameras. */
public class LevelTest {
    @Before
    public void load() {
        Camera.resourceClass = LevelTest.class;
        VehicleController.vibrateOn = false;
        VehicleController.manualGears = false;
        VehicleController.autoThrottle = false;
        Level.clear();
        Level.load("/content/level/1.wb1", false);
    }

    @Test
    public void worldFileLoadsIntoPoseTrackLapsAndGround() {
        assertEquals("Dust Bowl", Level.levelName);
        assertEquals(0, Level.type);
        // startPose holds x, y, z and a heading in degrees.
        assertArrayEquals(new float[] {0, 0, -3500, 270}, Level.startPose, 0);
        assertEquals(17, Level.track.count);
        assertTrue(Level.track.getLength() > 15000);
        // The 17 track points give 16 checkpoints.
        assertEquals(16, Level.trackData.checkpointCount);
        assertEquals(0, Level.terrain.sampleHeight(0, -3500));
        assertEquals(1, Level.getTextures().length);

        // Loading a second file over the first replaces the name and difficulty. clear then
        // empties the pose, and a missing file leaves the pose null and the track with no points.
        Level.load("/content/level/8.wb1", false);
        assertEquals("Red Canyon", Level.levelName);
        assertEquals(1, Level.difficulty);
        Level.clear();
        assertNull(Level.startPose);
        Level.load("/content/level/99.wb1", false);
        assertNull(Level.startPose);
        assertEquals(0, Level.track.count);
    }

    @Test
    public void loadWorldCountsDownToZero() {
        Level.clear();
        int total = 0, last = Integer.MAX_VALUE, calls = 0;
        int left;
        // Each call does part of the loading and returns how much is left. That amount must fall
        // with every call and reach 0 after more than two calls, and once loading is done another
        // call returns 0 at once.
        while ((left = Level.loadWorld("/content/level/5.wb1", false)) > 0) {
            assertTrue(left < last);
            last = left;
            total = Level.totalLength();
            calls++;
        }
        assertTrue(calls > 2);
        assertTrue(total > 40);
        assertEquals("Harbour Loop", Level.levelName);
        assertEquals(0, Level.loadWorld("/content/level/5.wb1", false));
    }

    @Test
    public void carAtTheStartSettlesAndStaysOnTheGround() {
        CarListener world = new CarListener();
        world.terrain = Level.terrain;
        Game.carIndex = 2;
        Camera.buildCar(false);
        Camera.vehicle.attach(world);
        world.reset();
        float[] start = Level.startPose;
        // The heading is turned from degrees into the library's 4096 per turn and negated, so 270
        // gives −3072. The car starts 50 above the start point.
        Camera.vehicle.placeYaw((int) start[0], (int) start[1] + 50, (int) start[2], -(int) (start[3] / 360 * 4096));
        // 300 frames are 15 seconds at full throttle, with left pressed every third frame.
        // Throughout, the rig's y must stay between −5 and 120 and within 8000 of the origin, and
        // the car must end more than 1000 from where it started.
        for (int i = 0; i < 300; i++) {
            Camera.vehicle.accelerate(50L);
            if (i % 3 == 0) {
                Camera.vehicle.turnLeft(50L);
            }
            Camera.vehicle.updatePhysics(50L);
            world.update(50L);
            int y = Camera.carRig.transform.m13;
            assertTrue("y " + y, y > -5 && y < 120);
            int x = Camera.carRig.getX(), z = Camera.carRig.getZ();
            assertTrue(Math.sqrt((double) x * x + (double) z * z) < 8000);
        }
        int dx = Camera.carRig.getX() - (int) start[0], dz = Camera.carRig.getZ() - (int) start[2];
        assertTrue(Math.sqrt((double) dx * dx + (double) dz * dz) > 1000);
    }

    @Test
    public void cameraAtPicksTheNearestCamera() {
        Vector3D eye = new Vector3D();
        // cameraAt returns the camera nearest the point, so points on opposite sides of the origin
        // give different cameras, each on its own side.
        Camera2 near = Level.cameraAt(6000, 3000);
        near.getPosition(eye);
        assertTrue(eye.x > 0 && eye.z > 0);
        Camera2 far = Level.cameraAt(-6000, -3000);
        assertNotSame(near, far);
        far.getPosition(eye);
        assertTrue(eye.x < 0 && eye.z < 0);
        // the camera looks at the car attached to the level
        NullNode car = new NullNode();
        car.setPosition(-5000, 0, -800);
        Level.attachCamera(car, null);
        Camera2 camera = Level.cameraAt(-5000, -800);
        camera.update(0L);
        AffineTrans seen = new AffineTrans();
        seen.mul(camera.view, car.transform);
        // In camera space the car is centred within 5 across and lies ahead, with m23 positive.
        assertEquals(0, seen.m03, 5);
        assertTrue(seen.m23 > 0);
    }
}
