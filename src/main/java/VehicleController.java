/*
 * Drives a car model built on a BoxBody of point positions. The input methods change speed, steer
 * and yaw, and updatePhysics, called once per frame, turns them into motion of the contact points.
 * It also copies the body pose to the root node, steers and spins four wheels, follows the
 * waypoints of a SplinePath and puts the car back on the path once it stays stuck.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Display;

public final class VehicleController {
	private SceneNode root;

	private Wheel[] wheels;

	private BoxBody body;

	private AffineTrans transform;

	private float velX, velY, velZ;

	private float speed;

	private float steer;

	private int gear;

	public static float maxSpeed = 0.5F;

	public static float accel = 0.004F;

	public static float friction = 0.1F;

	/**
	 * Divisor of maxSpeed for each gear index: 0 is reverse, 1 neutral and 2 to 6 forward, so gear
	 * 2 tops out at 0.5 / 3 ≈ 0.167 and gear 6 at 0.5.
	 */
	private static final float gearSpeeds[] = {
	-3F, 0F, 3F, 2F, 1.5F, 1.2F, 1F
	};

	private static float groundSpeed = 0.2F;

	private static float damping = 0.1F;

	public int yaw;

	private static int maxYaw = 512;

	public static Display display;

	public static boolean vibrateOn;

	public static boolean manualGears;

	public static boolean autoThrottle;

	public SplinePath track;

	public int trackIndex = 0;

	public boolean onTrack = true;

	/**
	 * Static, so stop() on one controller halts accelerate for every controller until a new one is
	 * constructed.
	 */
	private static boolean stopped;

	public VehicleController(float x, float y, float z, float offsetX, float offsetY, float offsetZ, SceneNode root, SceneNode wheelNodes[])
	{
		this.root = root;
		// The array must really be a Wheel[] with at least four entries, since indices 0 to 3 are
		// used directly.
		wheels = (Wheel[]) wheelNodes;
		body = new BoxBody(x, y, z, offsetX, offsetY, offsetZ,
		                   friction, damping);
		steer = velX = velY = velZ = speed = 0F;
		body.cloth.frozen = true;
		transform = new AffineTrans();
		gear = 2;
		stopped = false;
	}

	public final void resetWheels()
	{
		wheels[0].transform = root.transform;
		wheels[1].transform = root.transform;
		wheels[2].transform = root.transform;
		wheels[3].transform = root.transform;
		updateWheels(0L, 0);
	}

	public final void attach(CarListener listener)
	{
		body.accept(listener);
	}

	/**
	 * In automatic mode with autoThrottle, neutral does nothing, gear 2 adds 0.008 per call up to
	 * maxSpeed, and reverse subtracts 0.002 down to -0.125. Without autoThrottle it always drives
	 * forward. Manual gears scale the step by gearSpeeds, so gear 3 adds 0.016 up to 0.25.
	 */
	public final void accelerate(long dt)
	{
		if(stopped)
			return;
		if(!manualGears)
		{
			if(autoThrottle)
			{
				if(gear == 1)
					return;
				if(gear == 2)
				{
					if(speed < maxSpeed)
						speed = speed + 2F * accel;
					if(speed < 0F)
					{
						speed = 0F;
						return;
					}
				} else
				if(speed > -0.25F * maxSpeed)
				{
					speed = speed - accel * 0.5F;
					return;
				}
			} else
			{
				if(speed < maxSpeed)
					speed = speed + 2F * accel;
				if(speed < 0F)
				{
					speed = 0F;
					return;
				}
			}
		} else
		if(gear == 1)
			return;
		else
		if(gear == 0)
		{
			// gearSpeeds[0] is -3, so the limit is about -0.167 and each call subtracts 0.024; a
			// speed still above zero afterwards is set to 0.
			if(speed > maxSpeed / gearSpeeds[gear])
				speed = speed + 2F * accel * gearSpeeds[gear];
			if(speed > 0F)
			{
				speed = 0F;
				return;
			}
		} else
		{
			if(speed < maxSpeed / gearSpeeds[gear])
				speed = speed + 2F * accel * gearSpeeds[gear];
			if(speed < 0F)
				speed = 0F;
		}
	}

	public final void decelerate(long dt)
	{
		if(speed > -0.25F * maxSpeed)
			speed = speed - accel * 0.5F;
	}

	public final void turnLeft(long dt)
	{
		// Steering is stronger at low speed: 0.85 at standstill and 0.35 at maxSpeed.
		// updatePhysics clears steer each frame, so it acts only in frames where a turn is called.
		steer = (maxSpeed - speed) + 0.35F;
		if(yaw < maxYaw)
			yaw = yaw + 40;
	}

	public final void turnRight(long dt)
	{
		steer = (-maxSpeed + speed) - 0.35F;
		if(yaw > -maxYaw)
			yaw = yaw - 40;
	}

	public final int getSpeedValue()
	{
		return (int)(speed * 500F);
	}

	public final void spinWheels(float s)
	{
		for(int i = 0; i < wheels.length; i++)
			wheels[i].spin((int)(s * 500F));

	}

	public final void updateWheels(long dt, int steer)
	{
		wheels[2].steer(steer);
		wheels[3].steer(steer);
		// Decays yaw by a tenth per call, truncated toward zero: 40 becomes 36 and 1 becomes 0.
		yaw = (int)(yaw * 0.9F);
		wheels[0].update(dt);
		wheels[1].update(dt);
		wheels[2].update(dt);
		wheels[3].update(dt);
	}

	public final void animate(long dt)
	{
		((FigureNode)root).update(dt);
	}

	public final void updatePhysics(long dt)
	{
		((FigureNode)root).update(dt);
		root.setTransform(body.toAffineTrans(root.transform));
		updateWheels(dt, yaw);
		spinWheels(speed);
		if(autoThrottle)
			accelerate(50L);
		// The heading starts at the point at indices 4..6. It blends the vector toward 34..36,
		// weighted by 1 - |steer|, with the vector toward 14..16, weighted by steer.
		velX = (body.cloth.positions[34] - body.cloth.positions[4]) * (1.0F - Math.abs(steer)) + (body.cloth.positions[14] - body.cloth.positions[4]) * steer;
		velY = (body.cloth.positions[35] - body.cloth.positions[5]) * (1.0F - Math.abs(steer)) + (body.cloth.positions[15] - body.cloth.positions[5]) * steer;
		velZ = (body.cloth.positions[36] - body.cloth.positions[6]) * (1.0F - Math.abs(steer)) + (body.cloth.positions[16] - body.cloth.positions[6]) * steer;
		// scale the heading vector to the current speed
		float scale = speed / (float)Math.sqrt(velX * velX + velY * velY + velZ * velZ);
		velX *= scale;
		velY *= scale;
		velZ *= scale;
		// Only points flagged in contacts[2] and contacts[3] are pushed, by dt times the velocity,
		// so the car gets no drive while those points are off the ground.
		if(body.cloth.contacts[2])
		{
			body.cloth.positions[24] += dt * velX;
			body.cloth.positions[25] += dt * velY;
			body.cloth.positions[26] += dt * velZ;
		}
		if(body.cloth.contacts[3])
		{
			body.cloth.positions[34] += dt * velX;
			body.cloth.positions[35] += dt * velY;
			body.cloth.positions[36] += dt * velZ;
		}
		if(speed > 0F)
			speed = speed - accel;
		if(speed < 0F)
			speed = speed + accel * 0.25F;
		steer = 0F;
		if(track != null && trackIndex < track.count)
		{
			float toTargetX = track.getCoord(trackIndex, 0) - body.cloth.positions[4];
			float toTargetY = track.getCoord(trackIndex, 1) - body.cloth.positions[5];
			float toTargetZ = track.getCoord(trackIndex, 2) - body.cloth.positions[6];
			float forwardX = body.cloth.positions[34] - body.cloth.positions[4];
			float forwardY = body.cloth.positions[35] - body.cloth.positions[5];
			float forwardZ = body.cloth.positions[36] - body.cloth.positions[6];
			float lenA = 1.0F / (float)Math.sqrt(toTargetX * toTargetX + toTargetY * toTargetY + toTargetZ * toTargetZ);
			float lenB = 1.0F / (float)Math.sqrt(forwardX * forwardX + forwardY * forwardY + forwardZ * forwardZ);
			// This is the cosine between the forward vector and the direction to the current
			// waypoint. Below -0.5, the waypoint lies more than 120 degrees off the forward
			// direction and onTrack is cleared.
			if(toTargetX * lenA * (forwardX * lenB) + toTargetY * lenA * (forwardY * lenB) + toTargetZ * lenA * (forwardZ * lenB) < -0.5F)
				onTrack = false;
			else
				onTrack = true;
			// A waypoint counts as reached within 1000 units on every axis; after the last point
			// the index wraps to 0.
			if(Math.abs((int)body.cloth.positions[4] - track.getCoord(trackIndex, 0)) < 1000F && Math.abs((int)body.cloth.positions[5] - track.getCoord(trackIndex, 1)) < 1000F && Math.abs((int)body.cloth.positions[6] - track.getCoord(trackIndex, 2)) < 1000F)
			{
				trackIndex++;
				if(trackIndex == track.count)
					trackIndex = 0;
			}
		}
		if(body.cloth.grounded)
		{
			if(vibrateOn)
				display.vibrate(100);
			// On the ground, speed above groundSpeed loses half the excess each frame: 0.4 becomes
			// 0.3.
			if(speed > groundSpeed)
				speed = speed - (speed - groundSpeed) * 0.5F;
		}
		// put the vehicle back on the track after it has been stuck or flipped for too long
		if(body.cloth.positions[45] < body.cloth.positions[5] + 20F || body.isBackFacing())
			stuckTimer -= dt;
		else
			stuckTimer = 2500L;
		// Once stuckTimer falls below zero, the car is placed 50 units above the previous
		// waypoint, facing the current one, and the rest of the frame is skipped.
		if(stuckTimer < 0L && track != null)
		{
			int i = trackIndex - 1;
			// At index 0 the previous point is the last one, as the track goes round.
			if(i < 0)
				i = track.count - 1;
			float ax = track.getCoord(i, 0);
			float ay = track.getCoord(i, 1);
			float az = track.getCoord(i, 2);
			float bx = track.getCoord(trackIndex, 0);
			float by = track.getCoord(trackIndex, 1);
			float bz = track.getCoord(trackIndex, 2);
			float dx = bx - ax;
			float dy = by - ay;
			float dz = bz - az;
			// Scales the segment to length 4096, the fixed-point 1.0, so the facing column (m02,
			// m12, m22) becomes a unit vector; a segment (0, 0, 1000) gives (0, 0, 4096).
			float len = 4096F / (float)Math.sqrt(dx * dx + dy * dy + dz * dz);
			float vx = dx * len;
			float vy = dy * len;
			float vz = dz * len;
			transform.m03 = (int)ax;
			transform.m13 = (int)ay + 50;
			transform.m23 = (int)az;
			transform.m02 = (int)vx;
			transform.m12 = (int)vy;
			transform.m22 = (int)vz;
			transform.m01 = 0;
			transform.m11 = 0x1000;
			transform.m21 = 0;
			// The X axis (vz, 0, -vx) is at right angles to the facing direction in the ground
			// plane, and Y points straight up; facing (0, 0, 4096) yields the identity rotation.
			transform.m00 = (int)vz;
			transform.m10 = 0;
			transform.m20 = -(int)vx;
			body.transformVertices(transform);
			root.setTransform(body.toAffineTrans(root.transform));
			return;
		}
	}

	public final float[] getPose(float f[])
	{
		return body.fillAxes(f);
	}

	public final Vector3D getHalfSize()
	{
		return body.getHalfSize();
	}

	public final void placeYaw(int x, int y, int z, int yaw)
	{
		transform.setIdentity();
		transform.rotationY(yaw);
		transform.m03 = x;
		transform.m13 = y;
		transform.m23 = z;
		body.transformVertices(transform);
		root.setTransform(body.toAffineTrans(root.transform));
	}

	public final void placePitch(int x, int y, int z, int pitch, int len)
	{
		transform.setIdentity();
		transform.rotationX(pitch);
		transform.m03 = x;
		transform.m13 = y;
		transform.m23 = z;
		body.transformVertices(transform);
		root.setTransform(body.toAffineTrans(root.transform));
	}

	private long stuckTimer = 2500L;

	public final void setTrack(SplinePath spl)
	{
		track = spl;
		trackIndex = 0;
	}

	public final void render(Camera2 camera, Graphics3D g3d, Effect3D fx)
	{
		root.render(camera, g3d, fx);
		wheels[0].render(camera, g3d, fx);
		wheels[1].render(camera, g3d, fx);
		wheels[2].render(camera, g3d, fx);
		wheels[3].render(camera, g3d, fx);
	}

	/**
	 * Manual gears go up to index 6; automatic mode stops at 2, so it only moves from reverse to
	 * neutral to drive.
	 */
	public final void shiftUp()
	{
		if(manualGears)
		{
			if(gear < 6)
				gear++;
		} else
		if(gear < 2)
			gear++;
	}

	public final void shiftDown()
	{
		if(gear > 0)
			gear--;
	}

	/**
	 * Automatic mode derives the shown gear from speed: 0 at rest, -1 in reverse, otherwise the
	 * highest gear whose top speed minus 0.05 is exceeded. Speed 0.3 fails gear 6 (0.45) and gear
	 * 5 (0.367), passes gear 4 (0.283) and returns 3. Manual mode returns gear - 1.
	 */
	public final int getGear()
	{
		if(!manualGears)
		{
			if(speed == 0F)
				return 0;
			if(speed < 0F)
				return -1;
			for(int i = 6; i > 1; i--)
				if(speed > maxSpeed / gearSpeeds[i] - 0.05F)
					return i - 1;

			return 0;
		} else
		{
			return gear - 1;
		}
	}

	/**
	 * Gives speed as a fraction of the shown gear's top speed, clamped to 0..1, where getGear() +
	 * 1 maps back to the gearSpeeds index; speed 0.3 in shown gear 3 gives 0.3 / 0.333 = 0.9.
	 */
	public final float getThrottle()
	{
		if(getGear() > 0)
			return Math.min(1.0F, Math.max(0.0F, speed / (maxSpeed / gearSpeeds[getGear() + 1])));
		else
			return 0.0F;
	}

	/**
	 * Returns the larger of the x and z distances to the current waypoint, ignoring y; a track
	 * must be set first.
	 */
	public final int getTrackError()
	{
		return Math.max(Math.abs((int)body.cloth.positions[4] - (int)track.getCoord(trackIndex, 0)), Math.abs((int)body.cloth.positions[6] - (int)track.getCoord(trackIndex, 2)));
	}

	/**
	 * Only accelerate checks this flag; braking, steering and physics keep running.
	 */
	public final void stop()
	{
		stopped = true;
	}
}
