/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 engine, which no registry serves: an animation. It
 * keeps the animation's bytes; every action has one frame, since nothing is drawn.
 * Only the members the game calls.
 */
package com.mascotcapsule.micro3d.v3;

public class ActionTable {
    private byte[] data;

    public ActionTable(byte[] data) {
        this.data = data;
    }

    public final int getNumFrames(int action) {
        return 1;
    }

    /** Lets go of the data. */
    public final void dispose() {
        data = null;
    }
}
