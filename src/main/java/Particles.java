/**
 * Holds one body's collision spheres with its ClothState: their squared radii, their rest
 * positions in the body's frame, the indices of the points they follow, and a positions array in
 * world space allocated to the same length as the rest positions.
 */
public final class Particles {
   public ClothState cloth;
   public float[] squaredRadii;
   public float[] restPositions;
   public float[] positions;
   public int[] indices;

   public Particles(ClothState cloth, float[] squaredRadii, float[] restPositions, int[] indices) {
      this.cloth = cloth;
      this.squaredRadii = squaredRadii;
      this.restPositions = restPositions;
      this.indices = indices;
      this.positions = new float[restPositions.length];
   }
}
