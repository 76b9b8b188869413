/**
 * Circular wall in the x/z plane, tested only for points strictly inside its min/max rectangle.
 * matches measures the point's distance from the center. With outward set, it pushes points nearer
 * than radius out onto the circle; otherwise it pulls points beyond radius in. Either way it adds
 * (radius - dist) along the direction from the center: for center (0,0), radius 10 and a point at
 * (6,0), x gains 4 and lands on 10. It then damps the previous position by friction and sets
 * changed. Height is untouched, the result is always false, and maxHeight returns its input.
 * setOrigin moves the rectangle and the center together from their constructor values.
 */
public final class CircleBound implements TerrainQuery {
    private float radius, initCenterX, initCenterZ, centerX, centerZ, initMinX, initMaxX, initMinZ, initMaxZ, minX, maxX, minZ, maxZ;
    private boolean outward;

    public CircleBound(float minX, float maxX, float minZ, float maxZ, float radius, float centerX, float centerZ, boolean outward) {
        this.minX = minX;
        initMinX = minX;
        this.maxX = maxX;
        initMaxX = maxX;
        this.minZ = minZ;
        initMinZ = minZ;
        this.maxZ = maxZ;
        initMaxZ = maxZ;
        this.radius = radius;
        this.centerX = centerX;
        initCenterX = centerX;
        this.centerZ = centerZ;
        initCenterZ = centerZ;
        this.outward = outward;
    }

    public final boolean matches(ClothState state, int i) {
        if (state.positions[i + 4] > minX && state.positions[i + 4] < maxX && state.positions[i + 6] > minZ && state.positions[i + 6] < maxZ) {
            float dx = state.positions[i + 4] - centerX;
            float dz = state.positions[i + 6] - centerZ;
            float dist = (float) Math.sqrt(dx * dx + dz * dz);
            if (dist < radius && outward || dist > radius && !outward) {
                state.positions[i + 4] += ((radius - dist) * dx) / dist;
                state.positions[i + 6] += ((radius - dist) * dz) / dist;
                // Previous positions are pulled toward the corrected position by friction,
                // damping velocity after the push.
                state.positions[i + 7] += (state.positions[i + 4] - state.positions[i + 7]) * state.friction;
                state.positions[i + 8] += (state.positions[i + 5] - state.positions[i + 8]) * state.friction;
                state.positions[i + 9] += (state.positions[i + 6] - state.positions[i + 9]) * state.friction;
                state.changed = true;
            }
        }
        return false;
    }

    public final void setOrigin(int x, int z) {
        this.minX = this.initMinX + x;
        this.maxX = this.initMaxX + x;
        this.centerX = this.initCenterX + x;
        this.minZ = this.initMinZ + z;
        this.maxZ = this.initMaxZ + z;
        this.centerZ = this.initCenterZ + z;
    }

    public final int maxHeight(int x, int z, int currentHeight) {
        return currentHeight;
    }
}
