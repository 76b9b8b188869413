import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * A full-screen fade: each render darkens the screen by its current level, one step nearer to
 * black after fadeIn or to clear after fadeOut.
 */
public final class FadingSprite {
    private QuadSprite[] steps;
    private int level;
    private int direction;

    public FadingSprite(int width, int height) {
        steps = new QuadSprite[8];
        for (int i = 0; i < steps.length; i++) {
            steps[i] = new QuadSprite(0, 0, 0, width, height, width, height, (i + 1) / (float) steps.length);
        }
    }

    public final void fadeIn() {
        direction = 1;
    }

    public final void fadeOut() {
        direction = -1;
    }

    public final boolean isOpaque() {
        return level == steps.length;
    }

    public final boolean isTransparent() {
        return level == 0;
    }

    public final void render(Graphics3D g3d, Effect3D effect) {
        level = Math.max(0, Math.min(steps.length, level + direction));
        if (level > 0) {
            steps[level - 1].draw(g3d, effect);
        }
    }
}
