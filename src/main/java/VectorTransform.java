import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class VectorTransform {

    // applies the affine transform in 12-bit fixed point
    public static final Vector3D transformVector(AffineTrans at, Vector3D vin, Vector3D vout) {
        long x, y, z;
        // Each product is formed in long before the shift. Matrix entries use 4096 as 1.0.
        x = (long) vin.x * at.m00 >> 12;
        x += (long) vin.y * at.m01 >> 12;
        x += (long) vin.z * at.m02 >> 12;
        x += at.m03;
        y = (long) vin.x * at.m10 >> 12;
        y += (long) vin.y * at.m11 >> 12;
        y += (long) vin.z * at.m12 >> 12;
        y += at.m13;
        z = (long) vin.x * at.m20 >> 12;
        z += (long) vin.y * at.m21 >> 12;
        z += (long) vin.z * at.m22 >> 12;
        z += at.m23;
        vout.x = (int) x;
        vout.y = (int) y;
        vout.z = (int) z;
        return vout;
    }
}
