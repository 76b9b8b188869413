/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 engine, which no registry serves: sine and
 * cosine of an angle where 4096 is a full turn, as fixed point where 4096 is 1.0.
 */
package com.mascotcapsule.micro3d.v3;

public class Util3D {
    public static final int sin(int angle) {
        return (int) Math.round(Math.sin(angle * Math.PI / 2048.0) * 4096.0);
    }

    public static final int cos(int angle) {
        return (int) Math.round(Math.cos(angle * Math.PI / 2048.0) * 4096.0);
    }
}
