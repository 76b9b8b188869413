/*
 * Drives cars built from the game's own classes on a flat plane and reads back where their rigs
 * end up. flatGround points resource lookups at the test class and turns off vibration, manual
 * gears and auto throttle. It then builds a fresh world whose terrain is one plane spanning
 * ±100000 at height 0. playerCar builds the player's car through the Camera statics, attaches it
 * to that world and places it. step feeds one 50 ms frame of inputs, then advances the car's
 * physics and then the world. Tests share the Camera, Game and Level statics, so each one sets
 * those it needs before building.
 */
import static org.junit.Assert.*;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;
import org.junit.Before;
import org.junit.Test;

/** The player's and the computer's cars, their setup files and the race camera. */
public class CarTest {
    private CarListener world;

    @Before
    public void flatGround() {
        // Both builders look up setup files through a class, and this one finds the test resources
        // on the class path.
        Camera.resourceClass = CarTest.class;
        Car.classRef = CarTest.class;
        VehicleController.vibrateOn = false;
        VehicleController.manualGears = false;
        VehicleController.autoThrottle = false;
        world = new CarListener();
        world.terrain = new TerrainGrid(new TerrainQuery[] {new PlaneBoundary(-100000, 100000, -100000, 100000, 0, 0, 0, 1, 0, 0, 0, 0, 1)});
    }

    private VehicleController playerCar() {
        Game.carIndex = 0;
        Level.track = null;
        Camera.buildCar(false);
        Camera.vehicle.attach(world);
        world.reset();
        // The car starts 50 units above the plane at yaw 0.
        Camera.vehicle.placeYaw(0, 50, 0, 0);
        return Camera.vehicle;
    }

    private void step(VehicleController car, boolean gas, int steer) {
        if (gas) {
            car.accelerate(50L);
        }
        if (steer < 0) {
            car.turnLeft(50L);
        } else if (steer > 0) {
            car.turnRight(50L);
        }
        // Inputs are given before the physics step so they act in this same 50 ms frame, and the
        // world update then moves the bodies.
        car.updatePhysics(50L);
        world.update(50L);
    }

    @Test
    public void playerCarDrivesForwardAndTurns() {
        VehicleController car = playerCar();
        // 60 frames of 50 ms make three seconds of full throttle, which must carry the car more
        // than 500 units along z while x drifts less than 60.
        for (int i = 0; i < 60; i++) {
            step(car, true, 0);
        }
        int x = Camera.carRig.getX(), z = Camera.carRig.getZ();
        assertTrue("drove " + z, z > 500);
        assertEquals(0, x, 60);
        assertTrue(car.getSpeedValue() > 0);
        assertTrue(car.getGear() >= 1);
        // Two more seconds with left held must move x by more than 200. m11 is the y part of the
        // rig's up axis, where 4096 is 1.0, so a value above 3000 means the car is still upright.
        for (int i = 0; i < 40; i++) {
            step(car, true, -1);
        }
        assertTrue("turned " + (Camera.carRig.getX() - x), Math.abs(Camera.carRig.getX() - x) > 200);
        assertTrue(Camera.carRig.transform.m11 > 3000);
    }

    @Test
    public void manualGearsShiftWithAccelerateAndBrake() {
        VehicleController car = playerCar();
        // At rest with automatic gears the car reports gear 0, and once manualGears is set the
        // same car reports 1, so getGear depends on the flag.
        assertEquals(0, car.getGear());
        VehicleController.manualGears = true;
        assertEquals(1, car.getGear());
        car.shiftUp();
        car.shiftUp();
        assertEquals(3, car.getGear());
        // Ten shifts up from 3 stop at 5, and ten shifts down stop at −1, so gears stay between −1
        // and 5.
        for (int i = 0; i < 10; i++) {
            car.shiftUp();
        }
        assertEquals(5, car.getGear());
        for (int i = 0; i < 10; i++) {
            car.shiftDown();
        }
        assertEquals(-1, car.getGear());
    }

    @Test
    public void carStuckUpsideDownIsPutBackOnTheTrack() {
        VehicleController car = playerCar();
        // Three points in a line at z 1000, running from x 1000 to 5000, give the reset somewhere
        // to put the car.
        SplinePath track = new SplinePath();
        track.addPoint(1000, 0, 1000);
        track.addPoint(3000, 0, 1000);
        track.addPoint(5000, 0, 1000);
        track.recompute();
        car.setTrack(track);
        step(car, false, 0);
        AffineTrans upsideDown = new AffineTrans();
        upsideDown.setIdentity();
        // 2048 is half of the library's 4096 per full turn, so the body is turned over about z and
        // lifted 100 units.
        upsideDown.rotationZ(2048);
        upsideDown.m13 = 100;
        ((BoxBody) Phone.get(car, "body")).transformVertices(upsideDown);
        // After 45 frames (2.25 seconds) the car must still lie upside down with m11 negative.
        // Within ten more frames (half a second) it must have been put back upright.
        for (int i = 0; i < 45; i++) {
            step(car, false, 0);
        }
        assertTrue(Camera.carRig.transform.m11 < 0);
        for (int i = 0; i < 10; i++) {
            step(car, false, 0);
        }
        // on the point before the next one, which round the track is the last
        assertTrue(Camera.carRig.transform.m11 > 3000);
        assertEquals(5000, Camera.carRig.getX(), 300);
        assertEquals(1000, Camera.carRig.getZ(), 300);
    }

    @Test
    public void computerCarFollowsItsPath() {
        // Eight points 2000 apart along x, from 0 to 14000, make a straight path for the computer
        // car.
        Level.track = new SplinePath();
        for (int i = 0; i < 8; i++) {
            Level.track.addPoint(2000 * i, 0, 0);
        }
        Level.track.recompute();
        Car car = new Car();
        car.loadCar(1, world);
        world.reset();
        car.setPosition(0, 0, 1024);
        // 200 steps of 50 ms are ten seconds. In that time the car must pass x 4000, keep z within
        // 600 of the line and reach at least the third path point.
        for (int i = 0; i < 200; i++) {
            car.vehicle.step();
            world.update(50L);
        }
        assertTrue("at " + car.figureNode.getX(), car.figureNode.getX() > 4000);
        assertEquals(0, car.figureNode.getZ(), 600);
        assertTrue(car.vehicle.pathIndex >= 2);
    }

    @Test
    public void chaseCameraFollowsItsTarget() {
        NullNode target = new NullNode();
        ChaseCamera2 camera = new ChaseCamera2(176, 220);
        camera.target = target;
        // After 40 updates at each target position the eye must sit within 4 of the target plus
        // (0, 150, −200). For step 2 the target is at (10000, 0, 6000), so the eye must be at
        // (10000, 150, 5800).
        camera.setEye(new Vector3D(0, 150, -200));
        camera.setOffset(new Vector3D(0, 0, 200));
        camera.setPosition(1000, 1000, 1000);
        for (int step = 0; step < 3; step++) {
            target.setPosition(5000 * step, 0, 3000 * step);
            for (int i = 0; i < 40; i++) {
                camera.update(0L);
            }
            Vector3D eye = camera.getPosition(new Vector3D());
            assertEquals(5000 * step, eye.x, 4);
            assertEquals(150, eye.y, 4);
            assertEquals(3000 * step - 200, eye.z, 4);
            AffineTrans seen = new AffineTrans();
            // The camera's view times the target's transform puts the target in camera space, and
            // its translation column must pass isVisible.
            seen.mul(camera.view, target.transform);
            assertTrue(camera.isVisible(seen.m03, seen.m13, seen.m23, 10));
        }
    }

    @Test
    public void setupParserRulesAndAMissingFile() {
        Game.carIndex = 0;
        Camera.buildCar(false);
        // Car 0's setup gives half sizes of 50, 25 and 100.
        Vector3D half = Camera.vehicle.getHalfSize();
        assertEquals(50, half.x);
        assertEquals(25, half.y);
        assertEquals(100, half.z);
        // a number counts only when a separator follows it, past the fourth none is read
        Game.carIndex = 9;
        Camera.buildCar(true);
        // the ghost takes the two textures and the environment map too
        assertEquals(3, ((Object[]) Phone.get(Phone.get(Camera.ghostNode, "figure"), "textures")).length);
        half = Camera.vehicle.getHalfSize();
        assertEquals(0, half.x);
        assertEquals(1, half.y);
        assertEquals(0, half.z);
        // Private wheel fields are read by reflection through Phone.get.
        assertEquals(1, Phone.get(Camera.wheels[0], "offsetX"));
        assertEquals(2, Phone.get(Camera.wheels[1], "offsetX"));
        assertEquals(3, Phone.get(Camera.wheels[1], "offsetY"));
        assertEquals(4, Phone.get(Camera.wheels[1], "offsetZ"));
        assertEquals(8, Phone.get(Camera.wheels[2], "offsetY"));
        assertEquals(0, Phone.get(Camera.wheels[3], "offsetZ"));
        assertEquals(7, Phone.get(Camera.wheels[3], "offsetX"));
        // Car 9 is disposed before car 8 is built, and car 8 has no setup file, so the nulls
        // checked next come from that failed build alone.
        Camera.disposeCar();
        Game.carIndex = 8;
        Camera.buildCar(false);
        assertNull(Camera.vehicle);
        assertNull(Camera.carRig);
    }
}
