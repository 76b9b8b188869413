/*
 * Builds the inherited view transform from a stored position and pitch, yaw and roll, rebuilding
 * it on every update call. Two static AffineTrans objects, created by the first constructor call
 * and shared by all instances, serve only as scratch space; super.view keeps the result.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class Camera3 extends Camera2
{
		private static AffineTrans translationMatrix;
		private static AffineTrans rotationMatrix;
		
		private int x;
		private int y;
		private int z;
		private int pitch;
		private int yaw;
		private int roll;
		
		public Camera3(int viewportWidth, int viewportHeight)
		{
				super(10, Short.MAX_VALUE, 1024, viewportWidth, viewportHeight);
				if (rotationMatrix == null)
				{
						rotationMatrix = new AffineTrans();
				}
				if (translationMatrix == null)
				{
						translationMatrix = new AffineTrans();
				}
				this.z = 0;
				this.y = 0;
				this.x = this.z;
				this.roll = this.x;
				this.yaw = this.roll;
				this.pitch = this.yaw;
		}
		
		public final Vector3D getPosition(Vector3D out)
		{
				out.set(this.x, this.y, this.z);
				return out;
		}
		
		private void updateTransform()
		{
				rotationMatrix.setIdentity();
				translationMatrix.setIdentity();
				// Rotation is composed as Rz times Rx times Ry from the negated angles, with roll
				// shifted by 2048 first; translationMatrix is only scratch until it is reset
				// below.
				rotationMatrix.rotationZ(-this.roll + 2048);
				translationMatrix.rotationX(-this.pitch);
				rotationMatrix.mul(translationMatrix);
				translationMatrix.rotationY(-this.yaw);
				rotationMatrix.mul(translationMatrix);
				translationMatrix.setIdentity();
				translationMatrix.m03 = -this.x;
				translationMatrix.m13 = -this.y;
				translationMatrix.m23 = -this.z;
				// View is rotation times a translation by the negated position, so a point is
				// first moved by minus the camera position and then rotated.
				super.view.mul(rotationMatrix, translationMatrix);
		}
		
		public final void update(long dt)
		{
				updateTransform();
		}
}
