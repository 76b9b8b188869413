/**
 * Raised box that lifts cloth points up to a ceiling height and answers height queries with that
 * ceiling. matches reads the point at offset i (x at i+4, height at i+5, z at i+6) and acts only
 * when x and z lie strictly inside the min/max bounds. If the height is below the ceiling, it sets
 * the height to the ceiling and pulls the previous position at i+7..9 toward the current one by
 * damping. It then sets contact flag i/10 and returns true; for example, i=30 marks point 3.
 * Inside the box but at or above the ceiling, that flag is cleared; outside the box it is left as
 * it was. setOrigin shifts the box from its constructor bounds. maxHeight raises a lower height to
 * the ceiling inside the box.
 */
public final class BoundaryWall implements TerrainQuery {
    private float ceiling,
            initialMinX, initialMaxX,
            initialMinY, initialMaxY,
            minX, maxX,
            minY, maxY;

    public BoundaryWall(float minX, float maxX, float minY, float maxY, float ceiling) {
        this.minX = minX;
        initialMinX = minX;
        this.maxX = maxX;
        initialMaxX = maxX;
        this.minY = minY;
        initialMinY = minY;
        this.maxY = maxY;
        initialMaxY = maxY;
        this.ceiling = ceiling;
    }

    public final boolean matches(ClothState state, int i) {
        if (state.positions[i + 4] > minX && state.positions[i + 4] < maxX
                && state.positions[i + 6] > minY && state.positions[i + 6] < maxY) {
            if (state.positions[i + 5] < ceiling) {
                state.positions[i + 5] = ceiling;
                state.positions[i + 7] = state.positions[i + 7] + (state.positions[i + 4] - state.positions[i + 7]) * state.damping;
                state.positions[i + 8] = state.positions[i + 8] + (state.positions[i + 5] - state.positions[i + 8]) * state.damping;
                state.positions[i + 9] = state.positions[i + 9] + (state.positions[i + 6] - state.positions[i + 9]) * state.damping;
                state.contacts[i / 10] = true;
                return true;
            } else
                state.contacts[i / 10] = false;
        }
        return false;
    }

    public final void setOrigin(int x, int z) {
        this.minX = this.initialMinX + x;
        this.maxX = this.initialMaxX + x;
        this.minY = this.initialMinY + z;
        this.maxY = this.initialMaxY + z;
    }

    public final int maxHeight(int x, int z, int currentHeight) {
        if (x > this.minX && x < this.maxX && z > this.minY && z < this.maxY && currentHeight < this.ceiling) {
            currentHeight = (int) this.ceiling;
        }
        return currentHeight;
    }
}
