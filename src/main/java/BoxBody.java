/*
 * Simulates a deformable box as nine weighted vertices in a ClothState (eight corners and one
 * extra point), braced by one SpringSolver over 36 vertex pairs, with eight collision spheres in a
 * Particles set. transformVertices places the vertices from a fixed-point transform. From then on,
 * the frame formed by corner 0 and its edge neighbours 10 (X), 40 (Y) and 30 (Z) feeds
 * toAffineTrans, fillAxes, isBackFacing and update. update moves the sphere centres into that
 * frame, and collide reads those centres to push overlapping corners of two bodies apart.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class BoxBody extends Body {
    /**
     * Rest edge lengths; every scale below is derived from them once, in the constructor.
     */
    private float sizeX;
    private float sizeY;
    private float sizeZ;
    /**
     * 4096 divided by the rest size, so an edge at rest length maps to 4096, the fixed-point 1.0
     * that transformVertices divides back out; a size of 50 gives 81.92.
     */
    private float fixedScaleX;
    private float fixedScaleY;
    private float fixedScaleZ;
    /**
     * Reciprocal rest sizes, which make the float edge axes length 1 at rest.
     */
    private float invSizeX;
    private float invSizeY;
    private float invSizeZ;
    private SpringSolver[] springSolvers;
    /**
     * Weight of the -Y corners 0, 10, 20 and 30. It is shared by all boxes and read only in the
     * constructor, so a change affects only boxes built afterwards.
     */
    public static float bottomWeight = 0.5f;

    /**
     * The offsets shift every local vertex, so the box centre sits at (offsetX, offsetY, offsetZ);
     * friction and damping go straight to ClothState.
     */
    public BoxBody(float sizeX, float sizeY, float sizeZ, float offsetX, float offsetY, float offsetZ, float friction, float damping) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        fixedScaleX = 1.0f / this.sizeX * 4096.0f;
        fixedScaleY = 1.0f / this.sizeY * 4096.0f;
        fixedScaleZ = 1.0f / this.sizeZ * 4096.0f;
        invSizeX = 1.0f / this.sizeX;
        invSizeY = 1.0f / this.sizeY;
        invSizeZ = 1.0f / this.sizeZ;
        // 9 vertices of 10 floats each: weight, local offset, world position (stored twice)
        float[] positions = new float[90];
        positions[30] = bottomWeight;
        positions[20] = bottomWeight;
        positions[10] = bottomWeight;
        positions[0] = bottomWeight;
        positions[80] = 1.0f;
        positions[70] = 1.0f;
        positions[60] = 1.0f;
        positions[50] = 1.0f;
        positions[40] = 1.0f;
        // Corners run around the -Y face as -X-Z, +X-Z, +X+Z, -X+Z (0 to 30), then in the same
        // order around the +Y face (40 to 70).
        positions[1] = offsetX + (-sizeX * 0.5f);
        positions[2] = offsetY + (-sizeY * 0.5f);
        positions[3] = offsetZ + (-sizeZ * 0.5f);
        positions[11] = offsetX + (sizeX * 0.5f);
        positions[12] = offsetY + (-sizeY * 0.5f);
        positions[13] = offsetZ + (-sizeZ * 0.5f);
        positions[21] = offsetX + (sizeX * 0.5f);
        positions[22] = offsetY + (-sizeY * 0.5f);
        positions[23] = offsetZ + (sizeZ * 0.5f);
        positions[31] = offsetX + (-sizeX * 0.5f);
        positions[32] = offsetY + (-sizeY * 0.5f);
        positions[33] = offsetZ + (sizeZ * 0.5f);
        positions[41] = offsetX + (-sizeX * 0.5f);
        positions[42] = offsetY + (sizeY * 0.5f);
        positions[43] = offsetZ + (-sizeZ * 0.5f);
        positions[51] = offsetX + (sizeX * 0.5f);
        positions[52] = offsetY + (sizeY * 0.5f);
        positions[53] = offsetZ + (-sizeZ * 0.5f);
        positions[61] = offsetX + (sizeX * 0.5f);
        positions[62] = offsetY + (sizeY * 0.5f);
        positions[63] = offsetZ + (sizeZ * 0.5f);
        positions[71] = offsetX + (-sizeX * 0.5f);
        positions[72] = offsetY + (sizeY * 0.5f);
        positions[73] = offsetZ + (sizeZ * 0.5f);
        // Vertex 80 sits 0.4 sizeY below the centre and 0.7 sizeZ toward +Z, which is outside the
        // +Z face at 0.5.
        positions[81] = offsetX;
        positions[82] = offsetY + (-sizeY * 0.4f);
        positions[83] = offsetZ + (sizeZ * 0.7f);
        // The solver's constructor needs the cloth, so the array goes to ClothState first and its
        // single slot is filled below.
        springSolvers = new SpringSolver[1];
        cloth = new ClothState(positions, friction, damping, springSolvers);
        // Read as 36 vertex pairs: 12 edges, 12 face diagonals (two per face), 4 body diagonals,
        // and 8 links from each corner to vertex 80.
        int[] indices = new int[72];
        indices[0] = 0; indices[1] = 10;
        indices[2] = 10; indices[3] = 20;
        indices[4] = 20; indices[5] = 30;
        indices[6] = 30; indices[7] = 0;
        indices[8] = 40; indices[9] = 50;
        indices[10] = 50; indices[11] = 60;
        indices[12] = 60; indices[13] = 70;
        indices[14] = 70; indices[15] = 40;
        indices[16] = 0; indices[17] = 40;
        indices[18] = 10; indices[19] = 50;
        indices[20] = 20; indices[21] = 60;
        indices[22] = 30; indices[23] = 70;
        indices[24] = 0; indices[25] = 20;
        indices[26] = 10; indices[27] = 30;
        indices[28] = 40; indices[29] = 60;
        indices[30] = 50; indices[31] = 70;
        indices[32] = 0; indices[33] = 50;
        indices[34] = 10; indices[35] = 40;
        indices[36] = 20; indices[37] = 70;
        indices[38] = 30; indices[39] = 60;
        indices[40] = 0; indices[41] = 70;
        indices[42] = 30; indices[43] = 40;
        indices[44] = 20; indices[45] = 50;
        indices[46] = 10; indices[47] = 60;
        indices[48] = 0; indices[49] = 60;
        indices[50] = 10; indices[51] = 70;
        indices[52] = 20; indices[53] = 40;
        indices[54] = 30; indices[55] = 50;
        indices[56] = 20; indices[57] = 80;
        indices[58] = 30; indices[59] = 80;
        indices[60] = 60; indices[61] = 80;
        indices[62] = 70; indices[63] = 80;
        indices[64] = 0; indices[65] = 80;
        indices[66] = 10; indices[67] = 80;
        indices[68] = 40; indices[69] = 80;
        indices[70] = 50; indices[71] = 80;
        springSolvers[0] = new SpringSolver(cloth, indices);
        // Square of half the mean edge length; sizes 40, 60 and 80 give 180 / 6 = 30, so 900.
        float radiusSquared = (sizeX + sizeY + sizeZ) / 6.0f * ((sizeX + sizeY + sizeZ) / 6.0f);
        float[] radii = new float[]{radiusSquared, radiusSquared, radiusSquared, radiusSquared, radiusSquared, radiusSquared, radiusSquared, radiusSquared};
        // Box-local centres measured from corner 0 along the edges, at a quarter or three quarters
        // of each size, so sphere k lies inside the box next to corner k.
        float[] pos = new float[24];
        pos[0] = sizeX * 0.25f; pos[1] = sizeY * 0.25f; pos[2] = sizeZ * 0.25f;
        pos[3] = sizeX * 0.75f; pos[4] = sizeY * 0.25f; pos[5] = sizeZ * 0.25f;
        pos[6] = sizeX * 0.75f; pos[7] = sizeY * 0.25f; pos[8] = sizeZ * 0.75f;
        pos[9] = sizeX * 0.25f; pos[10] = sizeY * 0.25f; pos[11] = sizeZ * 0.75f;
        pos[12] = sizeX * 0.25f; pos[13] = sizeY * 0.75f; pos[14] = sizeZ * 0.25f;
        pos[15] = sizeX * 0.75f; pos[16] = sizeY * 0.75f; pos[17] = sizeZ * 0.25f;
        pos[18] = sizeX * 0.75f; pos[19] = sizeY * 0.75f; pos[20] = sizeZ * 0.75f;
        pos[21] = sizeX * 0.25f; pos[22] = sizeY * 0.75f; pos[23] = sizeZ * 0.75f;
        // World-position slots (base + 4) of corners 0 to 70. collide moves these slots, so sphere
        // k pushes corner k, and vertex 80 has no sphere.
        int[] particleIndices = new int[]{4, 14, 24, 34, 44, 54, 64, 74};
        particles = new Particles(cloth, radii, pos, particleIndices);
    }

    /**
     * Builds the fixed-point edges from corner 0 and returns true when X, Y and Z form a mirrored
     * frame, that is a negative determinant. At rest each edge is 4096 on its own axis: Y×Z gives
     * 4096, times 4096 is 16777216, so the result is false.
     */
    public final boolean isBackFacing() {
        int dx1 = (int)((cloth.positions[14] - cloth.positions[4]) * fixedScaleX);
        int dy1 = (int)((cloth.positions[15] - cloth.positions[5]) * fixedScaleX);
        int dz1 = (int)((cloth.positions[16] - cloth.positions[6]) * fixedScaleX);
        int dx2 = (int)((cloth.positions[44] - cloth.positions[4]) * fixedScaleY);
        int dy2 = (int)((cloth.positions[45] - cloth.positions[5]) * fixedScaleY);
        int dz2 = (int)((cloth.positions[46] - cloth.positions[6]) * fixedScaleY);
        int dx3 = (int)((cloth.positions[34] - cloth.positions[4]) * fixedScaleZ);
        int dy3 = (int)((cloth.positions[35] - cloth.positions[5]) * fixedScaleZ);
        int dz3 = (int)((cloth.positions[36] - cloth.positions[6]) * fixedScaleZ);
        // fixed-point triple product of the three box axes
        int cross = dx1 * ((dy2 * dz3 >> 12) - (dz2 * dy3 >> 12)) + dy1 * ((dz2 * dx3 >> 12) - (dx2 * dz3 >> 12)) + dz1 * ((dx2 * dy3 >> 12) - (dy2 * dx3 >> 12));
        return cross < 0;
    }

    public final void accept(CarListener world) {
        world.addCloth(cloth);
        world.addBody(this);
    }

    /**
     * Overwrites transform with the current frame. The translation is corner 0's world position
     * truncated to int, and the columns are the X, Y and Z edges scaled so a rest-length edge is
     * 4096. An unrotated box at rest gives 4096 on the diagonal and zero elsewhere.
     */
    public final AffineTrans toAffineTrans(AffineTrans transform) {
        transform.setIdentity();
        transform.m03 = (int)cloth.positions[4];
        transform.m13 = (int)cloth.positions[5];
        transform.m23 = (int)cloth.positions[6];
        transform.m00 = (int)((cloth.positions[14] - cloth.positions[4]) * fixedScaleX);
        transform.m10 = (int)((cloth.positions[15] - cloth.positions[5]) * fixedScaleX);
        transform.m20 = (int)((cloth.positions[16] - cloth.positions[6]) * fixedScaleX);
        transform.m01 = (int)((cloth.positions[44] - cloth.positions[4]) * fixedScaleY);
        transform.m11 = (int)((cloth.positions[45] - cloth.positions[5]) * fixedScaleY);
        transform.m21 = (int)((cloth.positions[46] - cloth.positions[6]) * fixedScaleY);
        transform.m02 = (int)((cloth.positions[34] - cloth.positions[4]) * fixedScaleZ);
        transform.m12 = (int)((cloth.positions[35] - cloth.positions[5]) * fixedScaleZ);
        transform.m22 = (int)((cloth.positions[36] - cloth.positions[6]) * fixedScaleZ);
        return transform;
    }

    /**
     * Float form of the same frame: slots 0-8 hold the X, Y and Z edges divided by their rest
     * sizes, and slots 9-11 hold corner 0. axes needs at least 12 elements.
     */
    public final float[] fillAxes(float[] axes) {
        axes[0] = (cloth.positions[14] - cloth.positions[4]) * invSizeX;
        axes[1] = (cloth.positions[15] - cloth.positions[5]) * invSizeX;
        axes[2] = (cloth.positions[16] - cloth.positions[6]) * invSizeX;
        axes[3] = (cloth.positions[44] - cloth.positions[4]) * invSizeY;
        axes[4] = (cloth.positions[45] - cloth.positions[5]) * invSizeY;
        axes[5] = (cloth.positions[46] - cloth.positions[6]) * invSizeY;
        axes[6] = (cloth.positions[34] - cloth.positions[4]) * invSizeZ;
        axes[7] = (cloth.positions[35] - cloth.positions[5]) * invSizeZ;
        axes[8] = (cloth.positions[36] - cloth.positions[6]) * invSizeZ;
        axes[9] = cloth.positions[4];
        axes[10] = cloth.positions[5];
        axes[11] = cloth.positions[6];
        return axes;
    }

    /**
     * Sets both position copies of every vertex to the transform applied to its local offset,
     * reading the rotation as value / 4096 and the translation as plain units. Equal copies leave
     * no initial difference between them. Example: identity rotation, m03 = 100 and local x -20
     * give x 80.
     */
    public final void transformVertices(AffineTrans transform) {
        float m00 = transform.m00 * 0.00024414062f;
        float m10 = transform.m10 * 0.00024414062f;
        float m20 = transform.m20 * 0.00024414062f;
        float m01 = transform.m01 * 0.00024414062f;
        float m11 = transform.m11 * 0.00024414062f;
        float m21 = transform.m21 * 0.00024414062f;
        float m02 = transform.m02 * 0.00024414062f;
        float m12 = transform.m12 * 0.00024414062f;
        float m22 = transform.m22 * 0.00024414062f;
        for (int i = 0; i < cloth.positions.length; i += 10) {
            float x = cloth.positions[i + 1];
            float y = cloth.positions[i + 2];
            float z = cloth.positions[i + 3];
            cloth.positions[i + 7] = cloth.positions[i + 4] = x * m00 + y * m01 + z * m02 + transform.m03;
            cloth.positions[i + 8] = cloth.positions[i + 5] = x * m10 + y * m11 + z * m12 + transform.m13;
            cloth.positions[i + 9] = cloth.positions[i + 6] = x * m20 + y * m21 + z * m22 + transform.m23;
        }
    }

    /**
     * Half sizes truncated toward zero; a sizeX of 25 gives 12.
     */
    public final Vector3D getHalfSize() {
        return new Vector3D((int)(sizeX * 0.5f), (int)(sizeY * 0.5f), (int)(sizeZ * 0.5f));
    }

    /**
     * For each sphere of other, finds the first overlapping sphere here, pushes the two linked
     * vertices apart along the centre line, then stops searching for that sphere. Centres come
     * from each body's last update, not from vertices already moved in this call.
     */
    public final void collide(Particles other) {
        for (int i = 0; i < other.indices.length; i++) {
            for (int j = 0; j < particles.indices.length; j++) {
                float dx = other.positions[3 * i] - particles.positions[3 * j];
                float dy = other.positions[3 * i + 1] - particles.positions[3 * j + 1];
                float dz = other.positions[3 * i + 2] - particles.positions[3 * j + 2];
                float distSquared = dx * dx + dy * dy + dz * dz;
                // Overlap compares d² with the sum of the squared radii, not with (r1 + r2)².
                float penetration = distSquared - other.squaredRadii[i] - particles.squaredRadii[j];
                if (penetration < 0.0f) {
                    // scale is negative, so other moves along +d and this body along -d by equal
                    // amounts. Example: d = (8, 0, 0) and both r² = 40 give penetration -16, scale
                    // -0.125 and shift -1, so the two vertices separate by 2 along x.
                    float scale = 1.0f / distSquared * penetration * 0.5f;
                    float shiftX = dx * scale;
                    float shiftY = dy * scale;
                    float shiftZ = dz * scale;
                    other.cloth.positions[other.indices[i]] = other.cloth.positions[other.indices[i]] - shiftX;
                    other.cloth.positions[other.indices[i] + 1] = other.cloth.positions[other.indices[i] + 1] - shiftY;
                    other.cloth.positions[other.indices[i] + 2] = other.cloth.positions[other.indices[i] + 2] - shiftZ;
                    particles.cloth.positions[particles.indices[j]] = particles.cloth.positions[particles.indices[j]] + shiftX;
                    particles.cloth.positions[particles.indices[j] + 1] = particles.cloth.positions[particles.indices[j] + 1] + shiftY;
                    particles.cloth.positions[particles.indices[j] + 2] = particles.cloth.positions[particles.indices[j] + 2] + shiftZ;
                    particles.cloth.changed = true;
                    other.cloth.changed = true;
                    break;
                }
            }
        }
    }

    /**
     * Places each sphere centre at its rest offset in the current frame, with origin at corner 0
     * and axes equal to the edges over their rest sizes. An edge stretched to twice its length
     * therefore doubles the offsets along it. The optional callback runs last.
     */
    public final void update() {
        float originX = cloth.positions[4];
        float originY = cloth.positions[5];
        float originZ = cloth.positions[6];
        float axisX_x = (cloth.positions[14] - cloth.positions[4]) * invSizeX;
        float axisX_y = (cloth.positions[15] - cloth.positions[5]) * invSizeX;
        float axisX_z = (cloth.positions[16] - cloth.positions[6]) * invSizeX;
        float axisY_x = (cloth.positions[44] - cloth.positions[4]) * invSizeY;
        float axisY_y = (cloth.positions[45] - cloth.positions[5]) * invSizeY;
        float axisY_z = (cloth.positions[46] - cloth.positions[6]) * invSizeY;
        float axisZ_x = (cloth.positions[34] - cloth.positions[4]) * invSizeZ;
        float axisZ_y = (cloth.positions[35] - cloth.positions[5]) * invSizeZ;
        float axisZ_z = (cloth.positions[36] - cloth.positions[6]) * invSizeZ;
        for (int i = 0; i < particles.indices.length; i++) {
            particles.positions[3 * i] = particles.restPositions[3 * i] * axisX_x + particles.restPositions[3 * i + 1] * axisY_x + particles.restPositions[3 * i + 2] * axisZ_x + originX;
            particles.positions[3 * i + 1] = particles.restPositions[3 * i] * axisX_y + particles.restPositions[3 * i + 1] * axisY_y + particles.restPositions[3 * i + 2] * axisZ_y + originY;
            particles.positions[3 * i + 2] = particles.restPositions[3 * i] * axisX_z + particles.restPositions[3 * i + 1] * axisY_z + particles.restPositions[3 * i + 2] * axisZ_z + originZ;
        }
        if (callback != null) {
            callback.update();
        }
    }
}
