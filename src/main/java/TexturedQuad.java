/*
 * Draws a flat textured quad that follows another node's position and heading but sits on the
 * terrain height and stays upright. render copies transformSource's transform and replaces its
 * height with heightSource's sample at its x and z. It then forces the up column, rebuilds the
 * side column, draws the fixed quad and passes the call on to parent.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

public final class TexturedQuad extends SceneNode {
    private static int[] noOffset = new int[1];
    private Texture texture;
    private int[] vertices;
    private int[] uvCoords;
    private static AffineTrans sharedTransform;
    private TerrainGrid heightSource;
    private SceneNode transformSource;

    public TexturedQuad(Texture texture, SceneNode transformSource, TerrainGrid heightSource) {
        this.texture = texture;
        if (sharedTransform == null) {
            sharedTransform = new AffineTrans();
        }
        sharedTransform.setIdentity();
        // Four corners with y 0, spanning x -13..187 and z 26..326 in local units; uvCoords maps
        // them to texels 1..31.
        this.vertices = new int[]{-13, 0, 26, 187, 0, 26, 187, 0, 326, -13, 0, 326};
        this.uvCoords = new int[8];
        this.uvCoords[0] = 1;
        this.uvCoords[1] = 1;
        this.uvCoords[2] = 31;
        this.uvCoords[3] = 1;
        this.uvCoords[4] = 31;
        this.uvCoords[5] = 31;
        this.uvCoords[6] = 1;
        this.uvCoords[7] = 31;
        this.transformSource = transformSource;
        this.heightSource = heightSource;
    }

    public final void render(Camera2 camera,Graphics3D graphics3D, Effect3D effects) {
        this.transform = this.transformSource.copyTransform(this.transform);
        this.transform.m13 = this.heightSource.sampleHeight(this.transform.m03, this.transform.m23);
        this.transform.m01 = 0;
        this.transform.m11 = 4096;
        this.transform.m21 = 0;
        // The first column becomes up x third column in 4096-based fixed point. With up (0,4096,0)
        // this reduces to (m22, 0, -m02). Example: m02 0 and m22 4096 give (4096, 0, 0).
        this.transform.m00 = (this.transform.m22 * this.transform.m11 >> 12) - (this.transform.m12 * this.transform.m21 >> 12);
        this.transform.m10 = (this.transform.m02 * this.transform.m21 >> 12) - (this.transform.m22 * this.transform.m01 >> 12);
        this.transform.m20 = (this.transform.m12 * this.transform.m01 >> 12) - (this.transform.m02 * this.transform.m11 >> 12);
        sharedTransform.mul(camera.view, this.transform);
        camera.layout.setAffineTrans(sharedTransform);
        graphics3D.renderPrimitives(this.texture, 0, 0, camera.layout, effects, 67121248, 1, this.vertices, noOffset, this.uvCoords, noOffset);
        super.parent.render(camera,graphics3D, effects);
    }

    public final void update(long deltaTime) {
        super.parent.update(deltaTime);
    }
}
