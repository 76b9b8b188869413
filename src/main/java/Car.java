/*
 * Builds a drivable car from a setup text resource chosen by car id. loadCar reads the file one
 * character at a time through a small state machine, gathering resource paths, three bounding
 * extents and two wheel configurations. It then loads the body and wheel figures, gives all three
 * the same texture set, creates four Wheel objects and an optional animation table, and wraps the
 * body in a FigureNode passed to a new Vehicle on Level.track. setPosition and brake forward to
 * that Vehicle, so they need a loadCar that got past the Vehicle construction; dispose releases
 * the loaded figures and textures.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Texture;

import java.io.InputStream;

public final class Car {
    private Texture[] textures;
    public FigureNode figureNode;
    private Figure bodyFigure;
    public Vehicle vehicle;
    private ActionTable actionTable;
    private Figure frontWheelFigure;
    private Figure rearWheelFigure;
    public Wheel[] wheels;

    /**
     * Current parser state: 0 collects a key, and each other value names the field that receives
     * the rest of the line.
     */
    private short parseState;

    public final void loadCar(int carId, CarListener listener) {
        // Reset so that a previous call which ended mid-line cannot leave the parser in a value
        // state.
        this.parseState = 0;
        InputStream inputStream = null;
        try {
            if (classRef == null) {
                classRef = classForName("java.lang.Class");
            }
            // Example: carId 3 opens /content/car/car_3_setup.txt. A missing resource leaves
            // inputStream null, and the first available() call then throws into the catch below.
            inputStream = classRef.getResourceAsStream(new StringBuffer().append("/content/car/car_").append(carId).append("_setup.txt").toString());
            String token = "";
            String meshPath = "";
            String frontWheelPath = "";
            String rearWheelPath = "";
            String texture0 = "";
            String texture1 = "";
            String envMap = "";
            String extentValue = "";
            String frontWheelValue = "";
            String rearWheelValue = "";
            String animPath = "";
            float[] extents = new float[3];
            int extentIndex = 0;
            int[] frontWheelCfg = new int[4];
            int frontWheelCfgCount = 0;
            int[] rearWheelCfg = new int[4];
            int rearWheelCfgCount = 0;
            while (inputStream.available() > 0) {
                char current = (char) inputStream.read();
                // A line break ends any value and returns to key matching, so each key must start
                // its own line and its value runs to the end of that line.
                if (current == '\n' || current == '\r') {
                    this.parseState = 0;
                    token = "";
                } else {
                    switch (this.parseState) {
                        // Key characters accumulate until the buffer equals one of the keys,
                        // including its '='. An unknown key never matches, so the rest of its line
                        // is ignored. "WHEEL=" and "WHEEL1=" cannot collide, because the character
                        // after WHEEL decides.
                        case 0:
                            token = new StringBuffer().append(token).append(current).toString();
                            if (token.equals("MESH=")) {
                                this.parseState = 1;
                            }
                            if (token.equals("TEXTURE0=")) {
                                this.parseState = 2;
                            }
                            if (token.equals("TEXTURE1=")) {
                                this.parseState = 3;
                            }
                            if (token.equals("BBOX=")) {
                                this.parseState = 5;
                            }
                            if (token.equals("ENVMAP=")) {
                                this.parseState = 4;
                            }
                            if (token.equals("ANIM=")) {
                                this.parseState = 7;
                            }
                            if (token.equals("WHEEL=")) {
                                this.parseState = 8;
                            }
                            if (token.equals("WHEEL1=")) {
                                this.parseState = 10;
                            }
                            if (token.equals("WHEEL_CFG=")) {
                                this.parseState = 9;
                            }
                            if (token.equals("WHEEL_CFG1=")) {
                                this.parseState = 11;
                            }
                            continue;
                        // Path values are appended, so a key repeated on a later line concatenates
                        // onto the earlier value instead of replacing it.
                        case 1:
                            meshPath = new StringBuffer().append(meshPath).append(current).toString();
                            continue;
                        case 2:
                            texture0 = new StringBuffer().append(texture0).append(current).toString();
                            continue;
                        case 3:
                            texture1 = new StringBuffer().append(texture1).append(current).toString();
                            continue;
                        case 4:
                            envMap = new StringBuffer().append(envMap).append(current).toString();
                            continue;
                        case 5:
                            // A number is stored only when ',' or ';' follows it, so the last
                            // value needs a terminator. Example: BBOX=10,5,20; yields extents {10,
                            // 5, 20}. Once three values are stored, further separators are kept as
                            // text.
                            if ((current == ',' || current == ';') && extentIndex < 3) {
                                extents[extentIndex++] = Float.parseFloat(extentValue);
                                extentValue = "";
                            } else {
                                extentValue = new StringBuffer().append(extentValue).append(current).toString();
                            }
                            continue;
                        // No key leads to state 6, so it and any unknown state drop their
                        // characters.
                        case 6:
                        default:
                            continue;
                        case 7:
                            animPath = new StringBuffer().append(animPath).append(current).toString();
                            continue;
                        case 8:
                            frontWheelPath = new StringBuffer().append(frontWheelPath).append(current).toString();
                            continue;
                        case 9:
                            // Splits values like BBOX but into four ints. Integer.parseInt throws
                            // on an empty field or on spaces, which aborts the whole load.
                            if ((current == ',' || current == ';') && frontWheelCfgCount < 4) {
                                frontWheelCfg[frontWheelCfgCount++] = Integer.parseInt(frontWheelValue);
                                frontWheelValue = "";
                            } else {
                                frontWheelValue = new StringBuffer().append(frontWheelValue).append(current).toString();
                            }
                            continue;
                        case 10:
                            rearWheelPath = new StringBuffer().append(rearWheelPath).append(current).toString();
                            continue;
                        case 11:
                            if ((current == ',' || current == ';') && rearWheelCfgCount < 4) {
                                rearWheelCfg[rearWheelCfgCount++] = Integer.parseInt(rearWheelValue);
                                rearWheelValue = "";
                            } else {
                                rearWheelValue = new StringBuffer().append(rearWheelValue).append(current).toString();
                            }
                            continue;
                    }
                }
            }
            // Figures are built only after the whole file has been read, so the order of keys in
            // the file does not matter.
            this.bodyFigure = new Figure(ImageLoader.loadResource(meshPath));
            this.frontWheelFigure = new Figure(ImageLoader.loadResource(frontWheelPath));
            this.rearWheelFigure = new Figure(ImageLoader.loadResource(rearWheelPath));
            // The texture array depends on which optional keys were set. Both give {texture0,
            // texture1, envMap}, TEXTURE1 alone gives {texture0, texture1}, and ENVMAP alone gives
            // {texture0, envMap}. The false flag marks the environment map as not a model texture.
            if (texture1.length() != 0 && envMap.length() != 0) {
                this.textures = new Texture[3];
                this.textures[0] = new Texture(ImageLoader.loadResource(texture0), true);
                this.textures[1] = new Texture(ImageLoader.loadResource(texture1), true);
                this.textures[2] = new Texture(ImageLoader.loadResource(envMap), false);
                this.bodyFigure.setTexture(this.textures);
                this.frontWheelFigure.setTexture(this.textures);
                this.rearWheelFigure.setTexture(this.textures);
            } else if (texture1.length() != 0) {
                this.textures = new Texture[2];
                this.textures[0] = new Texture(ImageLoader.loadResource(texture0), true);
                this.textures[1] = new Texture(ImageLoader.loadResource(texture1), true);
                this.bodyFigure.setTexture(this.textures);
                this.frontWheelFigure.setTexture(this.textures);
                this.rearWheelFigure.setTexture(this.textures);
            } else if (envMap.length() != 0) {
                this.textures = new Texture[2];
                this.textures[0] = new Texture(ImageLoader.loadResource(texture0), true);
                this.textures[1] = new Texture(ImageLoader.loadResource(envMap), false);
                this.bodyFigure.setTexture(this.textures);
                this.frontWheelFigure.setTexture(this.textures);
                this.rearWheelFigure.setTexture(this.textures);
            } else {
                // With only one texture, the single-texture overload of setTexture is used instead
                // of an array.
                this.textures = new Texture[1];
                this.textures[0] = new Texture(ImageLoader.loadResource(texture0), true);
                this.bodyFigure.setTexture(this.textures[0]);
                this.frontWheelFigure.setTexture(this.textures[0]);
                this.rearWheelFigure.setTexture(this.textures[0]);
            }
            this.wheels = new Wheel[4];
            // Wheels 0 and 1 share the front figure and differ only in WHEEL_CFG's first or second
            // value; both take its third and fourth. Example: WHEEL_CFG=-30,30,40,12; gives wheel
            // 0 (-30, 40, 12) and wheel 1 (30, 40, 12). Entries missing from the file stay 0.
            this.wheels[0] = new Wheel(this.frontWheelFigure, frontWheelCfg[0], frontWheelCfg[2], frontWheelCfg[3], 500);
            this.wheels[1] = new Wheel(this.frontWheelFigure, frontWheelCfg[1], frontWheelCfg[2], frontWheelCfg[3], 500);
            this.wheels[2] = new Wheel(this.rearWheelFigure, rearWheelCfg[0], rearWheelCfg[2], rearWheelCfg[3], 500);
            this.wheels[3] = new Wheel(this.rearWheelFigure, rearWheelCfg[1], rearWheelCfg[2], rearWheelCfg[3], 500);
            // Without ANIM the action table is null, which FigureNode treats as no animation.
            if (!animPath.equals("")) {
                this.actionTable = new ActionTable(ImageLoader.loadResource(animPath));
            } else {
                this.actionTable = null;
            }
            this.figureNode = new FigureNode(this.bodyFigure, this.actionTable, 1000);
            // The Vehicle receives the three BBOX values, zeros for its next three arguments, the
            // body node, the level's track and all four wheels.
            this.vehicle = new Vehicle(extents[0], extents[1], extents[2], 0.0f, 0.0f, 0.0f, this.figureNode, Level.track, this.wheels);
            if (listener != null) {
                this.vehicle.attach(listener);
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("ERROR | building car from \"car_").append(carId).append("_setup.txt\"").toString());
        } finally {
            try {
                // close() on a null stream throws; the empty catch absorbs that along with any
                // other close error.
                inputStream.close();
            } catch (Exception e) {
            }
        }
    }

    public final void setPosition(int x, int y, int z) {
        this.vehicle.place(x, y, z);
    }

    /**
     * Textures are disposed before the figures that use them; every field is nulled so a second
     * call does nothing. vehicle is kept.
     */
    public final void dispose() {
        if (this.textures != null) {
            for (int i = 0; i < this.textures.length; i++) {
                this.textures[i].dispose();
                this.textures[i] = null;
            }
        }
        this.textures = null;
        if (this.bodyFigure != null) {
            this.bodyFigure.dispose();
        }
        this.bodyFigure = null;
        if (this.frontWheelFigure != null) {
            this.frontWheelFigure.dispose();
        }
        this.frontWheelFigure = null;
        if (this.rearWheelFigure != null) {
            this.rearWheelFigure.dispose();
        }
        this.rearWheelFigure = null;
        this.figureNode = null;
        this.wheels = null;
    }

    public final void brake() {
        this.vehicle.brake();
    }

    public static Class classRef;

    /**
     * @param name class to lookup
     * @return Class of name
     */
    public static final Class classForName(final String name) {
        try {
            return Class.forName(name);
        } catch (final ClassNotFoundException none) {
            // A missing class is rethrown as an Error carrying the same message, so callers need
            // no checked-exception handling.
            throw new NoClassDefFoundError(none.getMessage());
        }
    }
}
