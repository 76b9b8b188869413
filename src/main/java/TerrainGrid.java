/**
 * A level's ground: the TerrainQuery pieces that the physics world applies to every point, and the
 * height at a place for what sits on the ground.
 */
public final class TerrainGrid {
    public TerrainQuery[] pieces;

    public TerrainGrid(TerrainQuery[] pieces) {
        this.pieces = pieces;
    }

    /**
     * Applies every piece to the point at index i; true when one of them holds it on the ground.
     */
    public final boolean matches(ClothState state, int i) {
        boolean ground = false;
        for (int p = 0; p < pieces.length; p++) {
            if (pieces[p].matches(state, i)) {
                ground = true;
            }
        }
        return ground;
    }

    /** The ground height at (x, z); Short.MIN_VALUE where no piece is. */
    public final int sampleHeight(int x, int z) {
        int height = Short.MIN_VALUE;
        for (int p = 0; p < pieces.length; p++) {
            height = pieces[p].maxHeight(x, z, height);
        }
        return height;
    }
}
