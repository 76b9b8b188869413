/**
 * One piece of a level's ground or walls: it moves a point of a ClothState that lies inside it
 * back to its surface, can be shifted to another origin, and gives the ground height at a place.
 */
public interface TerrainQuery {
    /**
     * Corrects the point whose ten floats start at index i; true when the point stands on this
     * piece's ground.
     */
    public abstract boolean matches(ClothState state, int i);

    public abstract void setOrigin(int x, int z);

    /** The height at (x, z) where this piece is there, else currentHeight. */
    public abstract int maxHeight(int x, int z, int currentHeight);
}
