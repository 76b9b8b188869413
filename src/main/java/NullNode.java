/*
 * A SceneNode whose render and update do nothing, so it draws nothing and holds no state.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class NullNode extends SceneNode {
	public NullNode() {
	}

	public final void render(Camera2 camera, Graphics3D graphics, Effect3D effect) {
	}

	public final void update(long ms) {
	}
}
