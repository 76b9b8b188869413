/*
 * Draws one of nine frame images chosen by progress, which drops by 0.05 per draw while above 0.1.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitIndicator {
    private Image[] frames;
    public float progress = 0.0f;

    public DigitIndicator(int width, int height, boolean useCache) {
        try {
            frames = new Image[9];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = ImageLoader.loadImage(new StringBuffer().append("/content/interface/dm/d_").append(i).append(".png").toString());
            }
        } catch (Exception e) {
        }
    }

    public final void draw(Graphics graphics) {
        if (progress > 0.1f) {
            progress -= 0.05f;
        }
        // The index is progress times 9, truncated, so 0.5 shows frame 4; progress must stay below
        // 1.
        AlignedPainter.drawAlignedImage(frames[(int)(progress * 9.0f)], 0, 5, 11182080);
    }
}
