/*
 * Checks the physics pieces one at a time, outside the game. Points live in flat float arrays of
 * ten values each: the position at offsets 4 to 6 and the position one step before at 7 to 9. The
 * helpers build a transform that only translates, a one-point ClothState and a flat plane 2000
 * wide. The tests drop bodies onto ground through a CarListener world stepped in 50 ms frames,
 * push single points against floors and walls, and relax one spring. They also separate two
 * overlapping bodies, sample a spline and round-trip a saved pose.
 */
import static org.junit.Assert.*;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import org.junit.Test;

public class PhysicsTest {
    /**
     * Identity transform with only the translation column set.
     */
    private static AffineTrans at(int x, int y, int z) {
        AffineTrans t = new AffineTrans();
        t.setIdentity();
        t.m03 = x;
        t.m13 = y;
        t.m23 = z;
        return t;
    }

    /** A ClothState of one point at (x, y, z) that was at (px, py, pz) a step before. */
    private static ClothState point(float x, float y, float z, float px, float py, float pz) {
        return new ClothState(new float[] {1, 0, 0, 0, x, y, z, px, py, pz}, 0.5F, 0.25F, new SpringSolver[0]);
    }

    private static PlaneBoundary flatGround() {
        return new PlaneBoundary(-1000, 1000, -1000, 1000, 0, 0, 0, 1, 0, 0, 0, 0, 1);
    }

    @Test
    public void boxDroppedOnPlaneComesToRest() {
        BoxBody box = new BoxBody(60, 30, 30, 0, 0, 0, 0.1F, 0.1F);
        box.transformVertices(at(0, 100, 0));
        CarListener world = new CarListener();
        world.terrain = new TerrainGrid(new TerrainQuery[] {flatGround()});
        box.accept(world);
        world.reset();
        // 200 frames make ten seconds for the box to settle.
        for (int i = 0; i < 200; i++) {
            world.update(50);
        }
        float[] p = box.cloth.positions;
        // Each of the four lower corners must sit at y 0 within 1.5 and touch, and the point four
        // places after it must be 30 higher, the box's height.
        for (int corner = 0; corner < 4; corner++) {
            assertEquals(0, p[corner * 10 + 5], 1.5F);
            assertTrue(box.cloth.contacts[corner]);
            assertEquals(30, p[corner * 10 + 45] - p[corner * 10 + 5], 2F);
        }
        assertTrue(box.cloth.grounded);
        // The current and previous y of point 0 agree within 1.5, so it has stopped moving.
        assertEquals(0, p[5] - p[8], 1.5F);
        assertFalse(box.isBackFacing());
    }

    @Test
    public void frozenBodyStaysUntilReset() {
        ClothBody body = new ClothBody(60, 30, 30, 0, 0, 0, 0.2F, 0.75F);
        body.applyTransform(at(0, 100, 0));
        CarListener world = new CarListener();
        body.register(world);
        body.cloth.frozen = true;
        world.update(50);
        // Placed at y 100, the first point is at 85, half of the height 30 below the centre. While
        // frozen, one update leaves it there, and after reset it falls.
        assertEquals(85, body.cloth.positions[5], 0.01F);
        world.reset();
        world.update(50);
        assertTrue(body.cloth.positions[5] < 85);
    }

    @Test
    public void floorsLiftPointsAndSlowThem() {
        ClothState s = point(5, -3, 5, 5, 7, 5);
        BoundaryWall wall = new BoundaryWall(0, 10, 0, 10, 2);
        // matches lifts the point from −3 to the floor at 2. It moves the previous y a quarter of
        // the way toward the floor, 7 + (2 − 7) × 0.25 = 5.75, which cuts the point's speed.
        assertTrue(wall.matches(s, 0));
        assertEquals(2, s.positions[5], 0);
        assertEquals(7 + (2 - 7) * 0.25F, s.positions[8], 1e-4);
        assertTrue(s.contacts[0]);
        assertEquals(2, wall.maxHeight(5, 5, -100));
        // Moving the origin by 100 takes (5, 5) off the wall, so maxHeight returns the −100 passed
        // in.
        wall.setOrigin(100, 0);
        assertEquals(-100, wall.maxHeight(5, 5, -100));
        assertFalse(wall.matches(point(5, -3, 5, 5, -3, 5), 0));

        // a plane rising along x, y = x; its points wound so that the normal points down
        PlaneBoundary slope = new PlaneBoundary(-100, 100, -100, 100, 0, 0, 0, 1, 1, 0, 0, 0, 1);
        // At x 10 the plane's height is 10.
        assertEquals(10, slope.maxHeight(10, 3, 0));
        s = point(10, 0, 0, 10, 0, 0);
        assertTrue(slope.matches(s, 0));
        // pushed along the normal by its height below the plane
        assertEquals(10 - 10 / Math.sqrt(2), s.positions[4], 1e-3);
        assertEquals(10 / Math.sqrt(2), s.positions[5], 1e-3);
        assertTrue(s.contacts[0]);
        // Raised to 50, above the plane, the point no longer matches and its contact flag is
        // cleared.
        s.positions[5] = 50;
        assertFalse(slope.matches(s, 0));
        assertFalse(s.contacts[0]);
    }

    @Test
    public void wallsPushPointsOut() {
        ClothState s = point(1, 0, 5, 1, 0, 5);
        // A point at x 1 inside the 0 to 10 box leaves through the nearest side, x 0, and one at
        // (5, 8) through z 10. matches returns false while changed is set.
        assertFalse(new BoxBoundary(0, 10, 0, 10).matches(s, 0));
        assertEquals(0, s.positions[4], 0);
        assertTrue(s.changed);
        s = point(5, 0, 8, 5, 0, 8);
        new BoxBoundary(0, 10, 0, 10).matches(s, 0);
        assertEquals(10, s.positions[6], 0);

        s = point(1, 0, 5, 1, 0, 5);
        // Side 1 pushes the point out through x 10 and side 3 through z 10, whatever side is
        // nearer.
        new ClampBoundary(0, 10, 0, 10, (short) 1).matches(s, 0);
        assertEquals(10, s.positions[4], 0);
        s = point(1, 0, 5, 1, 0, 5);
        new ClampBoundary(0, 10, 0, 10, (short) 3).matches(s, 0);
        assertEquals(10, s.positions[6], 0);

        s = point(8, 0, 0, 8, 0, 0);
        // With radius 10 about the origin, true pushes a point at 8 out to 10, and false pulls a
        // point at 15 in to 10.
        new CircleBound(-20, 20, -20, 20, 10, 0, 0, true).matches(s, 0);
        assertEquals(10, s.positions[4], 1e-4);
        s = point(15, 0, 0, 15, 0, 0);
        new CircleBound(-20, 20, -20, 20, 10, 0, 0, false).matches(s, 0);
        assertEquals(10, s.positions[4], 1e-4);

        // side 0 is the diagonal from (0, 10) to (10, 0), letting points off toward smaller x
        s = point(5, 0, 8, 5, 0, 8);
        // For (5, 8), x + z is 13, which is 3 past the diagonal's 10, so each coordinate drops by
        // 1.5 to give (3.5, 6.5).
        new SlopeBound(0, 10, 0, 10, (short) 0).matches(s, 0);
        assertEquals(3.5F, s.positions[4], 1e-4);
        assertEquals(6.5F, s.positions[6], 1e-4);
        assertTrue(s.changed);
        s = point(5, 0, 8, 5, 0, 8);
        new SlopeBound(0, 10, 0, 10, (short) 3).matches(s, 0);
        assertEquals(5, s.positions[4], 0);
    }

    @Test
    public void stretchedSpringIsPulledBack() {
        // Two points start at x 0 and 20. After 20 relax passes they are 10 apart with their
        // midpoint still at 10, so both moved equally.
        float[] p = {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 10, 0, 0, 20, 0, 0, 20, 0, 0};
        ClothState s = new ClothState(p, 0, 0, new SpringSolver[0]);
        SpringSolver spring = new SpringSolver(s, new int[] {0, 10});
        spring.updateLengths();
        for (int i = 0; i < 20; i++) {
            spring.relax();
        }
        assertEquals(10, p[14] - p[4], 0.1F);
        assertEquals(20, p[4] + p[14], 1e-3);
    }

    @Test
    public void bodiesPushedIntoEachOtherSeparate() {
        // Offset 10 makes the boxes overlap, and after 40 frames b's first corner must be more
        // than 25 ahead of a's. At ±50 it must end more than 55 away, on the side where it
        // started.
        assertTrue(separation(10) > 25);
        // touching at the far end of one box, at the near end of the other
        assertTrue(separation(50) > 55);
        assertTrue(separation(-50) < -55);
    }

    /** How far b's first corner ends up from a's, b put in a's way at offset along x. */
    private static float separation(int offset) {
        ClothBody a = new ClothBody(60, 30, 30, 0, 0, 0, 0.2F, 0.75F);
        BoxBody b = new BoxBody(60, 30, 30, 0, 0, 0, 0.1F, 0.1F);
        a.applyTransform(at(0, 0, 0));
        b.transformVertices(at(offset, 0, 0));
        CarListener world = new CarListener();
        // The floor at −15 meets the lowest corners of boxes of height 30 centred at y 0, as the
        // frozen test's drop from 100 to 85 shows.
        world.terrain = new TerrainGrid(new TerrainQuery[] {new BoundaryWall(-1000, 1000, -1000, 1000, -15)});
        a.register(world);
        b.accept(world);
        world.reset();
        for (int i = 0; i < 40; i++) {
            world.update(50);
        }
        return b.cloth.positions[4] - a.cloth.positions[4];
    }

    @Test
    public void splineSamplesAlongItsLength() {
        SplinePath path = new SplinePath();
        path.addPoint(0, 0, 0);
        path.addPoint(100, 0, 0);
        path.addPoint(300, 0, 0);
        path.recompute();
        // Points at 0, 100 and 300 on x give a length of 300, and parameter 1/3 lands at x 100, a
        // third of that length.
        assertEquals(300, path.getLength(), 1);
        assertEquals(0, path.evaluate(0)[0], 1e-3);
        assertEquals(100, path.evaluate(1 / 3F)[0], 2);
        assertEquals(300, path.evaluate(1)[0], 1e-2);
        float[] dir = path.getHorizontalDir(1, new float[3]);
        assertEquals(1, dir[2], 1e-5);
        // At t 0.5 the transform sits at x 150. m02 of 4096 puts its z axis along world x, and m11
        // of 4096 keeps it level, since 4096 is 1.0 in the library's fixed point.
        AffineTrans t = path.getTransform(0.5F, new AffineTrans());
        assertEquals(4096, t.m02);
        assertEquals(4096, t.m11);
        assertEquals(150, t.m03, 3);
    }

    @Test
    public void poseRoundTrip() {
        PoseData pose = new PoseData();
        for (int i = 0; i < 12; i++) {
            pose.values[i] = i * 1.5F - 4;
        }
        pose.finished = true;
        pose.progress = 77;
        // The saved form is 53 bytes long. Loading it restores the values, flag and progress,
        // while loading 10 bytes marks the pose invalid.
        byte[] bytes = pose.save();
        assertEquals(53, bytes.length);
        PoseData back = new PoseData();
        back.load(bytes);
        assertTrue(back.valid);
        assertArrayEquals(pose.values, back.values, 0);
        assertTrue(back.finished);
        assertEquals(77, back.progress);
        back.load(new byte[10]);
        assertFalse(back.valid);
    }
}
