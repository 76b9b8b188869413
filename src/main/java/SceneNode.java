/*
 * Base for scene-graph nodes whose AffineTrans holds the position in its translation column (m03,
 * m13, m23) and the rotation in its 3x3 part. Nodes link upward through parent. Rotation is
 * composed in two static scratch transforms shared by every node, and subclasses provide update
 * and render.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public abstract class SceneNode {
    public static final SceneNode NULL_NODE = new NullNode();
    /**
     * Defaults to the shared NULL_NODE rather than null, so every node has a parent reference.
     */
    public SceneNode parent = SceneNode.NULL_NODE;
    public AffineTrans transform = new AffineTrans();
    public static AffineTrans scratchA;
    public static AffineTrans scratchB;
    public int rotX, rotY, rotZ;

    public SceneNode() {
        transform.setIdentity();
        // The first node creates the scratch transforms; every later construction resets both to
        // identity.
        if (scratchA == null)
            scratchA = new AffineTrans();
        scratchA.setIdentity();
        if (scratchB == null)
            scratchB = new AffineTrans();
        scratchB.setIdentity();
    }

    /**
     * Returns the child so that calls can chain downward; a null child changes nothing and returns
     * this node.
     */
    public final SceneNode attachChild(SceneNode child) {
        if (child != null) {
            child.parent = this;
            return child;
        }
        return this;
    }

    public final void setPosition(int x, int y, int z) {
        transform.m03 = x;
        transform.m13 = y;
        transform.m23 = z;
    }

    public void setRotation(int x, int y, int z) {
        rotX = x;
        rotY = y;
        rotZ = z;
        // The rotation is built as Z, multiplied by X, then multiplied by Y, all in scratchA.
        scratchA.rotationZ(rotZ);
        scratchB.rotationX(rotX);
        scratchA.mul(scratchB);
        scratchB.rotationY(rotY);
        scratchA.mul(scratchB);
        // Only the 3x3 part is copied, so a position set by setPosition survives, and setPose
        // works in either order.
        transform.m00 = scratchA.m00;
        transform.m01 = scratchA.m01;
        transform.m02 = scratchA.m02;
        transform.m10 = scratchA.m10;
        transform.m11 = scratchA.m11;
        transform.m12 = scratchA.m12;
        transform.m20 = scratchA.m20;
        transform.m21 = scratchA.m21;
        transform.m22 = scratchA.m22;
    }

    public final void setPose(int posX, int posY, int posZ, int rotX, int rotY, int rotZ) {
        setPosition(posX, posY, posZ);
        setRotation(rotX, rotY, rotZ);
    }

    public final void setTransform(AffineTrans transform) {
        this.transform.set(transform);
    }

    public final Vector3D getPosition(Vector3D out) {
        out.set(transform.m03, transform.m13, transform.m23);
        return out;
    }

    public final int getX() {
        return transform.m03;
    }

    public final int getZ() {
        return transform.m23;
    }

    public final AffineTrans copyTransform(AffineTrans out) {
        out.set(transform);
        return out;
    }

    public abstract void update(long chainTimeMs);

    public abstract void render(Camera2 camera, Graphics3D g3d, Effect3D effect);
}
