import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;

/**
 * The hosting side of the link: it offers the L2CAP service under BluetoothService.serviceUuid,
 * accepts the peer, sends it the payload, then, the other way round from BluetoothLink, receives
 * the peer's block into received and answers with outgoing for as long as the link holds.
 */
public final class BluetoothServer extends BluetoothService implements Runnable {
    public L2CAPConnectionNotifier notifier;
    public L2CAPConnection connection;

    public BluetoothServer(byte[] payload) {
        this.payload = payload;
        payloadValid = true;
        new Thread(this).start();
    }

    public final void run() {
        try {
            LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
            notifier = (L2CAPConnectionNotifier) Connector.open("btl2cap://localhost:" + serviceUuid + ";name=Racer3D;ReceiveMTU=512;TransmitMTU=512");
            connection = notifier.acceptAndOpen();
            received = new byte[connection.getReceiveMTU()];
            connection.send(payload);
            connected = true;
        } catch (Exception error) {
            error.printStackTrace();
            stopped = true;
        }
        while (!stopped) {
            try {
                if (outgoing != null) {
                    connection.receive(received);
                    receivedValid = true;
                    connection.send(outgoing);
                } else {
                    Thread.sleep(10L);
                }
            } catch (Exception error) {
                stopped = true;
            }
        }
        try {
            if (connection != null) {
                connection.close();
            }
            if (notifier != null) {
                notifier.close();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        connected = false;
    }
}
