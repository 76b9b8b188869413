import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * One wheel of a car: a figure placed by its offsets from the car's root transform, which the car
 * hands in as this node's transform, turned by the steering and spun by the speed.
 */
public final class Wheel extends SceneNode {
    private Figure figure;
    private int offsetX;
    private int offsetY;
    private int offsetZ;
    private int cullRadius;
    private int spinSpeed;
    private int spinAngle;
    private int steerAngle;
    /** The wheel in the car's frame. */
    private AffineTrans local = new AffineTrans();
    private static AffineTrans scratch = new AffineTrans();
    private static AffineTrans world = new AffineTrans();

    public Wheel(Figure figure, int offsetX, int offsetY, int offsetZ, int cullRadius) {
        this.figure = figure;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.cullRadius = cullRadius;
        update(0L);
    }

    /** Turning speed, in 4096ths of a turn every 50 ms. */
    public final void spin(int speed) {
        spinSpeed = speed;
    }

    public final void steer(int angle) {
        steerAngle = angle;
    }

    public final void update(long ms) {
        spinAngle = (int) (spinAngle + spinSpeed * ms / 50L) & 4095;
        local.setIdentity();
        local.rotationY(steerAngle);
        scratch.setIdentity();
        scratch.rotationX(spinAngle);
        local.mul(scratch);
        local.m03 = offsetX;
        local.m13 = offsetY;
        local.m23 = offsetZ;
    }

    public final void render(Camera2 camera, Graphics3D g3d, Effect3D effect) {
        world.mul(transform, local);
        world.mul(camera.view, world);
        camera.layout.setAffineTrans(world);
        if (camera.isVisible(world.m03, world.m13, world.m23, cullRadius)) {
            g3d.renderFigure(figure, 0, 0, camera.layout, effect);
        }
        parent.render(camera, g3d, effect);
    }
}
