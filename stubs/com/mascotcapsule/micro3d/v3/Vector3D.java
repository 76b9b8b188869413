/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 engine, which no registry serves: a vector of
 * fixed-point components (4096 is 1.0). Only the members the game calls.
 */
package com.mascotcapsule.micro3d.v3;

public class Vector3D {
    public int x, y, z;

    public Vector3D() {
    }

    public Vector3D(int x, int y, int z) {
        set(x, y, z);
    }

    public final void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void set(Vector3D v) {
        set(v.x, v.y, v.z);
    }

    /** Scales this to length 4096; a zero vector stays zero. */
    public final void unit() {
        long len = (long) Math.sqrt((double) x * x + (double) y * y + (double) z * z);
        if (len != 0) {
            set((int) ((long) x * 4096 / len), (int) ((long) y * 4096 / len), (int) ((long) z * 4096 / len));
        }
    }

    /** this = a x b, in the fixed point. */
    public final void outerProduct(Vector3D a, Vector3D b) {
        set((int) (((long) a.y * b.z - (long) a.z * b.y) >> 12),
            (int) (((long) a.z * b.x - (long) a.x * b.z) >> 12),
            (int) (((long) a.x * b.y - (long) a.y * b.x) >> 12));
    }
}
