import java.util.Vector;

/**
 * The physics world of a race: it steps the ClothStates of the cars and their Bodies against the
 * level's terrain, the TerrainGrid in path.
 */
public final class CarListener {
    public TerrainGrid terrain;
    private Vector cloths = new Vector();
    private Vector bodies = new Vector();
    /** Gravity in world units per millisecond squared. */
    public static float gravity = 0.0004F;
    /** Rounds of the springs a step. */
    public static int iterations = 3;

    public final void addCloth(ClothState cloth) {
        for (int i = 0; i < cloth.solvers.length; i++) {
            cloth.solvers[i].updateLengths();
        }
        cloths.addElement(cloth);
    }

    public final void addBody(Body body) {
        bodies.addElement(body);
    }

    /**
     * Clears the state of every body for a new start: contact flags and ground cleared, frozen
     * bodies let go.
     */
    public final void reset() {
        for (int c = 0; c < cloths.size(); c++) {
            ClothState cloth = (ClothState) cloths.elementAt(c);
            for (int i = 0; i < cloth.contacts.length; i++) {
                cloth.contacts[i] = false;
            }
            cloth.grounded = cloth.changed = cloth.frozen = false;
        }
    }

    /**
     * Moves every point by its velocity and gravity, relaxes the springs in a few rounds, holds
     * the points to the terrain, and last pushes the bodies apart where their collision spheres
     * meet.
     */
    public final void update(long ms) {
        float fall = gravity * ms * ms;
        for (int c = 0; c < cloths.size(); c++) {
            ClothState cloth = (ClothState) cloths.elementAt(c);
            if (cloth.frozen) {
                continue;
            }
            float[] p = cloth.positions;
            for (int i = 0; i < p.length; i += 10) {
                for (int k = 4; k < 7; k++) {
                    float velocity = p[i + k] - p[i + k + 3];
                    p[i + k + 3] = p[i + k];
                    p[i + k] += velocity;
                }
                p[i + 5] -= fall;
            }
            for (int round = 0; round < iterations; round++) {
                for (int s = 0; s < cloth.solvers.length; s++) {
                    cloth.solvers[s].relax();
                }
            }
            cloth.grounded = cloth.changed = false;
            for (int i = 0; terrain != null && i < p.length; i += 10) {
                if (terrain.matches(cloth, i)) {
                    cloth.grounded = true;
                }
            }
        }
        for (int b = 0; b < bodies.size(); b++) {
            ((Body) bodies.elementAt(b)).update();
        }
        for (int a = 0; a < bodies.size(); a++) {
            for (int b = a + 1; b < bodies.size(); b++) {
                ((Body) bodies.elementAt(a)).collide(((Body) bodies.elementAt(b)).particles);
            }
        }
    }
}
