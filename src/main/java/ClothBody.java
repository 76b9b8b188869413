/*
 * Models a deformable box as eight weighted corner points held in a ClothState, with a spring
 * between every pair of corners and eight collision spheres that follow the box. applyTransform
 * places the corners from a fixed-point AffineTrans. getTransform, fillAxes and update each read
 * the box's frame back from the current positions of corners 0, 1, 4 and 3, so the frame follows
 * any deformation of those corners. update maps the spheres into that frame. collide then uses the
 * centres left by the last update to push overlapping points of two bodies apart and mark both
 * states as changed.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;

public final class ClothBody extends Body
{
    private SpringSolver[] springSolvers;
    /**
     * 4096 divided by the rest size, so an edge at rest length maps to 4096, the fixed-point 1.0
     * that applyTransform divides back out; e.g. length 2 gives 2048, and an unstretched edge of 2
     * gives m00 = 4096.
     */
    private float fixedScaleX;
    private float fixedScaleY;
    private float fixedScaleZ;
    /**
     * Float reciprocals used by fillAxes and update; they scale each edge to length 1 only while
     * it keeps its rest length.
     */
    private float invLength;
    private float invHeight;
    private float invDepth;

    /**
     * Read only in the constructor, so changing it affects bodies built afterwards, not existing
     * ones.
     */
    public static float bottomWeight;

    static {
        bottomWeight = 0.5f;
    }

    /**
     * Friction and damping go to the shared ClothState. Zero length, height or depth makes the
     * inverse scales infinite.
     */
    public ClothBody(final float length, final float height, final float depth, final float offsetX, final float offsetY, final float offsetZ, final float friction, final float damping) {
        this.fixedScaleX = 1.0f / length * 4096.0f;
        this.fixedScaleY = 1.0f / height * 4096.0f;
        this.fixedScaleZ = 1.0f / depth * 4096.0f;
        this.invLength = 1.0f / length;
        this.invHeight = 1.0f / height;
        this.invDepth = 1.0f / depth;
        // Eight points of ten floats: slot 0 is a weight, 1 to 3 the local corner coordinates, 4
        // to 6 the current position read by the frame methods, and 7 to 9 a second copy that
        // applyTransform writes. The constructor leaves slots 4 to 9 at zero until applyTransform
        // runs.
        final float[] positions = new float[80];
        // Points 0 to 3 form the bottom face and take bottomWeight. Points 4 to 7 form the top
        // face and take weight 1.
        positions[30] = (positions[20] = (positions[10] = (positions[0] = ClothBody.bottomWeight)));
        positions[70] = (positions[60] = (positions[50] = (positions[40] = 1.0f)));
        // Corner layout: point 0 is (-x,-y,-z), point 1 is (+x,-y,-z), point 3 is (-x,-y,+z) and
        // point 4 is (-x,+y,-z). getTransform and fillAxes rely on these edges leaving point 0.
        positions[1] = -length * 0.5f + offsetX;
        positions[2] = -height * 0.5f + offsetY;
        positions[3] = -depth * 0.5f + offsetZ;
        positions[11] = length * 0.5f + offsetX;
        positions[12] = -height * 0.5f + offsetY;
        positions[13] = -depth * 0.5f + offsetZ;
        positions[21] = length * 0.5f + offsetX;
        positions[22] = -height * 0.5f + offsetY;
        positions[23] = depth * 0.5f + offsetZ;
        positions[31] = -length * 0.5f + offsetX;
        positions[32] = -height * 0.5f + offsetY;
        positions[33] = depth * 0.5f + offsetZ;
        positions[41] = -length * 0.5f + offsetX;
        positions[42] = height * 0.5f + offsetY;
        positions[43] = -depth * 0.5f + offsetZ;
        positions[51] = length * 0.5f + offsetX;
        positions[52] = height * 0.5f + offsetY;
        positions[53] = -depth * 0.5f + offsetZ;
        positions[61] = length * 0.5f + offsetX;
        positions[62] = height * 0.5f + offsetY;
        positions[63] = depth * 0.5f + offsetZ;
        positions[71] = -length * 0.5f + offsetX;
        positions[72] = height * 0.5f + offsetY;
        positions[73] = depth * 0.5f + offsetZ;
        // The array is handed to ClothState before it is filled, so the solver must be stored in
        // springSolvers[0] before any simulation step runs.
        this.springSolvers = new SpringSolver[1];
        super.cloth = new ClothState(positions, friction, damping, this.springSolvers);
        // The 56 values are 28 pairs of block offsets (10k for point k): four bottom edges, four
        // top edges, four verticals, twelve face diagonals and four body diagonals, so each of the
        // 28 corner pairs is linked exactly once.
        this.springSolvers[0] = new SpringSolver(super.cloth, new int[] { 0, 10, 10, 20, 20, 30, 30, 0, 40, 50, 50, 60, 60, 70, 70, 40, 0, 40, 10, 50, 20, 60, 30, 70, 0, 20, 10, 30, 40, 60, 50, 70, 0, 50, 10, 40, 20, 70, 30, 60, 0, 70, 30, 40, 20, 50, 10, 60, 0, 60, 10, 70, 20, 40, 30, 50 });
        // The radius is half the mean dimension; for 6 by 3 by 9 the sum is 18, the radius 3 and
        // radiusSquared 9.
        final float radiusSquared = (length + height + depth) / 6.0f * ((length + height + depth) / 6.0f);
        // Eight spheres at local offsets of a quarter or three quarters of each dimension, which
        // update maps through the current frame. Index 4+10k points at the current
        // position of point k.
        super.particles = new Particles(super.cloth, new float[] { radiusSquared, radiusSquared, radiusSquared, radiusSquared, radiusSquared, radiusSquared, radiusSquared, radiusSquared }, new float[] { length * 0.25f, height * 0.25f, depth * 0.25f, length * 0.75f, height * 0.25f, depth * 0.25f, length * 0.75f, height * 0.25f, depth * 0.75f, length * 0.25f, height * 0.25f, depth * 0.75f, length * 0.25f, height * 0.75f, depth * 0.25f, length * 0.75f, height * 0.75f, depth * 0.25f, length * 0.75f, height * 0.75f, depth * 0.75f, length * 0.25f, height * 0.75f, depth * 0.75f }, new int[] { 4, 14, 24, 34, 44, 54, 64, 74 });
    }

    public final void register(final CarListener carListener) {
        carListener.addCloth(super.cloth);
        carListener.addBody(this);
    }

    /**
     * Translation is point 0's current position truncated to int; columns 0, 1 and 2 are the edges
     * to points 1, 4 and 3, scaled so a rest-length edge gives 4096. An unstretched axis-aligned
     * box yields 4096 on the diagonal, and stretching the x edge by 10 percent gives m00 = 4505.
     */
    public final AffineTrans getTransform(final AffineTrans affineTrans) {
        affineTrans.setIdentity();
        affineTrans.m03 = (int)super.cloth.positions[4];
        affineTrans.m13 = (int)super.cloth.positions[5];
        affineTrans.m23 = (int)super.cloth.positions[6];
        affineTrans.m00 = (int)((super.cloth.positions[14] - super.cloth.positions[4]) * this.fixedScaleX);
        affineTrans.m10 = (int)((super.cloth.positions[15] - super.cloth.positions[5]) * this.fixedScaleX);
        affineTrans.m20 = (int)((super.cloth.positions[16] - super.cloth.positions[6]) * this.fixedScaleX);
        affineTrans.m01 = (int)((super.cloth.positions[44] - super.cloth.positions[4]) * this.fixedScaleY);
        affineTrans.m11 = (int)((super.cloth.positions[45] - super.cloth.positions[5]) * this.fixedScaleY);
        affineTrans.m21 = (int)((super.cloth.positions[46] - super.cloth.positions[6]) * this.fixedScaleY);
        affineTrans.m02 = (int)((super.cloth.positions[34] - super.cloth.positions[4]) * this.fixedScaleZ);
        affineTrans.m12 = (int)((super.cloth.positions[35] - super.cloth.positions[5]) * this.fixedScaleZ);
        affineTrans.m22 = (int)((super.cloth.positions[36] - super.cloth.positions[6]) * this.fixedScaleZ);
        return affineTrans;
    }

    /**
     * The same frame as getTransform, in floats: x axis in 0 to 2, y axis in 3 to 5, z axis in 6
     * to 8 and origin in 9 to 11, so the array needs at least 12 elements.
     */
    public final float[] fillAxes(final float[] array) {
        array[0] = (super.cloth.positions[14] - super.cloth.positions[4]) * this.invLength;
        array[1] = (super.cloth.positions[15] - super.cloth.positions[5]) * this.invLength;
        array[2] = (super.cloth.positions[16] - super.cloth.positions[6]) * this.invLength;
        array[3] = (super.cloth.positions[44] - super.cloth.positions[4]) * this.invHeight;
        array[4] = (super.cloth.positions[45] - super.cloth.positions[5]) * this.invHeight;
        array[5] = (super.cloth.positions[46] - super.cloth.positions[6]) * this.invHeight;
        array[6] = (super.cloth.positions[34] - super.cloth.positions[4]) * this.invDepth;
        array[7] = (super.cloth.positions[35] - super.cloth.positions[5]) * this.invDepth;
        array[8] = (super.cloth.positions[36] - super.cloth.positions[6]) * this.invDepth;
        array[9] = super.cloth.positions[4];
        array[10] = super.cloth.positions[5];
        array[11] = super.cloth.positions[6];
        return array;
    }

    /**
     * Applies the matrix to each point's local coordinates and stores the result in both slots 4
     * to 6 and 7 to 9. The 3 by 3 part is scaled by 1/4096, but m03, m13 and m23 are added
     * unscaled; with 4096 on the diagonal and translation (10,0,0), a corner at (-1,-1,-1) lands
     * at (9,-1,-1).
     */
    public final void applyTransform(final AffineTrans affineTrans) {
        // 2.4414062E-4f is 1/4096, converting fixed-point matrix entries to floats
        final float m00 = affineTrans.m00 * 2.4414062E-4f;
        final float m10 = affineTrans.m10 * 2.4414062E-4f;
        final float m20 = affineTrans.m20 * 2.4414062E-4f;
        final float m01 = affineTrans.m01 * 2.4414062E-4f;
        final float m11 = affineTrans.m11 * 2.4414062E-4f;
        final float m21 = affineTrans.m21 * 2.4414062E-4f;
        final float m02 = affineTrans.m02 * 2.4414062E-4f;
        final float m12 = affineTrans.m12 * 2.4414062E-4f;
        final float m22 = affineTrans.m22 * 2.4414062E-4f;
        for (int i = 0; i < super.cloth.positions.length; i += 10) {
            final float x = super.cloth.positions[i + 1] * m00 + super.cloth.positions[i + 2] * m01 + super.cloth.positions[i + 3] * m02 + affineTrans.m03;
            super.cloth.positions[i + 7] = x;
            super.cloth.positions[i + 4] = x;
            final float y = super.cloth.positions[i + 1] * m10 + super.cloth.positions[i + 2] * m11 + super.cloth.positions[i + 3] * m12 + affineTrans.m13;
            super.cloth.positions[i + 8] = y;
            super.cloth.positions[i + 5] = y;
            final float z = super.cloth.positions[i + 1] * m20 + super.cloth.positions[i + 2] * m21 + super.cloth.positions[i + 3] * m22 + affineTrans.m23;
            super.cloth.positions[i + 9] = z;
            super.cloth.positions[i + 6] = z;
        }
    }

    /**
     * For each of the other body's spheres, this scans this body's spheres and compares the
     * squared centre distance with the sum of the squared radii. On the first overlap, both owning
     * points move apart along the centre line and the inner loop stops, so each outer sphere
     * resolves at most one contact per call.
     */
    public final void collide(final Particles particles) {
        for (int i = 0; i < particles.indices.length; ++i) {
            for (int j = 0; j < super.particles.indices.length; ++j) {
                float dx = particles.positions[3 * i] - super.particles.positions[3 * j];
                float dy = particles.positions[3 * i + 1] - super.particles.positions[3 * j + 1];
                float dz = particles.positions[3 * i + 2] - super.particles.positions[3 * j + 2];
                final float distanceSquared = dx * dx + dy * dy + dz * dz;
                final float overlap = distanceSquared - particles.squaredRadii[i] - super.particles.squaredRadii[j];
                if (overlap < 0.0f) {
                    // push both particles apart by half the overlap each
                    final float factor = 1.0f / distanceSquared * overlap * 0.5f;
                    dx *= factor;
                    dy *= factor;
                    dz *= factor;
                    // Only the points move; both bodies' sphere centres stay unchanged until their
                    // next update.
                    particles.cloth.positions[particles.indices[i]] -= dx;
                    particles.cloth.positions[particles.indices[i] + 1] -= dy;
                    particles.cloth.positions[particles.indices[i] + 2] -= dz;
                    super.particles.cloth.positions[super.particles.indices[j]] += dx;
                    super.particles.cloth.positions[super.particles.indices[j] + 1] += dy;
                    super.particles.cloth.positions[super.particles.indices[j] + 2] += dz;
                    super.particles.cloth.changed = true;
                    particles.cloth.changed = true;
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the frame exactly as fillAxes does, then sets each centre to x*xAxis + y*yAxis +
     * z*zAxis + origin from its local offset. In an undeformed box an offset of a quarter of each
     * dimension lands a quarter of the way along each edge from point 0.
     */
    public final void update() {
        final float originX = super.cloth.positions[4];
        final float originY = super.cloth.positions[5];
        final float originZ = super.cloth.positions[6];
        final float xAxisX = (super.cloth.positions[14] - super.cloth.positions[4]) * this.invLength;
        final float xAxisY = (super.cloth.positions[15] - super.cloth.positions[5]) * this.invLength;
        final float xAxisZ = (super.cloth.positions[16] - super.cloth.positions[6]) * this.invLength;
        final float yAxisX = (super.cloth.positions[44] - super.cloth.positions[4]) * this.invHeight;
        final float yAxisY = (super.cloth.positions[45] - super.cloth.positions[5]) * this.invHeight;
        final float yAxisZ = (super.cloth.positions[46] - super.cloth.positions[6]) * this.invHeight;
        final float zAxisX = (super.cloth.positions[34] - super.cloth.positions[4]) * this.invDepth;
        final float zAxisY = (super.cloth.positions[35] - super.cloth.positions[5]) * this.invDepth;
        final float zAxisZ = (super.cloth.positions[36] - super.cloth.positions[6]) * this.invDepth;
        for (int i = 0; i < super.particles.indices.length; ++i) {
            super.particles.positions[3 * i] = super.particles.restPositions[3 * i] * xAxisX + super.particles.restPositions[3 * i + 1] * yAxisX + super.particles.restPositions[3 * i + 2] * zAxisX + originX;
            super.particles.positions[3 * i + 1] = super.particles.restPositions[3 * i] * xAxisY + super.particles.restPositions[3 * i + 1] * yAxisY + super.particles.restPositions[3 * i + 2] * zAxisY + originY;
            super.particles.positions[3 * i + 2] = super.particles.restPositions[3 * i] * xAxisZ + super.particles.restPositions[3 * i + 1] * yAxisZ + super.particles.restPositions[3 * i + 2] * zAxisZ + originZ;
        }
        // The callback runs only after every centre has been refreshed, so it sees the new ones.
        if (this.callback != null) {
            this.callback.update();
        }
    }
}
