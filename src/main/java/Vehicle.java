/*
 * Drives a computer-controlled car along a SplinePath, with a ClothBody for physics and a figure
 * node plus four wheels for display. place resets the body to the path's first point. Until place
 * runs, target stays at the origin. step advances the animation and copies the body's transform
 * onto the root, which the wheels share. While the body is grounded, step also accelerates and
 * pushes the body's contacting points toward target. Each time the body comes within 1000 units of
 * the target on both x and z, it advances to a farther waypoint.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import java.util.Random;

public final class Vehicle {
    private ClothBody body;
    private SceneNode root;
    private AffineTrans transform;

    private Wheel[] wheels;
    private float speed = 0.0F;
    private static float speedStep = 0.5F;
    public static float maxSpeed = 26.0F;

    private SplinePath track;
    public int pathIndex;
    private float[] target;
    private float[] direction;

    public Random random;
    private boolean braking;

    public Vehicle(float x, float y, float z, float offsetX, float offsetY, float offsetZ, SceneNode root, SplinePath path, SceneNode[] wheelNodes) {
        this.root = root;
        this.track = path;

        this.body = new ClothBody(x, y, z, offsetX, offsetY, offsetZ, 0.2F, 0.75F);
        this.pathIndex = 0;
        this.transform = new AffineTrans();
        this.target = new float[3];
        this.direction = new float[3];
        this.random = new Random();
        // The array's runtime type must be Wheel[]; otherwise the cast throws ClassCastException.
        wheels = (Wheel[]) wheelNodes;
        braking = false;
    }

    public final void attach(CarListener world) {
        body.register(world);
    }

    public final void syncWheels() {
        // Each wheel receives the root's AffineTrans object itself. Because root.setTransform
        // writes into that object in place, later updates reach the wheels without re-syncing.
        wheels[0].transform = root.transform;
        wheels[1].transform = root.transform;
        wheels[2].transform = root.transform;
        wheels[3].transform = root.transform;
        resetWheels();
    }

    public final void resetWheels() {
        wheels[0].update(0L);
        wheels[1].update(0L);
        wheels[2].update(0L);
        wheels[3].update(0L);
    }

    public final void place(int x, int z, int heading) {
        if (track != null) {
            pathIndex = 0;
            transform.setIdentity();
            // The car faces the given heading and sits 50 units above path point 0, shifted by x
            // and z. The body takes this transform first, and the root and wheels then read it
            // back from the body.
            transform.rotationY(heading);
            target = track.getPoint(0, target);
            transform.m03 = (int) target[0] + x;
            transform.m13 = (int) target[1] + 50;
            transform.m23 = (int) target[2] + z;
            body.applyTransform(transform);
            root.setTransform(body.getTransform(root.transform));
            syncWheels();
        }
    }

    public final float[] getPose(float[] out) {
        out = body.fillAxes(out);
        return out;
    }

    public final void animate(long chainTimeMs) {
        ((FigureNode) root).update(chainTimeMs);
    }

    public final void step() {
        ((FigureNode) root).update(50L);
        root.setTransform(body.getTransform(root.transform));
        resetWheels();
        if (track != null) {
            if (body.cloth.grounded) {
                // Speed changes only while grounded. When not braking, it rises by 0.5 per step
                // and then holds at 26: from 25.5 it reaches 26, and the next step reassigns 26.
                // When braking, it decays by 2 percent per step.
                if (speed < maxSpeed && !braking)
                    speed += speedStep;
                else if (!braking)
                    speed = maxSpeed;
                else
                    speed *= 0.98F;
                float dx = target[0] - body.cloth.positions[4];
                float dy = target[1] - body.cloth.positions[5];
                float dz = target[2] - body.cloth.positions[6];
                // s scales the vector to the target to length speed; for example, a target 3000
                // units ahead on x at speed 26 gives mx = 26.
                float s = speed / (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                float mx = dx * s;
                float my = dy * s;
                float mz = dz * s;
                // Ten floats per point with position at offset 4 put point 2 at 24..26 and point 3
                // at 34..36. Each is pushed only while its contact flag is set.
                if (body.cloth.contacts[2]) {
                    body.cloth.positions[24] += mx;
                    body.cloth.positions[25] += my;
                    body.cloth.positions[26] += mz;
                }
                if (body.cloth.contacts[3]) {
                    body.cloth.positions[34] += mx;
                    body.cloth.positions[35] += my;
                    body.cloth.positions[36] += mz;
                }
                // Once the target is reached, skip ahead to the next far waypoint and shift it sideways at random
                if (Math.abs((int) body.cloth.positions[4] - target[0]) < 1000.0F
                        && Math.abs((int) body.cloth.positions[6] - target[2]) < 1000.0F) {
                    // Skips every waypoint that is still within 1000 units on both x and z,
                    // wrapping to index 0 at track.count.
                    while (Math.abs((int) body.cloth.positions[4] - target[0]) < 1000.0F
                            && Math.abs((int) body.cloth.positions[6] - target[2]) < 1000.0F) {
                        pathIndex++;
                        if (pathIndex >= track.count)
                            pathIndex = 0;
                        target = track.getPoint(pathIndex, target);
                    }
                    direction = track.getHorizontalDir(pathIndex, direction);
                    // Lateral offset drawn from -256 up to 256 and truncated toward zero;
                    // nextFloat 0.75 gives 128 units along the path's horizontal direction.
                    int offsetScale = (int) (random.nextFloat() * 512.0F - 256.0F);
                    target[0] = target[0] + offsetScale * direction[0];
                    target[1] = target[1] + offsetScale * direction[1];
                    target[2] = target[2] + offsetScale * direction[2];
                }
            }
        }
    }

    public final void render(Camera2 camera, Graphics3D g3d, Effect3D effect) {
        root.render(camera, g3d, effect);
        wheels[0].render(camera, g3d, effect);
        wheels[1].render(camera, g3d, effect);
        wheels[2].render(camera, g3d, effect);
        wheels[3].render(camera, g3d, effect);
    }

    /**
     * The larger of the x and z gaps to the target, ignoring height, with both coordinates
     * truncated to int first.
     */
    public final int chaseDistance() {
        return Math.max(Math.abs((int) body.cloth.positions[4] - (int) target[0]),
                Math.abs((int) body.cloth.positions[6] - (int) target[2]));
    }

    public final void brake() {
        braking = true;
    }
}
