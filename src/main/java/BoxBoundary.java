/**
 * Treats an axis-aligned rectangle over the point coordinates at offsets 4 and 6 as solid. matches
 * pushes a point lying strictly inside out through the nearest edge. It then pulls the point's
 * offsets 7 to 9 toward its corrected position by state.friction and marks the state changed.
 * setOrigin moves the rectangle by an offset from the bounds given at construction, and maxHeight
 * returns the height it is given unchanged.
 */
public final class BoxBoundary implements TerrainQuery {
    private float initMinX;
    private float initMaxX;
    private float initMinY;
    private float initMaxY;
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;

    public BoxBoundary(float minX, float maxX, float minY, float maxY) {
        this.minX = minX;
        this.initMinX = minX;
        this.maxX = maxX;
        this.initMaxX = maxX;
        this.minY = minY;
        this.initMinY = minY;
        this.maxY = maxY;
        this.initMaxY = maxY;
    }

    public final boolean matches(ClothState state, int pointIndex) {
        if (state.positions[pointIndex + 4] > this.minX && state.positions[pointIndex + 4] < this.maxX && state.positions[pointIndex + 6] > this.minY && state.positions[pointIndex + 6] < this.maxY) {
            // The axis with the smaller penetration wins. Example: box x 0..10, z 0..20, point at
            // (3, 8): x depth min(3, 7)=3 beats z depth min(8, 12)=8, and 3 < 7 sets x to 0.
            if (Math.min(state.positions[pointIndex + 4] - this.minX, this.maxX - state.positions[pointIndex + 4]) < Math.min(state.positions[pointIndex + 6] - this.minY, this.maxY - state.positions[pointIndex + 6])) {
                if (state.positions[pointIndex + 4] - this.minX < this.maxX - state.positions[pointIndex + 4]) {
                    state.positions[pointIndex + 4] = this.minX;
                } else {
                    state.positions[pointIndex + 4] = this.maxX;
                }
            } else if (state.positions[pointIndex + 6] - this.minY < this.maxY - state.positions[pointIndex + 6]) {
                state.positions[pointIndex + 6] = this.minY;
            } else {
                state.positions[pointIndex + 6] = this.maxY;
            }

            state.positions[pointIndex + 7] += (state.positions[pointIndex + 4] - state.positions[pointIndex + 7]) * state.friction;
            state.positions[pointIndex + 8] += (state.positions[pointIndex + 5] - state.positions[pointIndex + 8]) * state.friction;
            state.positions[pointIndex + 9] += (state.positions[pointIndex + 6] - state.positions[pointIndex + 9]) * state.friction;
            state.changed = true;
            // Both paths return false; only state.changed records that a point was moved.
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
