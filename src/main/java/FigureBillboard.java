import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class FigureBillboard extends SceneNode {

    public FigureBillboard(Figure f) {
        figure = f;
        if (transform3 == null) {
            transform3 = new AffineTrans();
        }
        transform3.setIdentity();
    }

    public final void render(Camera2 camera, Graphics3D graphics, Effect3D effect) {
        transform3.set(camera.view);
        // Keeps only the view rotation with its translation cleared, so the figure is drawn at the
        // view origin.
        transform3.m03 = transform3.m13 = transform3.m23 = 0;
        camera.layout.setAffineTrans(transform3);
        graphics.drawFigure(figure, 0, 0, camera.layout, effect);
        parent.render(camera, graphics, effect);
    }

    public final void update(long time) {
        parent.update(time);
    }
    private Figure figure;
    private static AffineTrans transform3;
}
