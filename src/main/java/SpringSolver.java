/**
 * Keeps pairs of cloth points near the distances they had when updateLengths last ran. pairs holds
 * two base indices into state.positions per constraint. Rest lengths come from offsets 1 to 3, and
 * relax corrects offsets 4 to 6, using each point's offset 0 as its share of the correction. Pairs
 * are corrected in order and in place, so later pairs see the moves made by earlier ones.
 */
public final class SpringSolver {
    private ClothState state;
    private int[] pairs;
    private float[] squaredLengths;
    private int pairCount;

    public SpringSolver(ClothState state, int[] pairs) {
        this.state = state;
        this.pairs = pairs;
        this.pairCount = pairs.length / 2;
        this.squaredLengths = new float[this.pairCount];
    }

    public final void updateLengths() {
        for (int pair = 0; pair < this.pairCount; ++pair) {
            float dx = this.state.positions[this.pairs[2 * pair] + 1] - this.state.positions[this.pairs[2 * pair + 1] + 1];
            float dy = this.state.positions[this.pairs[2 * pair] + 2] - this.state.positions[this.pairs[2 * pair + 1] + 2];
            float dz = this.state.positions[this.pairs[2 * pair] + 3] - this.state.positions[this.pairs[2 * pair + 1] + 3];
            // Stores the squared distance. Until this first runs, every rest length is 0.
            this.squaredLengths[pair] = (float)Math.sqrt(dx * dx + dy * dy + dz * dz);
            this.squaredLengths[pair] = this.squaredLengths[pair] * this.squaredLengths[pair];
        }
    }

    public final void relax() {
        int pair = 0;
        for (int i = 0; i < this.pairCount; ++i) {
            float dx = this.state.positions[this.pairs[pair + 1] + 4] - this.state.positions[this.pairs[pair] + 4];
            float dy = this.state.positions[this.pairs[pair + 1] + 5] - this.state.positions[this.pairs[pair] + 5];
            float dz = this.state.positions[this.pairs[pair + 1] + 6] - this.state.positions[this.pairs[pair] + 6];
            // L²/(d²+L²) - 0.5 is 0 at the rest length and approximates the needed correction
            // without a square root. Example: L²=4, dx=4 and both weights 1 give 4/20-0.5 = -0.3,
            // so each end moves 1.2 toward the other, leaving a gap of 1.6.
            float stretch = (this.squaredLengths[i] / (dx * dx + dy * dy + dz * dz + this.squaredLengths[i]) - 0.5f) / ((this.state.positions[this.pairs[pair]] + this.state.positions[this.pairs[pair + 1]]) * 0.5f);
            this.state.positions[this.pairs[pair] + 4] -= stretch * dx * this.state.positions[this.pairs[pair]];
            this.state.positions[this.pairs[pair] + 5] -= stretch * dy * this.state.positions[this.pairs[pair]];
            this.state.positions[this.pairs[pair] + 6] -= stretch * dz * this.state.positions[this.pairs[pair]];
            this.state.positions[this.pairs[pair + 1] + 4] += stretch * dx * this.state.positions[this.pairs[pair + 1]];
            this.state.positions[this.pairs[pair + 1] + 5] += stretch * dy * this.state.positions[this.pairs[pair + 1]];
            this.state.positions[this.pairs[pair + 1] + 6] += stretch * dz * this.state.positions[this.pairs[pair + 1]];
            pair += 2;
        }
    }
}
