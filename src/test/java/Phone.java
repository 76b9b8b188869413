import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: runs the game on MicroEmulator's headless device, the MIDlet loaded by the class
 * path's class loader with the properties of its JAD, so that a test sees the game's statics; and
 * hands it key masks as the canvas does. On the phone any class finds the JAR's resources; here
 * only a class of the class path does, so the car builders are pointed at one.
 */
final class Phone {
    static final int UP = 2, LEFT = 4, RIGHT = 32, DOWN = 64, FIRE = 0x100, SELECT = 0x2000, BACK = 0x4000;
    private static boolean started;

    static synchronized void start() {
        Camera.resourceClass = Game.class;
        Car.classRef = Game.class;
        if (!started) {
            started = true;
            new Thread(new Runnable() {
                public void run() {
                    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--propertiesjad", "target/game.jad", "CCMIDlet"});
                }
            }).start();
        } else {
            // after the last one has quit, and its frame loop has ended
            sleep(300);
            Game.director = null;
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        waitFor("the first scene", new Check() {
            public boolean ok() {
                return Game.director != null && Game.director.currentScene != null;
            }
        });
        sleep(300);
    }

    interface Check {
        boolean ok();
    }

    static void waitFor(String what, Check check) {
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    static void waitForScene(final int index) {
        waitFor("scene " + index, new Check() {
            public boolean ok() {
                return Game.director.currentScene == Game.scenes[index];
            }
        });
        sleep(300);
    }

    /** Holds the keys of mask for ms, then lets go and waits for the screens' key delays. */
    static void press(int mask, long ms, long after) {
        OrientedInput.press(mask);
        sleep(ms);
        OrientedInput.release(mask);
        sleep(after);
    }

    /** A short press, then the 200 ms the menus wait between keys. */
    static void tap(int mask) {
        press(mask, 80, 340);
    }

    /** A field of the game's that the test reads, private ones too. */
    static Object get(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Makes the scene's next frame 400 ms long, by setting its clock back, then waits 300 ms. */
    static void slowFrame(Object scene, String clock) {
        try {
            java.lang.reflect.Field field = scene.getClass().getDeclaredField(clock);
            field.setAccessible(true);
            field.setLong(scene, field.getLong(scene) - 400);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        sleep(300);
    }

    /** Starts the game and answers its first questions: English, music off. */
    static void toMainMenu() {
        start();
        waitForScene(1);
        tap(FIRE);
        sleep(600);
        tap(FIRE);
        waitForScene(2);
        waitFor("the main menu", new Check() {
            public boolean ok() {
                return page() == 0;
            }
        });
    }

    /** The main menu's controller, null before it is built. */
    static HudController menu() {
        return (HudController) get(Game.scenes[2], "menu");
    }

    /** The page of the main menu shown. */
    static int page() {
        HudController menu = menu();
        return menu == null ? -1 : menu.pageIndex;
    }

    /**
     * Moves down steps buttons and chooses that one, then waits for page, and for the button that
     * ran to have ended, as the menu takes no keys before (the first sound can take seconds).
     */
    static void choose(int steps, final int page) {
        for (int i = 0; i < steps; i++) {
            tap(DOWN);
        }
        tap(FIRE);
        waitFor("page " + page, new Check() {
            public boolean ok() {
                HudController menu = menu();
                return menu != null && menu.pageIndex == page && !(Boolean) get(menu, "leaving") && !(Boolean) get(menu, "left");
            }
        });
        sleep(400);
    }

    /**
     * Drives the player's car as a player would: up held, left or right pressed toward the next
     * point of the track, until done or ms have passed. Where it comes no nearer to the point for
     * five seconds, as against a wall or circling the point, it backs away with the wheels turned.
     */
    static void drive(long ms, Check done) {
        long end = System.currentTimeMillis() + ms;
        int last = -1;
        double nearest = 0;
        long nearer = 0;
        while (!done.ok() && System.currentTimeMillis() < end) {
            int next = Camera.vehicle.trackIndex;
            float tx = Level.track.getCoord(next, 0) - Camera.carRig.getX();
            float tz = Level.track.getCoord(next, 2) - Camera.carRig.getZ();
            double distance = Math.sqrt(tx * tx + tz * tz);
            if (next != last || distance < nearest - 200) {
                last = next;
                nearest = distance;
                nearer = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - nearer > 5000) {
                OrientedInput.release(UP | LEFT | RIGHT);
                press(DOWN | LEFT, 1500, 0);
                last = -1;
                continue;
            }
            float fx = Camera.carRig.transform.m02, fz = Camera.carRig.transform.m22;
            float cross = fx * tz - fz * tx;
            boolean ahead = fx * tx + fz * tz > 0 && Math.abs(cross) < 600 * distance;
            OrientedInput.release(LEFT | RIGHT);
            OrientedInput.press(UP | (ahead ? 0 : cross > 0 ? RIGHT : LEFT));
            sleep(50);
        }
        OrientedInput.release(UP | LEFT | RIGHT);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
