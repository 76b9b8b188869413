/**
 * Diagonal wall inside an x/z box; points inside the box are snapped onto one of its diagonals.
 * The constructor stores slope = deltaX/deltaY and inverseSlope = deltaY/deltaX. Sides 0 and 3 use
 * the line from (maxX, minY) toward (minX, maxY). Sides 1 and 2 use the line from (minX, minY)
 * toward (maxX, maxY). matches finds the foot of the perpendicular from the point (x at offset+4,
 * z at offset+6) to that line. Sides 0 and 1 move the point there only when the foot lies at
 * smaller x than the point; sides 2 and 3 only when it lies at larger x. Any other side value does
 * nothing. Example: a box spanning 0 to 100 on both axes with side 1 gives slopes of 1 and the
 * line z = x. A point at (60, 40) has its foot at (50, 50), and since 50 < 60, it moves there and
 * changed is set. Height is never touched, matches always returns false, and maxHeight returns its
 * input. setOrigin shifts the box while keeping the slopes, since a shift leaves the deltas
 * unchanged.
 */
public final class SlopeBound implements TerrainQuery {
    private float initMinX, initMaxX, initMinY, initMaxY;
    private float minX, maxX, minY, maxY;
    private float deltaX, deltaY;
    private float slope, inverseSlope;
    private short side;

    public SlopeBound(float x, float x2, float y, float y2, short side) {
        this.minX = x;
        initMinX = x;
        this.minY = y;
        initMinY = y;
        this.maxX = x2;
        initMaxX = x2;
        this.maxY = y2;
        initMaxY = y2;
        deltaX = x2 - x;
        deltaY = y2 - y;
        slope = deltaX / deltaY;
        inverseSlope = deltaY / deltaX ;
        this.side = side;
    }

    public final boolean matches(ClothState bodyState, int offset) {
        if (bodyState.positions[offset + 4] > minX && bodyState.positions[offset + 4] < maxX && bodyState.positions[offset + 6] > minY && bodyState.positions[offset + 6] < maxY) {
            float y = 0.0F;

            switch (side) {
                case 0:
                    float x = bodyState.positions[offset + 4];
                    y = bodyState.positions[offset + 6];
                    float nx = (y - slope * x - (minY + inverseSlope * maxX)) / (-inverseSlope - slope);
                    float ny = -inverseSlope * nx + minY + inverseSlope * maxX;
                    if (nx < x) {
                        bodyState.positions[offset + 4] = nx;
                        bodyState.positions[offset + 6] = ny;
                        bodyState.changed = true;
                    }
                    break;
                case 1:
                    x = bodyState.positions[offset + 4];
                    y = bodyState.positions[offset + 6];
                    nx = (y + slope * x - (minY - inverseSlope * minX)) / (inverseSlope + slope);
                    ny = inverseSlope * nx + minY - inverseSlope * minX;
                    if (nx < x) {
                        bodyState.positions[offset + 4] = nx;
                        bodyState.positions[offset + 6] = ny;
                        bodyState.changed = true;
                    }
                    break;
                case 2:
                    x = bodyState.positions[offset + 4];
                    y = bodyState.positions[offset + 6];
                    nx = (y + slope * x - (minY - inverseSlope * minX)) / (inverseSlope + slope);
                    ny = inverseSlope * nx + minY - inverseSlope * minX;
                    if (nx > x) {
                        bodyState.positions[offset + 4] = nx;
                        bodyState.positions[offset + 6] = ny;
                        bodyState.changed = true;
                    }
                    break;
                case 3:
                    x = bodyState.positions[offset + 4];
                    y = bodyState.positions[offset + 6];
                    nx = (y - slope * x - (minY + inverseSlope * maxX)) / (-inverseSlope - slope);
                    ny = -inverseSlope * nx + minY + inverseSlope * maxX;
                    if (nx > x) {
                        bodyState.positions[offset + 4] = nx;
                        bodyState.positions[offset + 6] = ny;
                        bodyState.changed = true;
                    }
            }
        }

        return false;
    }

    public final void setOrigin(int x, int z) {
        this.minX = this.initMinX + x;
        this.maxX = this.initMaxX + x;
        this.minY = this.initMinY + z;
        this.maxY = this.initMaxY + z;
    }

    public final int maxHeight(int x, int z, int currentHeight) {
        return currentHeight;
    }
}
