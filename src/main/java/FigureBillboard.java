/*
 * Draws the figure using only the rotation part of the camera view, with the translation zeroed so
 * the figure sits at the view origin, then passes rendering and updates to the parent node.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class FigureBillboard extends SceneNode {

    public FigureBillboard(Figure figure) {
        this.figure = figure;
        if (scratch == null) {
            scratch = new AffineTrans();
        }
        scratch.setIdentity();
    }

    public final void render(Camera2 camera, Graphics3D graphics, Effect3D effect) {
        scratch.set(camera.view);
        scratch.m03 = scratch.m13 = scratch.m23 = 0;
        camera.layout.setAffineTrans(scratch);
        graphics.drawFigure(figure, 0, 0, camera.layout, effect);
        parent.render(camera, graphics, effect);
    }

    public final void update(long time) {
        parent.update(time);
    }
    private Figure figure;
    /**
     * Shared by every instance and rewritten on each render call, so it holds nothing between
     * calls.
     */
    private static AffineTrans scratch;
}
