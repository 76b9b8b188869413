import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class FigureNode2 extends SceneNode {

    public FigureNode2(Figure f, int m) {
        figure = f;
        partIndex = m;
        // transform2 is shared by all instances, so it holds only scratch results during one
        // render call.
        if (transform2 == null) {
            transform2 = new AffineTrans();
        }
        transform2.setIdentity();
    }

    public final void render(Camera2 camera, Graphics3D graphics, Effect3D effect) {
        // Culling uses the translation of the view-space transform and partIndex; children are
        // rendered whether or not this figure is visible.
        transform2.mul(camera.view, transform);
        camera.layout.setAffineTrans(transform2);
        if (camera.isVisible(transform2.m03, transform2.m13, transform2.m23, partIndex)) {
            graphics.renderFigure(figure, 0, 0, camera.layout, effect);
        }
        parent.render(camera, graphics, effect);
    }

    public final void update(long time) {
        parent.update(time);
    }
    private Figure figure;
    private static AffineTrans transform2;
    private int partIndex;
}
