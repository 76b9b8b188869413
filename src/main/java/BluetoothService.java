import javax.bluetooth.UUID;

public abstract class BluetoothService {
    public static final UUID serviceUuid = new UUID("102030405060708090A0B0C0D0E0F011", false);
    public volatile boolean ready = false;
    public volatile boolean active = false;
    public byte[] firstBlock = null;
    public volatile byte[] secondBlock = null;
    public byte[] payload = null;
    public boolean firstValid = false;
    public boolean payloadValid = false;
    public static boolean verbose = false;

    /**
     * The block is returned only after firstValid is set; until then callers get null rather than
     * a partly filled array.
     */
    public final byte[] getFirstBlock() {
        return this.firstValid ? this.firstBlock : null;
    }

    /**
     * Same gate as getFirstBlock: payload stays hidden until payloadValid is true.
     */
    public final byte[] getPayload() {
        return this.payloadValid ? this.payload : null;
    }
}
