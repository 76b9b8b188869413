/*
 * Builds a smooth cubic Hermite path through points stored as flat x, y, z float arrays. Callers
 * add points, then call recompute, which fills the tangents before the arc lengths because length
 * sampling evaluates segments using those tangents. evaluate maps a fraction of the total length
 * to a segment through the cumulative arcFractions table. getTransform turns the resulting
 * position and derivative into a fixed-point AffineTrans frame.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;

public final class SplinePath {
    /**
     * Room for 1000 points; adding a 1001st point throws ArrayIndexOutOfBoundsException.
     */
    public float[] points;
    public float[] tangents;
    public int count;
    public float length;
    
    /**
     * Entry i is the length of the segment from point i to point i + 1; arcFractions holds the
     * running share of the total length at each segment's end, ending near 1.
     */
    public float[] arcLengths;
    public float[] arcFractions;
    /**
     * Six floats, position then derivative. evaluate and evalSegment return this same array, so
     * each call overwrites the previous result.
     */
    public float[] tmpPoint;
    public float[] tangentVec;
    
    public float[] sideVec;
    public float[] upVec;
    public float[] prevPoint;
    
    public SplinePath() {
        points = new float[3000];
        tangents = new float[3000];
        count = 0;
        arcLengths = new float[3000];
        arcFractions = new float[3000];
        tmpPoint = new float[6];
        tangentVec = new float[3];
        sideVec = new float[3];
        upVec = new float[3];
        prevPoint = new float[3];
    }
    
    /**
     * After this, any method that touches the arrays throws NullPointerException.
     */
    public final void release() {
        points = null;
        tangents = null;
        arcLengths = null;
        arcFractions = null;
        tmpPoint = null;
        tangentVec = null;
        sideVec = null;
        upVec = null;
        prevPoint = null;
    }
    
    /**
     * Old coordinates stay until addPoint overwrites them, and length and the tables stay stale
     * until recompute.
     */
    public final void clear() {
        count = 0;
    }

    public final void recompute() {
        computeTangents();
        computeArcLengths();
    }
    
    public final float getCoord(final int index, final int axis) {
        // An index at or past count, or an axis above 2, yields 0.
        if (index < count && axis < 3) {
            return points[index * 3 + axis];
        }
        return 0.0f;
    }
    
    public final float[] getPoint(final int index, final float[] array) {
        if (index < count) {
            array[0] = points[index * 3];
            array[1] = points[index * 3 + 1];
            array[2] = points[index * 3 + 2];
        }
        return array;
    }
    
    /**
     * Swaps the tangent's x and z and normalises them in the ground plane: tangent (3, y, 4) gives
     * (0.8, 0, 0.6). The end points have zero tangents and return (0, 0, 0), and an index at or
     * past count leaves the array untouched.
     */
    public final float[] getHorizontalDir(final int index, final float[] array) {
        if (index < count) {
            array[0] = tangents[index * 3 + 2];
            array[1] = 0.0F;
            array[2] = tangents[index * 3];
            final float norm;
            if ((norm = (float)Math.sqrt(array[0] * array[0] + array[2] * array[2])) != 0.0f) {
                array[0] /= norm;
                array[2] /= norm;
            }
        }
        return array;
    }
    
    public final void addPoint(final float x, final float y, final float z) {
        points[count * 3] = x;
        points[count * 3 + 1] = y;
        points[count * 3 + 2] = z;
        ++count;
    }
    
    public final float getLength() {
        if (count <= 1) {
            return 0.0f;
        }
        return length;
    }
    
    // Builds an orthonormal frame (side, up, tangent) at the given fraction along the path
    public final AffineTrans getTransform(final float fraction, final AffineTrans affineTrans) {
        if (count < 2) {
            return affineTrans;
        }
        tmpPoint = evaluate(fraction);
        tangentVec[0] = tmpPoint[3];
        tangentVec[1] = tmpPoint[4];
        tangentVec[2] = tmpPoint[5];
        upVec[0] = 0.0f;
        upVec[1] = 1.0f;
        upVec[2] = 0.0f;
        // Side is up cross tangent, then up is rebuilt as tangent cross side: tangent (0, 0, 1)
        // gives side (1, 0, 0) and up (0, 1, 0). A vertical or zero derivative makes side zero and
        // the divisions give NaN. This happens at fraction 0, where the first tangent is zero.
        sideVec[0] = upVec[1] * tangentVec[2] - upVec[2] * tangentVec[1];
        sideVec[1] = upVec[2] * tangentVec[0] - upVec[0] * tangentVec[2];
        sideVec[2] = upVec[0] * tangentVec[1] - upVec[1] * tangentVec[0];
        upVec[0] = tangentVec[1] * sideVec[2] - tangentVec[2] * sideVec[1];
        upVec[1] = tangentVec[2] * sideVec[0] - tangentVec[0] * sideVec[2];
        upVec[2] = tangentVec[0] * sideVec[1] - tangentVec[1] * sideVec[0];
        float norm;
        norm = (float)Math.sqrt(sideVec[0] * sideVec[0] + sideVec[1] * sideVec[1] + sideVec[2] * sideVec[2]);
        sideVec[0] /= norm;
        sideVec[1] /= norm;
        sideVec[2] /= norm;
        norm = (float)Math.sqrt(tangentVec[0] * tangentVec[0] + tangentVec[1] * tangentVec[1] + tangentVec[2] * tangentVec[2]);
        tangentVec[0] /= norm;
        tangentVec[1] /= norm;
        tangentVec[2] /= norm;
        norm = (float)Math.sqrt(upVec[0] * upVec[0] + upVec[1] * upVec[1] + upVec[2] * upVec[2]);
        upVec[0] /= norm;
        upVec[1] /= norm;
        upVec[2] /= norm;
        // The columns hold side, up and tangent, scaled so that 4096 is one; the translation is
        // the position truncated to int.
        affineTrans.m00 = (int)(sideVec[0] * 4096.0f);
        affineTrans.m10 = (int)(sideVec[1] * 4096.0f);
        affineTrans.m20 = (int)(sideVec[2] * 4096.0f);
        affineTrans.m01 = (int)(upVec[0] * 4096.0f);
        affineTrans.m11 = (int)(upVec[1] * 4096.0f);
        affineTrans.m21 = (int)(upVec[2] * 4096.0f);
        affineTrans.m02 = (int)(tangentVec[0] * 4096.0f);
        affineTrans.m12 = (int)(tangentVec[1] * 4096.0f);
        affineTrans.m22 = (int)(tangentVec[2] * 4096.0f);
        affineTrans.m03 = (int)tmpPoint[0];
        affineTrans.m13 = (int)tmpPoint[1];
        affineTrans.m23 = (int)tmpPoint[2];
        return affineTrans;
    }
    
    public final float[] evaluate(final float fraction) {
        if (count < 2) {
            return tmpPoint;
        }
        if (count == 2) {
            // With two points, the fraction is used directly as t on the single segment.
            return evalSegment(fraction, 0);
        }
        // Finds the first segment whose cumulative fraction reaches the request and rescales into
        // it: fractions (0.25, 1.0) with 0.5 give segment 1 and local (0.5 - 0.25) / 0.75, about
        // 0.33. Local t follows the curve parameter, not exact distance, and a fraction past the
        // last entry returns the previous result.
        for (int i = 0; i < count - 1; ++i) {
            if (arcFractions[i] >= fraction) {
                float local;
                if (i == 0) {
                    local = fraction / arcFractions[0];
                }
                else {
                    local = (fraction - arcFractions[i - 1]) / (arcFractions[i] - arcFractions[i - 1]);
                }
                return evalSegment(local, i);
            }
        }
        return tmpPoint;
    }
    
    // Cubic Hermite interpolation: position in [0..2], derivative in [3..5]
    public final float[] evalSegment(final float t, final int segment) {
        final float t2 = t * t;
        final float t3 = t2 * t;
        final float h00 = 2.0f * t3 - 3.0f * t2 + 1.0f;
        final float h10 = t3 - 2.0f * t2 + t;
        final float h01 = -2.0f * t3 + 3.0f * t2;
        final float h11 = t3 - t2;
        tmpPoint[0] = h00 * points[segment * 3] + h10 * tangents[segment * 3] + h01 * points[(segment + 1) * 3] + h11 * tangents[(segment + 1) * 3];
        tmpPoint[1] = h00 * points[segment * 3 + 1] + h10 * tangents[segment * 3 + 1] + h01 * points[(segment + 1) * 3 + 1] + h11 * tangents[(segment + 1) * 3 + 1];
        tmpPoint[2] = h00 * points[segment * 3 + 2] + h10 * tangents[segment * 3 + 2] + h01 * points[(segment + 1) * 3 + 2] + h11 * tangents[(segment + 1) * 3 + 2];
        final float d00 = 6.0f * t2 - 6.0f * t;
        final float d10 = 3.0f * t2 - 4.0f * t + 1.0f;
        final float d01 = -6.0f * t2 + 6.0f * t;
        final float d11 = 3.0f * t2 - 2.0f * t;
        tmpPoint[3] = d00 * points[segment * 3] + d10 * tangents[segment * 3] + d01 * points[(segment + 1) * 3] + d11 * tangents[(segment + 1) * 3];
        tmpPoint[4] = d00 * points[segment * 3 + 1] + d10 * tangents[segment * 3 + 1] + d01 * points[(segment + 1) * 3 + 1] + d11 * tangents[(segment + 1) * 3 + 1];
        tmpPoint[5] = d00 * points[segment * 3 + 2] + d10 * tangents[segment * 3 + 2] + d01 * points[(segment + 1) * 3 + 2] + d11 * tangents[(segment + 1) * 3 + 2];
        return tmpPoint;
    }
    
    // Approximates each segment's length by doubling the sample count until it converges
    public final void computeArcLengths() {
        if (count <= 1) {
            length = 0.0f;
            return;
        }
        length = 0.0f;
        for (int i = 0; i < count - 1; ++i) {
            int samples = 1;
            float change = 1.0f;
            float previousLength = 0.0f;
            // The first pass compares against 0, so a second pass always runs unless the sum is 0.
            // Between duplicate points the sum is 0, change is 0/0 = NaN, and because NaN > 0.001
            // is false the loop stops.
            while (change > 0.001) {
                final float step = 1.0f / samples;
                prevPoint[0] = points[i * 3];
                prevPoint[1] = points[i * 3 + 1];
                prevPoint[2] = points[i * 3 + 2];
                arcLengths[i] = 0.0f;
                for (int j = 1; j <= samples; ++j) {
                    tmpPoint = evalSegment(j * step, i);
                    arcLengths[i] = (float)(arcLengths[i] + Math.sqrt((tmpPoint[0] - prevPoint[0]) * (tmpPoint[0] - prevPoint[0]) + (tmpPoint[1] - prevPoint[1]) * (tmpPoint[1] - prevPoint[1]) + (tmpPoint[2] - prevPoint[2]) * (tmpPoint[2] - prevPoint[2])));
                    prevPoint[0] = tmpPoint[0];
                    prevPoint[1] = tmpPoint[1];
                    prevPoint[2] = tmpPoint[2];
                }
                // This is the relative change, and doubling stops once it falls to 0.1% or less.
                change = (arcLengths[i] - previousLength) / arcLengths[i];
                previousLength = arcLengths[i];
                samples *= 2;
            }
            length += arcLengths[i];
        }
        // Segment lengths 10 and 30 give fractions 0.25 and 1.0.
        for (int k = 0; k < count - 1; ++k) {
            if (k == 0) {
                arcFractions[k] = arcLengths[k] / length;
            }
            else {
                arcFractions[k] = arcFractions[k - 1] + arcLengths[k] / length;
            }
        }
    }
    
    /**
     * The end tangents are zero, and each interior one is half the difference of its neighbours: x
     * values 0, 10, 40 give 20 at the middle point. With two points both tangents are zero, so the
     * segment is straight and eases in and out.
     */
    public final void computeTangents() {
        if (count > 1) {
            tangents[0] = 0.0f;
            tangents[1] = 0.0f;
            tangents[2] = 0.0f;
            tangents[(count - 1) * 3] = 0.0f;
            tangents[(count - 1) * 3 + 1] = 0.0f;
            tangents[(count - 1) * 3 + 2] = 0.0f;
            for (int i = 1; i < count - 1; ++i) {
                tangents[i * 3] = 0.5f * (points[(i + 1) * 3] - points[(i - 1) * 3]);
                tangents[i * 3 + 1] = 0.5f * (points[(i + 1) * 3 + 1] - points[(i - 1) * 3 + 1]);
                tangents[i * 3 + 2] = 0.5f * (points[(i + 1) * 3 + 2] - points[(i - 1) * 3 + 2]);
            }
        }
    }
}
