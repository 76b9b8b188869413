/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 engine, which no registry serves: a model. It keeps
 * the model's bytes and its textures and draws nothing.
 * Only the members the game calls.
 */
package com.mascotcapsule.micro3d.v3;

public class Figure {
    private byte[] data;
    private Texture[] textures;

    public Figure(byte[] data) {
        this.data = data;
    }

    public final void setTexture(Texture texture) {
        textures = new Texture[] {texture};
    }

    public final void setTexture(Texture[] textures) {
        this.textures = textures;
    }

    public final void setPosture(ActionTable table, int action, int frame) {
    }

    /** Lets go of the data. */
    public final void dispose() {
        data = null;
    }
}
