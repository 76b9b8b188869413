import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads the game's resources from its JAR: images, images scaled to a size, and the bytes of
 * models, textures, animations and world files. scaleX and scaleY turn a distance laid out for a
 * 176 by 208 screen into the same share of this screen.
 */
public final class ImageLoader {
    /** The image at path; an IllegalArgumentException where there is none. */
    public static final Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            throw new IllegalArgumentException("no image " + path);
        }
    }

    /** The image at path resampled to width by height. */
    public static final Image loadScaled(String path, int width, int height) {
        Image source = loadImage(path);
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] pixels = new int[sourceWidth * sourceHeight];
        source.getRGB(pixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] scaled = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                scaled[y * width + x] = pixels[y * sourceHeight / height * sourceWidth + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(scaled, width, height, true);
    }

    /** The whole resource at path. */
    public static final byte[] loadResource(String path) throws IOException {
        InputStream in = ImageLoader.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public static final int scaleX(int x) {
        return x * Game.screenWidth / 176;
    }

    public static final int scaleY(int y) {
        return y * Game.screenHeight / 208;
    }
}
