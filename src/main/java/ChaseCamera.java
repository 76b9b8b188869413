/*
 * Aims a view matrix at a point held at a fixed offset in a target node's local space. The eye is
 * set only through setEye and is never moved here. update transforms offset through a copy of the
 * target's transform, turns the result into a direction from the eye, calls lookAt and may add a
 * screen roll. With no target it leaves the view unchanged.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class ChaseCamera extends Camera2 {
    public SceneNode target;
    private Vector3D eye;
    private Vector3D lookTarget;
    /**
     * Shared by all instances and created by the first constructor; each update call overwrites
     * it.
     */
    private static AffineTrans tmpTransform;
    private Vector3D offset;
    private static AffineTrans rollTransform = new AffineTrans();
    private Vector3D up;

    public ChaseCamera(int width, int height) {
        super(10, Short.MAX_VALUE, 1024, width, height);

        this.eye = new Vector3D(0, 0, 0);
        // Vectors use Micro3D fixed point, where 4096 is one unit, so the defaults look along +z
        // with +y up.
        this.lookTarget = new Vector3D(0, 0, 4096);
        this.up = new Vector3D(0, 4096, 0);
        this.offset = new Vector3D();

        if (tmpTransform == null) {
            tmpTransform = new AffineTrans();
        }
    }

    public final void flipUp() {
        this.up.set(0, -4096, 0);
    }

    public final Vector3D getPosition(Vector3D out) {
        out.set(this.eye.x, this.eye.y, this.eye.z);
        return out;
    }

    public final void setOffset(Vector3D value) {
        this.offset.set(value);
    }

    public final void setEye(int x, int y, int z) {
        this.eye.x = x;
        this.eye.y = y;
        this.eye.z = z;
    }

    public final void update(long elapsed) {
        if (this.target != null) {
            tmpTransform = this.target.copyTransform(tmpTransform);
            this.lookTarget = VectorTransform.transformVector(tmpTransform, this.offset, this.lookTarget);
            // The subtraction turns the transformed point into the vector from the eye to that
            // point, and that vector is what lookAt receives.
            this.lookTarget.x = this.lookTarget.x - this.eye.x;
            this.lookTarget.y = this.lookTarget.y - this.eye.y;
            this.lookTarget.z = this.lookTarget.z - this.eye.z;
            super.view.lookAt(this.eye, this.lookTarget, this.up);
            // Screen modes 1 and 2 add a roll of 1024 in opposite directions after lookAt; mode 0
            // has none.
            switch (SharedState.screenMode) {
                case 2: {
                    rollTransform.setIdentity();
                    rollTransform.rotationZ(-1024);
                    super.view.mul(rollTransform, super.view);
                    break;
                }
                case 1: {
                    rollTransform.setIdentity();
                    rollTransform.rotationZ(1024);
                    super.view.mul(rollTransform, super.view);
                    break;
                }
            }
        }
    }
}
