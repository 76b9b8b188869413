/**
 * Treats an axis-aligned rectangle over the point coordinates at offsets 4 and 6 as solid. A point
 * lying strictly inside is moved onto the one edge chosen by boundaryMode, not onto the nearest
 * edge. After the move the point's offsets 7 to 9 are pulled toward its position by state.friction
 * and state.changed is set. setOrigin shifts the rectangle from its constructed bounds, and
 * maxHeight returns its height argument unchanged.
 */
public final class ClampBoundary implements TerrainQuery {
    private short boundaryMode = 0;
    private float initMinX;
    private float initMaxX;
    private float initMinY;
    private float initMaxY;
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;

    public ClampBoundary(float minX, float maxX, float minY, float maxY, short boundaryMode) {
        this.minX = minX;
        this.initMinX = minX;
        this.maxX = maxX;
        this.initMaxX = maxX;
        this.minY = minY;
        this.initMinY = minY;
        this.maxY = maxY;
        this.initMaxY = maxY;
        this.boundaryMode = boundaryMode;
    }

    public final boolean matches(ClothState state, int pointIndex) {
        if (state.positions[pointIndex + 4] > this.minX && state.positions[pointIndex + 4] < this.maxX && state.positions[pointIndex + 6] > this.minY && state.positions[pointIndex + 6] < this.maxY) {
            // Modes 0 to 3 select minX, maxX, minY and maxY. Any other mode moves nothing but
            // still applies friction and marks the state changed. Example: mode 1 with bounds x
            // 0..10 sets a point at x 2 to 10.
            switch (this.boundaryMode) {
                case 0: {
                    state.positions[pointIndex + 4] = this.minX;
                    break;
                }
                case 1: {
                    state.positions[pointIndex + 4] = this.maxX;
                    break;
                }
                case 2: {
                    state.positions[pointIndex + 6] = this.minY;
                    break;
                }
                case 3: {
                    state.positions[pointIndex + 6] = this.maxY;
                    break;
                }
            }
            state.positions[pointIndex + 7] += (state.positions[pointIndex + 4] - state.positions[pointIndex + 7]) * state.friction;
            state.positions[pointIndex + 8] += (state.positions[pointIndex + 5] - state.positions[pointIndex + 8]) * state.friction;
            state.positions[pointIndex + 9] += (state.positions[pointIndex + 6] - state.positions[pointIndex + 9]) * state.friction;
            state.changed = true;
            return false;
        }
        return false;
    }

    public final void setOrigin(int x, int y) {
        this.minX = this.initMinX + x;
        this.maxX = this.initMaxX + x;
        this.minY = this.initMinY + y;
        this.maxY = this.initMaxY + y;
    }

    public final int maxHeight(int x, int y, int currentHeight) {
        return currentHeight;
    }
}
