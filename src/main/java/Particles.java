/**
 * Holds one mesh's vertex, normal and index arrays with its ClothState, plus a transformedNormals
 * array allocated to the same length as normals.
 */
public final class Particles {
   public ClothState material;
   public float[] vertices;
   public float[] normals;
   public float[] transformedNormals;
   public int[] indices;

   public Particles(ClothState material, float[] vertices, float[] normals, int[] indices) {
      this.material = material;
      this.vertices = vertices;
      this.normals = normals;
      this.indices = indices;
      this.transformedNormals = new float[normals.length];
   }
}
