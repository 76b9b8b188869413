/*
 * Abstract camera that keeps a view transform and a figure layout with perspective settings, plus
 * a quick sphere test against the view frustum. Subclasses supply getPosition and update.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public abstract class Camera2 {
	public AffineTrans view;
	public FigureLayout layout;
	private int minDistance;
	private int maxDistance;
	/**
	 * Tangent of half the field of view. Dividing sin by cos cancels Util3D's fixed-point scale,
	 * leaving a plain ratio.
	 */
	private float tanHalfFov;

	public final void setFov(int fov) {
		tanHalfFov = (float) Util3D.sin(fov / 2) / (float) Util3D.cos(fov / 2);
		layout.setPerspective(minDistance, maxDistance, fov);
	}

	public final void setPerspective(int minDistance, int maxDistance, int fov) {
		this.minDistance = minDistance;
		this.maxDistance = maxDistance;
		tanHalfFov = (float) Util3D.sin(fov / 2) / (float) Util3D.cos(fov / 2);
		layout.setPerspective(minDistance, maxDistance, fov);
	}

	// frustum test for a bounding sphere given in view space
	public final boolean isVisible(int x, int y, int z, int radius) {
		// The side test uses the larger of |x| and |y|, which gives a square cone. Example: z 100,
		// radius 10, tanHalfFov 1 and x 105 give 95 < 100, so the sphere is visible.
		return z + radius > minDistance && z - radius < maxDistance && Math.max(Math.abs(x), Math.abs(y)) - radius < z * tanHalfFov;
	}

	public abstract Vector3D getPosition(Vector3D out);

	public abstract void update(long elapsed);

	public Camera2(int minDistance, int maxDistance, int fov, int width, int height) {
		view = new AffineTrans();
		// The default view looks from the origin along +z, with +y up.
		view.lookAt(new Vector3D(0, 0, 0), new Vector3D(0, 0, 4096), new Vector3D(0, 4096, 0));
		layout = new FigureLayout();
		this.minDistance = minDistance;
		this.maxDistance = maxDistance;
		tanHalfFov = (float) Util3D.sin(fov / 2) / (float) Util3D.cos(fov / 2);
		layout.setPerspective(minDistance, maxDistance, fov);
		layout.setCenter(width / 2, height / 2);
	}
}
