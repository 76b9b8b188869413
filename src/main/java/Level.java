import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.io.IOException;
import java.util.Vector;

/**
 * The loaded level: its name, type, difficulty and start pose, the track, the lap checkpoints,
 * the ground the physics world holds the cars on, the trackside cameras, textures and scenery
 * figures. A world file (/content/level/N.wb1) is text, one KEY=value line each, numbers
 * separated by commas:
 * NAME=name, TYPE=t, DIFFICULTY=d, START=x,y,z,heading in degrees, TEXTURE=path,
 * MODEL=path,x,y,z (a scenery figure), POINT=x,y,z (the track, in order), CHECK=minX,maxX,minZ,maxZ
 * (a lap checkpoint, in order), CAMERA=x,y,z, and the ground and walls: PLANE=minX,maxX,minZ,maxZ
 * and three points of the plane wound so that its normal points down, WALL=minX,maxX,minZ,maxZ,top,
 * BOX=minX,maxX,minZ,maxZ, CIRCLE=minX,maxX,minZ,maxZ,radius,x,z,1 to keep out or 0 to keep in,
 * CLAMP=minX,maxX,minZ,maxZ,side and SLOPE=minX,maxX,minZ,maxZ,side.
 */
public final class Level {
    public static String levelName = "";
    public static int type;
    public static int difficulty;
    /** x, y, z and heading in degrees; null while no level is loaded. */
    public static float[] startPose;
    public static SplinePath track;
    public static TrackData trackData;
    public static TerrainGrid terrain;
    private static Texture[] textures;
    private static SceneNode[] figures;
    private static LookAtCamera[] cameras;
    /** The node the trackside cameras look at. */
    private static SceneNode target;
    private static String loadingPath;
    private static String[] lines;
    private static int nextLine;
    private static Vector pieces;
    private static Vector checkpoints;
    private static Vector items;
    private static Vector views;
    private static Vector images;
    private static Vector3D place = new Vector3D();
    /** Lines of the world file read by one loadWorld call. */
    private static final int LINES_PER_STEP = 8;

    /** Loads a whole world file. The flag is the one loadWorld takes. */
    public static final void load(String path, boolean flag) {
        while (loadWorld(path, flag) > 0) {
        }
    }

    /**
     * Loads the world file at path a few lines a call and returns how many lines are still to
     * read, 0 once the level is complete; a level already complete at that path returns 0 at
     * once. The flag is kept for the callers, which all pass false; it changes nothing.
     */
    public static final int loadWorld(String path, boolean flag) {
        if (!path.equals(loadingPath)) {
            clear();
            loadingPath = path;
            try {
                lines = split(new String(ImageLoader.loadResource(path)));
            } catch (IOException e) {
                System.out.println("ERROR | loading level \"" + path + "\"");
                lines = new String[0];
            }
            nextLine = 0;
            track = new SplinePath();
            pieces = new Vector();
            checkpoints = new Vector();
            items = new Vector();
            views = new Vector();
            images = new Vector();
        }
        if (lines == null) {
            return 0;
        }
        for (int n = 0; n < LINES_PER_STEP && nextLine < lines.length; n++) {
            try {
                parse(lines[nextLine++]);
            } catch (IOException e) {
                System.out.println("ERROR | loading \"" + lines[nextLine - 1] + "\" of level \"" + path + "\"");
            }
        }
        if (nextLine < lines.length) {
            return lines.length - nextLine;
        }
        finish();
        return 0;
    }

    /** Lines in the world file being loaded: what loadWorld counts down from. */
    public static final int totalLength() {
        return lines == null ? 1 : lines.length;
    }

    private static void parse(String line) throws IOException {
        int eq = line.indexOf('=');
        if (eq < 0) {
            return;
        }
        String key = line.substring(0, eq).trim();
        String value = line.substring(eq + 1).trim();
        if (key.equals("NAME")) {
            levelName = value;
        } else if (key.equals("TYPE")) {
            type = Integer.parseInt(value);
        } else if (key.equals("DIFFICULTY")) {
            difficulty = Integer.parseInt(value);
        } else if (key.equals("TEXTURE")) {
            images.addElement(new Texture(ImageLoader.loadResource(value), true));
        } else if (key.equals("MODEL")) {
            int comma = value.indexOf(',');
            float[] at = numbers(value.substring(comma + 1));
            FigureNode node = new FigureNode(new Figure(ImageLoader.loadResource(value.substring(0, comma))), null, 2000);
            node.setPosition((int) at[0], (int) at[1], (int) at[2]);
            items.addElement(node);
        } else {
            float[] v = numbers(value);
            if (key.equals("START")) {
                startPose = v;
            } else if (key.equals("POINT")) {
                track.addPoint(v[0], v[1], v[2]);
            } else if (key.equals("CHECK")) {
                checkpoints.addElement(v);
            } else if (key.equals("CAMERA")) {
                LookAtCamera camera = new LookAtCamera(Game.screenWidth, Game.screenHeight);
                camera.setPosition((int) v[0], (int) v[1], (int) v[2]);
                views.addElement(camera);
            } else if (key.equals("PLANE")) {
                pieces.addElement(new PlaneBoundary(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12]));
            } else if (key.equals("WALL")) {
                pieces.addElement(new BoundaryWall(v[0], v[1], v[2], v[3], v[4]));
            } else if (key.equals("BOX")) {
                pieces.addElement(new BoxBoundary(v[0], v[1], v[2], v[3]));
            } else if (key.equals("CIRCLE")) {
                pieces.addElement(new CircleBound(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7] != 0));
            } else if (key.equals("CLAMP")) {
                pieces.addElement(new ClampBoundary(v[0], v[1], v[2], v[3], (short) v[4]));
            } else if (key.equals("SLOPE")) {
                pieces.addElement(new SlopeBound(v[0], v[1], v[2], v[3], (short) v[4]));
            }
        }
    }

    /** Builds what the read lines describe once the whole file is in. */
    private static void finish() {
        track.recompute();
        TerrainQuery[] ground = new TerrainQuery[pieces.size()];
        pieces.copyInto(ground);
        terrain = new TerrainGrid(ground);
        int[] bounds = new int[checkpoints.size() * 4];
        for (int i = 0; i < bounds.length; i++) {
            bounds[i] = (int) ((float[]) checkpoints.elementAt(i / 4))[i % 4];
        }
        trackData = new TrackData(bounds);
        textures = new Texture[images.size()];
        images.copyInto(textures);
        figures = new SceneNode[items.size()];
        items.copyInto(figures);
        cameras = new LookAtCamera[views.size()];
        views.copyInto(cameras);
        lines = null;
        pieces = checkpoints = items = views = images = null;
    }

    /** Frees the level, so that the next load starts anew. */
    public static final void clear() {
        if (track != null) {
            track.release();
        }
        track = null;
        trackData = null;
        terrain = null;
        textures = null;
        figures = null;
        cameras = null;
        target = null;
        startPose = null;
        levelName = "";
        loadingPath = null;
        lines = null;
        pieces = checkpoints = items = views = images = null;
    }

    /** Moves the level's animated figures on by ms. */
    public static final void update(long ms) {
        for (int i = 0; figures != null && i < figures.length; i++) {
            figures[i].update(ms);
        }
    }

    public static final void render(Camera2 camera, Graphics3D g3d, Effect3D effect) {
        for (int i = 0; figures != null && i < figures.length; i++) {
            figures[i].render(camera, g3d, effect);
        }
    }

    /**
     * The trackside camera nearest to (x, z), looking at the attached car node, or at the place
     * itself when none is attached.
     */
    public static final Camera2 cameraAt(int x, int z) {
        LookAtCamera best = null;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < cameras.length; i++) {
            cameras[i].getPosition(place);
            long dx = place.x - x;
            long dz = place.z - z;
            if (dx * dx + dz * dz < bestDistance) {
                bestDistance = dx * dx + dz * dz;
                best = cameras[i];
            }
        }
        if (target != null) {
            best.setTarget(target.getX(), target.transform.m13, target.getZ());
        } else {
            best.setTarget(x, 0, z);
        }
        return best;
    }

    /** Puts the car into the level: the trackside cameras follow its node. */
    public static final void attachCamera(SceneNode node, VehicleController car) {
        target = node;
    }

    public static final Texture[] getTextures() {
        return textures;
    }

    private static String[] split(String text) {
        Vector found = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            if (line.length() > 0) {
                found.addElement(line);
            }
            start = end + 1;
        }
        String[] result = new String[found.size()];
        found.copyInto(result);
        return result;
    }

    private static float[] numbers(String text) {
        Vector found = new Vector();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(',', start);
            if (end < 0) {
                end = text.length();
            }
            found.addElement(new Float(Float.parseFloat(text.substring(start, end).trim())));
            start = end + 1;
        }
        float[] result = new float[found.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Float) found.elementAt(i)).floatValue();
        }
        return result;
    }
}
