/**
 * Treats a sloped plane, limited to an axis-aligned rectangle over offsets 4 and 6 of each point,
 * as ground. The constructor derives a unit normal from three points and rewrites the plane as
 * height = -slopeX*x - slopeZ*z - interceptY. matches pushes a point lying below that height along
 * the normal, pulls its offsets 7 to 9 by state.damping and records contact for that point.
 * maxHeight returns the same height for integer queries, and setOrigin shifts both the rectangle
 * and the plane.
 */
public final class PlaneBoundary implements TerrainQuery {
    private float initMinX;
    private float initMaxX;
    private float initMinY;
    private float initMaxY;
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;
    private float slopeX;
    private float slopeZ;
    private float interceptY;
    private float normalX;
    private float normalY;
    private float normalZ;
    private float anchorX;
    private float anchorY;
    private float anchorZ;

    // The plane passes through the anchor and the two further points (x1, y1, z1) and (x2, y2, z2).
    public PlaneBoundary(float minX, float maxX, float minY, float maxY, float anchorX, float anchorY, float anchorZ, float x1, float y1, float z1, float x2, float y2, float z2) {
        this.minX = minX;
        this.initMinX = minX;
        this.maxX = maxX;
        this.initMaxX = maxX;
        this.minY = minY;
        this.initMinY = minY;
        this.maxY = maxY;
        this.initMaxY = maxY;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.anchorZ = anchorZ;
        // The normal is the cross product (p1 - anchor) x (p2 - anchor). Example: anchor at the
        // origin, p1 (0,0,1) and p2 (1,0,0) give (0,1,0) and interceptY 0. Collinear points give
        // length 0 and NaN components; a vertical plane gives normalY 0 and infinite slopes.
        this.normalX = (y1 - anchorY) * (z2 - anchorZ) - (z1 - anchorZ) * (y2 - anchorY);
        this.normalY = (z1 - anchorZ) * (x2 - anchorX) - (x1 - anchorX) * (z2 - anchorZ);
        this.normalZ = (x1 - anchorX) * (y2 - anchorY) - (y1 - anchorY) * (x2 - anchorX);
        float length = (float)Math.sqrt(this.normalX * this.normalX + this.normalY * this.normalY + this.normalZ * this.normalZ);
        this.normalX /= length;
        this.normalY /= length;
        this.normalZ /= length;
        this.interceptY = (-(this.normalX * this.anchorX) - this.normalY * this.anchorY - this.normalZ * this.anchorZ) / this.normalY;
        this.slopeX = this.normalX / this.normalY;
        this.slopeZ = this.normalZ / this.normalY;
    }

    public final boolean matches(ClothState state, int pointIndex) {
        if (state.positions[pointIndex + 4] > this.minX && state.positions[pointIndex + 4] < this.maxX && state.positions[pointIndex + 6] > this.minY && state.positions[pointIndex + 6] < this.maxY) {
            float dist;
            // dist equals the point's y minus the plane height at its x and z, so a negative value
            // means the point is below the plane. The correction adds dist times the unit normal.
            if ((dist = this.slopeX * state.positions[pointIndex + 4] + state.positions[pointIndex + 5] + this.slopeZ * state.positions[pointIndex + 6] + this.interceptY) < 0.0f) {
                state.positions[pointIndex + 4] += dist * this.normalX;
                state.positions[pointIndex + 5] += dist * this.normalY;
                state.positions[pointIndex + 6] += dist * this.normalZ;
                state.positions[pointIndex + 7] += (state.positions[pointIndex + 4] - state.positions[pointIndex + 7]) * state.damping;
                state.positions[pointIndex + 8] += (state.positions[pointIndex + 5] - state.positions[pointIndex + 8]) * state.damping;
                state.positions[pointIndex + 9] += (state.positions[pointIndex + 6] - state.positions[pointIndex + 9]) * state.damping;
                // Each point takes 10 floats, so pointIndex / 10 is the point's number in
                // contacts.
                state.contacts[pointIndex / 10] = true;
                return true;
            }
            state.contacts[pointIndex / 10] = false;
        }
        return false;
    }

    public final void setOrigin(int x, int y) {
        this.minX = this.initMinX + x;
        this.maxX = this.initMaxX + x;
        this.minY = this.initMinY + y;
        this.maxY = this.initMaxY + y;
        // The anchor moves by x along X and by y along Z, the same way y shifts the minY/maxY
        // bounds that test offset 6.
        this.interceptY = (-(this.normalX * (this.anchorX + x)) - this.normalY * this.anchorY - this.normalZ * (this.anchorZ + y)) / this.normalY;
    }

    public final int maxHeight(int x, int z, int currentMaxY) {
        if (x > (int)(this.minX) && x < (int)(this.maxX) && z > (int)(this.minY) && z < (int)(this.maxY)) {
            return (int)((-(this.slopeX * x) - this.slopeZ * z - this.interceptY));
        }
        return currentMaxY;
    }
}
