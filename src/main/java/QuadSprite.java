/*
 * Draws one flat quad through renderPrimitives, in one of two ways: with its own color and an
 * alpha ORed into the command word, or as a gray level derived from a 0 to 1 float. Every
 * constructor ends in the int-alpha one, which builds the four corners; draw chooses its path from
 * the grayscale flag.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

public final class QuadSprite {
    /**
     * Static and created only once, so the view size given to the first sprite ever constructed
     * fixes the parallel size for all sprites.
     */
    private static FigureLayout layout;

    private int[] vertices;
    private int[] colors;

    private static final int[] indices = {0};
    private static final Texture texture = null;
    private int alpha;

    private boolean grayscale;

    public QuadSprite(int color, int x, int y, int width, int height, int viewWidth, int viewHeight) {
        this(color, x, y, width, height, viewWidth, viewHeight, 32);
    }

    public QuadSprite(int color, int x, int y, int width, int height, int viewWidth, int viewHeight, float alpha) {
        // Delegates with 32, then overrides: alpha becomes 255 times the float, truncated, so 0.5
        // gives 127.
        this(color, x, y, width, height, viewWidth, viewHeight, 32);
        grayscale = true;
        this.alpha = (int) (255.0F * alpha);
    }

    public QuadSprite(int color, int x, int y, int width, int height, int viewWidth, int viewHeight, int alpha) {
        if (layout == null) {
            layout = new FigureLayout();
            layout.setParallelSize(viewWidth, viewHeight);
        }

        vertices = new int[12];
        vertices[0] = x;
        vertices[1] = y;
        vertices[2] = 0;
        vertices[3] = x + width;
        vertices[4] = y;
        vertices[5] = 0;
        vertices[6] = x + width;
        vertices[7] = y + height;
        vertices[8] = 0;
        vertices[9] = x;
        vertices[10] = y + height;
        vertices[11] = 0;
        colors = new int[1];
        colors[0] = color;
        this.alpha = alpha;
        grayscale = false;
    }

    public final void draw(Graphics3D g, Effect3D effect) {
        if (!grayscale) {
            g.renderPrimitives(texture, 0, 0, layout, effect, 67109888 | alpha, 1, vertices, indices, indices, colors);
            return;
        } else {
            // The level is copied into three color bytes, so alpha 127 yields 0x7F7F7F; the stored
            // color is overwritten on each grayscale draw.
            colors[0] = (alpha << 16) | (alpha << 8) | alpha;
            g.renderPrimitives(texture, 0, 0, layout, effect, 67109984, 1, vertices, indices, indices, colors);
            return;
        }
    }
}
