/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 engine, which no registry serves: a texture. It keeps
 * the image bytes and draws nothing.
 * Only the members the game calls.
 */
package com.mascotcapsule.micro3d.v3;

public class Texture {
    private byte[] data;
    private boolean forModel;

    public Texture(byte[] data, boolean forModel) {
        this.data = data;
        this.forModel = forModel;
    }

    /** Lets go of the data. */
    public final void dispose() {
        data = null;
    }
}
