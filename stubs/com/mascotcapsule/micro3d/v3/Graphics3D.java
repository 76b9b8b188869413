/*
 * Stand-in for the phone's MascotCapsule Micro3D v3 engine, which no registry serves: the renderer's
 * context. It takes the game's draw calls and draws nothing.
 * Only the members the game calls.
 */
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    public final void bind(Graphics g) {
    }

    public final void release(Graphics g) {
    }

    public final void flush() {
    }

    public final void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
    }

    public final void drawFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
    }

    public final void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect, int command, int count, int[] vertices, int[] normals, int[] textureCoords, int[] colors) {
    }
}
