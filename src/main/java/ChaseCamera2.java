import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * The race camera: its eye trails the target node at an offset in the target's frame and looks at
 * a point offset ahead of it, starting from a world position and closing in a quarter of the way
 * each update.
 */
public final class ChaseCamera2 extends Camera2 {
    public SceneNode target;
    private Vector3D eyeOffset = new Vector3D(0, 0, 0);
    private Vector3D lookOffset = new Vector3D(0, 0, 4096);
    private Vector3D position = new Vector3D();
    private Vector3D wanted = new Vector3D();
    private Vector3D look = new Vector3D();
    private Vector3D up = new Vector3D(0, 4096, 0);
    private static AffineTrans targetTransform = new AffineTrans();
    private static AffineTrans rollTransform = new AffineTrans();

    public ChaseCamera2(int width, int height) {
        super(10, Short.MAX_VALUE, 1024, width, height);
    }

    /** The point looked at, in the target's frame. */
    public final void setOffset(Vector3D offset) {
        lookOffset.set(offset);
    }

    /** The eye, in the target's frame. */
    public final void setEye(Vector3D offset) {
        eyeOffset.set(offset);
    }

    /** Where the eye starts, in the world. */
    public final void setPosition(int x, int y, int z) {
        position.set(x, y, z);
    }

    public final Vector3D getPosition(Vector3D out) {
        out.set(position);
        return out;
    }

    public final void update(long elapsed) {
        if (target == null) {
            return;
        }
        targetTransform = target.copyTransform(targetTransform);
        wanted = VectorTransform.transformVector(targetTransform, eyeOffset, wanted);
        position.set(position.x + (wanted.x - position.x >> 2), position.y + (wanted.y - position.y >> 2), position.z + (wanted.z - position.z >> 2));
        look = VectorTransform.transformVector(targetTransform, lookOffset, look);
        look.set(look.x - position.x, look.y - position.y, look.z - position.z);
        view.lookAt(position, look, up);
        // The view rolls a quarter turn either way in the turned screen orientations.
        if (SharedState.screenMode == 1 || SharedState.screenMode == 2) {
            rollTransform.setIdentity();
            rollTransform.rotationZ(SharedState.screenMode == 1 ? 1024 : -1024);
            view.mul(rollTransform, view);
        }
    }
}
