/*
 * Scene node that draws one Micro3D figure, optionally posed from action 0 of an ActionTable.
 * Drawing is skipped when a visibility test on the node's view-space position and cullRadius
 * fails. update advances the animation frame. render composes the camera view with the node
 * transform in a static scratch matrix shared by all instances. Both methods then pass the same
 * call on to parent.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class FigureNode extends SceneNode {
    public Figure figure;
    public ActionTable actionTable;
    public int frame = 0;
    public static AffineTrans scratchTransform;
    public int cullRadius;

    public FigureNode(Figure figure, ActionTable actionTable, int cullRadius) {
        this.figure = figure;
        this.actionTable = actionTable;
        this.cullRadius = cullRadius;
        if (scratchTransform == null) {
            scratchTransform = new AffineTrans();
        }
        scratchTransform.setIdentity();
    }

    public final void render(Camera2 camera2, Graphics3D graphics3D, Effect3D effects) {
        if (this.actionTable != null) {
            if (this.frame < this.actionTable.getNumFrames(0)) {
                this.figure.setPosture(this.actionTable, 0, this.frame);
            }
        }

        scratchTransform.mul(camera2.view, super.transform);
        camera2.layout.setAffineTrans(scratchTransform);
        if (camera2.isVisible(scratchTransform.m03, scratchTransform.m13, scratchTransform.m23, this.cullRadius)) {
            graphics3D.renderFigure(this.figure, 0, 0, camera2.layout, effects);
        }

        super.parent.render(camera2, graphics3D, effects);
    }

    public final void update(long deltaTime) {
        if (this.actionTable != null) {
            // deltaTime is scaled by 1000. A frame past the action's count wraps to 0, while a
            // frame exactly equal to the count is kept, and render then skips setPosture for it.
            this.frame = (int)(this.frame + deltaTime * 1000);
            if (this.frame > this.actionTable.getNumFrames(0)) {
                this.frame = 0;
            }
        }
        super.parent.update(deltaTime);
    }
}
