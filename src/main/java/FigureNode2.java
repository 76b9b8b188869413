import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class FigureNode2 extends SceneNode {

    public FigureNode2(Figure figure, int cullRadius) {
        this.figure = figure;
        this.cullRadius = cullRadius;
        // scratch is shared by all instances, so it holds only scratch results during one
        // render call.
        if (scratch == null) {
            scratch = new AffineTrans();
        }
        scratch.setIdentity();
    }

    public final void render(Camera2 camera, Graphics3D graphics, Effect3D effect) {
        // Culling uses the translation of the view-space transform and cullRadius; children are
        // rendered whether or not this figure is visible.
        scratch.mul(camera.view, transform);
        camera.layout.setAffineTrans(scratch);
        if (camera.isVisible(scratch.m03, scratch.m13, scratch.m23, cullRadius)) {
            graphics.renderFigure(figure, 0, 0, camera.layout, effect);
        }
        parent.render(camera, graphics, effect);
    }

    public final void update(long time) {
        parent.update(time);
    }
    private Figure figure;
    private static AffineTrans scratch;
    private int cullRadius;
}
