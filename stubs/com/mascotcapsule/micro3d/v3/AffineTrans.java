/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 engine, which no registry serves: the
 * fixed-point affine transform (4096 is 1.0, 4096 is a full turn), computed for real because the
 * game's physics, cameras and culling use it. Only the members the game calls.
 */
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
    public int m00, m01, m02, m03;
    public int m10, m11, m12, m13;
    public int m20, m21, m22, m23;

    public AffineTrans() {
    }

    public final void setIdentity() {
        m00 = m11 = m22 = 4096;
        m01 = m02 = m03 = m10 = m12 = m13 = m20 = m21 = m23 = 0;
    }

    public final void set(AffineTrans a) {
        m00 = a.m00; m01 = a.m01; m02 = a.m02; m03 = a.m03;
        m10 = a.m10; m11 = a.m11; m12 = a.m12; m13 = a.m13;
        m20 = a.m20; m21 = a.m21; m22 = a.m22; m23 = a.m23;
    }

    /** this = this * a */
    public final void mul(AffineTrans a) {
        mul(this, a);
    }

    /** this = a * b; either may be this. */
    public final void mul(AffineTrans a, AffineTrans b) {
        int r00 = dot(a.m00, a.m01, a.m02, b.m00, b.m10, b.m20);
        int r01 = dot(a.m00, a.m01, a.m02, b.m01, b.m11, b.m21);
        int r02 = dot(a.m00, a.m01, a.m02, b.m02, b.m12, b.m22);
        int r03 = dot(a.m00, a.m01, a.m02, b.m03, b.m13, b.m23) + a.m03;
        int r10 = dot(a.m10, a.m11, a.m12, b.m00, b.m10, b.m20);
        int r11 = dot(a.m10, a.m11, a.m12, b.m01, b.m11, b.m21);
        int r12 = dot(a.m10, a.m11, a.m12, b.m02, b.m12, b.m22);
        int r13 = dot(a.m10, a.m11, a.m12, b.m03, b.m13, b.m23) + a.m13;
        int r20 = dot(a.m20, a.m21, a.m22, b.m00, b.m10, b.m20);
        int r21 = dot(a.m20, a.m21, a.m22, b.m01, b.m11, b.m21);
        int r22 = dot(a.m20, a.m21, a.m22, b.m02, b.m12, b.m22);
        int r23 = dot(a.m20, a.m21, a.m22, b.m03, b.m13, b.m23) + a.m23;
        m00 = r00; m01 = r01; m02 = r02; m03 = r03;
        m10 = r10; m11 = r11; m12 = r12; m13 = r13;
        m20 = r20; m21 = r21; m22 = r22; m23 = r23;
    }

    private static int dot(int a0, int a1, int a2, int b0, int b1, int b2) {
        return (int) (((long) a0 * b0 + (long) a1 * b1 + (long) a2 * b2) >> 12);
    }

    /** Sets the rotation part to a turn about x; the translation is kept. */
    public final void rotationX(int angle) {
        int s = Util3D.sin(angle), c = Util3D.cos(angle);
        m00 = 4096; m01 = 0; m02 = 0;
        m10 = 0; m11 = c; m12 = -s;
        m20 = 0; m21 = s; m22 = c;
    }

    public final void rotationY(int angle) {
        int s = Util3D.sin(angle), c = Util3D.cos(angle);
        m00 = c; m01 = 0; m02 = s;
        m10 = 0; m11 = 4096; m12 = 0;
        m20 = -s; m21 = 0; m22 = c;
    }

    public final void rotationZ(int angle) {
        int s = Util3D.sin(angle), c = Util3D.cos(angle);
        m00 = c; m01 = -s; m02 = 0;
        m10 = s; m11 = c; m12 = 0;
        m20 = 0; m21 = 0; m22 = 4096;
    }

    /**
     * The view transform of an eye at position looking along the direction look: view space has
     * the look direction as +z and up as +y.
     */
    public final void lookAt(Vector3D position, Vector3D look, Vector3D up) {
        Vector3D z = new Vector3D(look.x, look.y, look.z);
        z.unit();
        Vector3D x = new Vector3D();
        x.outerProduct(up, z);
        x.unit();
        Vector3D y = new Vector3D();
        y.outerProduct(z, x);
        y.unit();
        m00 = x.x; m01 = x.y; m02 = x.z;
        m10 = y.x; m11 = y.y; m12 = y.z;
        m20 = z.x; m21 = z.y; m22 = z.z;
        m03 = -dot(m00, m01, m02, position.x, position.y, position.z);
        m13 = -dot(m10, m11, m12, position.x, position.y, position.z);
        m23 = -dot(m20, m21, m22, position.x, position.y, position.z);
    }
}
