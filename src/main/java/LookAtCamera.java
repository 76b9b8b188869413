/*
 * Aims a view matrix from a stored eye point toward a stored target, with a fixed world-up vector.
 * The matrix is rebuilt from scratch on each update and then rolled a quarter turn either way when
 * the shared screen mode is 1 or 2. The setters only store coordinates, so their changes reach the
 * view on the next update.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class LookAtCamera extends Camera2 {
    private int eyeX;
    private int eyeY;
    private int eyeZ;
    
    private int targetX;
    private int targetY;
    private int targetZ;
    
    /**
     * These vectors are shared by every instance and overwritten on each update call, so
     * they hold no state between frames.
     */
    private static Vector3D eyePos;
    private static Vector3D targetPos;
    private static Vector3D upVec;
    private static AffineTrans rotation;
    
    static {
        eyePos = new Vector3D(0, 0, 0);
        targetPos = new Vector3D(0, 0, 4096);
        upVec = new Vector3D(0, 4096, 0);
        rotation = new AffineTrans();
    }

    public LookAtCamera(int width, int height) {
        super(10, Short.MAX_VALUE, 1024, width, height);
    }
     
    /**
     * Copies the eye position into the caller's vector and returns that same vector, so no new
     * vector is created.
     */
    public final Vector3D getPosition(Vector3D pos) {
        pos.x = eyeX;
        pos.y = eyeY;
        pos.z = eyeZ;
        
        return pos;
    }
    
    public final void setPosition(int x, int y, int z) {
        eyeX = x;
        eyeY = y;
        eyeZ = z;
    }
    
    public final void setTarget(int x, int y, int z) {
        targetX = x;
        targetY = y;
        targetZ = z;
    }
    
    public final void update(long time) {
        eyePos.set(eyeX, eyeY, eyeZ);
        // The target is passed as the offset from eye to target: eye (100, 0, 0) with target (100,
        // 0, 500) gives (0, 0, 500).
        targetPos.set(targetX - eyeX, targetY - eyeY, targetZ - eyeZ);
        super.view.lookAt(eyePos, targetPos, upVec);
        
        // Roll the view by a quarter turn in either direction for screen modes 1 and 2
        switch (SharedState.screenMode) {
        case 1:
            rotation.setIdentity();
            rotation.rotationZ(1024);
            super.view.mul(rotation, super.view);
            break;
            
        case 2:
            rotation.setIdentity();
            rotation.rotationZ(-1024);
            super.view.mul(rotation, super.view);
        }
    }
}
