/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 engine, which no registry serves: where and how a
 * figure would be drawn; it keeps the settings it is given and draws nothing.
 * Only the members the game calls.
 */
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
    private AffineTrans affine = new AffineTrans();
    private int centerX, centerY, near, far, angle, width, height;

    public final void setAffineTrans(AffineTrans a) {
        affine.set(a);
    }

    public final void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public final void setPerspective(int near, int far, int angle) {
        this.near = near;
        this.far = far;
        this.angle = angle;
    }

    public final void setParallelSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
