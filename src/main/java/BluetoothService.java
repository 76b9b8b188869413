import javax.bluetooth.UUID;

public abstract class BluetoothService {
    public static final UUID serviceUuid = new UUID("102030405060708090A0B0C0D0E0F011", false);
    public volatile boolean stopped = false;
    public volatile boolean connected = false;
    public byte[] received = null;
    public volatile byte[] outgoing = null;
    public byte[] payload = null;
    public boolean receivedValid = false;
    public boolean payloadValid = false;
    public static boolean verbose = false;

    /**
     * The block is returned only after receivedValid is set; until then callers get null rather than
     * a partly filled array.
     */
    public final byte[] getReceived() {
        return this.receivedValid ? this.received : null;
    }

    /**
     * Same gate as getReceived: payload stays hidden until payloadValid is true.
     */
    public final byte[] getPayload() {
        return this.payloadValid ? this.payload : null;
    }
}
