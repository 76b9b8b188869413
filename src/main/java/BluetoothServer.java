import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;

/**
 * The hosting side of the link: it offers the L2CAP service under BluetoothService.serviceUuid,
 * accepts the peer, sends it the payload, then, the other way round from BluetoothLink, receives
 * the peer's block into firstBlock and answers with secondBlock for as long as the link holds.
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
            firstBlock = new byte[connection.getReceiveMTU()];
            connection.send(payload);
            active = true;
        } catch (Exception error) {
            error.printStackTrace();
            ready = true;
        }
        while (!ready) {
            try {
                if (secondBlock != null) {
                    connection.receive(firstBlock);
                    firstValid = true;
                    connection.send(secondBlock);
                } else {
                    Thread.sleep(10L);
                }
            } catch (Exception error) {
                ready = true;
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
        active = false;
    }
}
