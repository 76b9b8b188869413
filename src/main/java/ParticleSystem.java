/*
 * Runs a fixed pool of point-sprite particles held in flat int arrays, with three coordinates,
 * three velocities and eight sprite parameters per particle. emit places the next slot, in
 * round-robin order, at the origin vector transformed by the scene node's current transform.
 * update steps every slot's motion and parameters once, and render draws all count slots in one
 * renderPrimitives call through the camera's view. Slots that were never emitted are drawn too,
 * moving away from the coordinate origin.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.util.Random;

public final class ParticleSystem {
    private Texture texture;
    private int[] positions;
    private int[] attributes;
    private static int[] zeroArray;
    private int[] velocities;
    private SceneNode transformSource;
    private Vector3D origin;
    private Vector3D tmpVec;
    private int count;
    private static AffineTrans tmpTrans;
    private int writeIndex;
    private int initialLife;
    private int maxLife;
    
    static {
        zeroArray = new int[] { 0 };
        tmpTrans = new AffineTrans();
    }
    
    public ParticleSystem(final int count, final int initialLife, final int maxLife, final Texture texture, final int u0, final int v0, final int u1, final int v1, final Vector3D origin, final SceneNode transformSource) {
        this.count = count;
        this.texture = texture;
        this.origin = origin;
        tmpVec = new Vector3D();
        this.transformSource = transformSource;
        positions = new int[3 * count];
        // Eight point-sprite parameters per particle
        attributes = new int[8 * count];
        for (int i = 0; i < count; ++i) {
            attributes[8 * i + 1] = initialLife;
            attributes[8 * i] = initialLife;
            attributes[8 * i + 2] = 0;
            attributes[8 * i + 3] = u0;
            attributes[8 * i + 4] = v0;
            attributes[8 * i + 5] = u1;
            attributes[8 * i + 6] = v1;
            attributes[8 * i + 7] = 0;
        }
        writeIndex = 0;
        velocities = new int[3 * count];
        final Random random = new Random();
        for (int j = 0; j < velocities.length; ++j) {
            // Every axis starts at 0 to 9, and emit replaces only x and z, so each slot keeps its
            // random y velocity for good.
            velocities[j] = random.nextInt(10);
        }
        this.initialLife = initialLife;
        this.maxLife = maxLife;
    }
    
    /**
     * Needs count of at least one. writeIndex steps by three through positions and wraps, so slot
     * 2 (writeIndex 6) resets its parameters from index 16.
     */
    public final void emit(int velocityX, final int velocityZ) {
        tmpTrans = transformSource.copyTransform(tmpTrans);
        tmpVec = VectorTransform.transformVector(tmpTrans, origin, tmpVec);
        positions[writeIndex] = tmpVec.x;
        positions[writeIndex + 1] = tmpVec.y;
        positions[writeIndex + 2] = tmpVec.z;
        velocities[writeIndex] = velocityX;
        velocities[writeIndex + 2] = velocityZ;
        attributes[writeIndex / 3 * 8] = attributes[writeIndex / 3 * 8 + 1] = initialLife;
        writeIndex += 3;
        if (writeIndex >= positions.length) {
            writeIndex = 0;
        }
    }
    
    public final void render(final Camera2 camera2, final Graphics3D graphics3D, final Effect3D effect3D) {
        // Positions are stored already transformed by the node, so only the camera view is applied
        // here.
        camera2.layout.setAffineTrans(camera2.view);
        graphics3D.renderPrimitives(texture, 0, 0, camera2.layout, effect3D, 83894336, count, positions, zeroArray, attributes, zeroArray);
    }
    
    public final void update() {
        for (int i = 0; i < count; ++i) {
            // Horizontal velocity halves every step
            positions[3 * i] += (velocities[3 * i] >>= 1);
            positions[3 * i + 1] += velocities[3 * i + 1];
            positions[3 * i + 2] += (velocities[3 * i + 2] >>= 1);
            // The first two parameters grow by 4 per update and stop once they reach maxLife,
            // which they can overshoot by up to 3.
            if (attributes[8 * i] < maxLife) {
                attributes[8 * i] += 4;
                attributes[8 * i + 1] += 4;
            }
            // The y velocity never changes, so the third parameter drifts by a constant step: y
            // velocity 7 adds 20 per update, and 2 subtracts 30.
            attributes[8 * i + 2] += 10 * (velocities[3 * i + 1] - 5);
        }
    }
}
