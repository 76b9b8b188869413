/**
 * The points of one simulated body, ten floats a point: weight, rest offset (1..3), position
 * (4..6) and previous position (7..9), with a contact flag per point, the springs that hold the
 * points together and the flags the physics world and the terrain set.
 */
public final class ClothState {
    public float[] positions;
    public boolean[] contacts;
    /** How much of a point's velocity a wall takes away on contact. */
    public float friction;
    /** How much of a point's velocity the ground takes away on contact. */
    public float damping;
    public SpringSolver[] solvers;
    /** Set when a wall or another body moved a point. */
    public boolean changed;
    /** Set by the physics world when a point touched the ground in its last step. */
    public boolean grounded;
    /** A frozen body is left where it is until the world is reset. */
    public boolean frozen;

    public ClothState(float[] positions, float friction, float damping, SpringSolver[] solvers) {
        this.positions = positions;
        this.contacts = new boolean[positions.length / 10];
        this.friction = friction;
        this.damping = damping;
        this.solvers = solvers;
    }
}
