/*
 * Holds twelve float values, a finished flag and a progress counter, and converts them to a byte
 * array and back with Data streams. save writes the same order that load reads, and valid tells
 * whether the last load read every field.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class PoseData {

    public float[] values = new float[12];
    public boolean finished = false;
    public int progress;
    public boolean valid = false;

    public PoseData() {
        progress = 0;
    }

    public final void load(byte[] bytes) {
        if (bytes == null) {
            valid = false;
            return;
        }
        try {
            // Set before reading, so only null input or an exception leaves it false; a short
            // array stops the reads with an exception, and values already read keep their new
            // contents.
            valid = true;
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(bais);

            for (int i = 0; i < values.length; i++) {
                values[i] = Float.intBitsToFloat(dis.readInt());
            }
            finished = dis.readBoolean();
            progress = dis.readInt();

            dis.close();
            bais.close();
        } catch (Exception e) {
            valid = false;
        }
    }

    /**
     * Layout: 12 floats as raw int bits, one boolean and the progress, matching the read order in
     * load; 53 bytes in all.
     */
    public final byte[] save() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            for (int i = 0; i < values.length; i++) {
                dos.writeInt(Float.floatToIntBits(values[i]));
            }
            dos.writeBoolean(finished);
            dos.writeInt(progress);

            byte[] bytes = baos.toByteArray();
            dos.close();
            baos.close();
            return bytes;
        } catch (Exception e) {
            // Callers get null instead of an exception when writing fails.
            return null;
        }
    }
}
