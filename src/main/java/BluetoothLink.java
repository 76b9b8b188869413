import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;

/**
 * L2CAP link worker; with a null address it finds and connects to the service, otherwise it opens
 * a server endpoint and then connects.
 */
public final class BluetoothLink extends BluetoothService implements Runnable {
    public DiscoveryAgent discoveryAgent;
    public L2CAPConnection connection;
    public String address;
    public int mtu;

    public BluetoothLink(String address) {
        this.address = address;
        discoveryAgent = null;
        connection = null;
        mtu = 0;
        // The constructor starts a thread, so the link works in the background from construction
        // on.
        Thread clientHandler = new Thread(this);
        clientHandler.start();
    }

    public final void run() {
        if (address == null) {
            try {
                LocalDevice localDevice = LocalDevice.getLocalDevice();
                localDevice.setDiscoverable(10390323);
                discoveryAgent = localDevice.getDiscoveryAgent();
            } catch (Exception error) {
                error.printStackTrace();
            }
            if (discoveryAgent == null)
                return;
            try {
                // When no service is found, connection stays null and getTransmitMTU throws, which
                // ends the thread here.
                address = discoveryAgent.selectService(BluetoothService.serviceUuid, 0, false);
                BluetoothService.verbose = true;
                if (address != null)
                    connection = (L2CAPConnection) Connector.open(address);
                BluetoothService.verbose = false;
                mtu = connection.getTransmitMTU();
                // Buffers match the transmit MTU, so one packet fills a buffer.
                firstBlock = new byte[mtu];
                payload = new byte[mtu];
            } catch (Exception error) {
                error.printStackTrace();
                return;
            }
        } else {
            try {
                String url = "btl2cap://" + address + ":1;name=" + "BurningTires" + ";ReceiveMTU=512;" + "TransmitMTU=512";
                System.out.println("BT-Client 2: " + url);
                L2CAPConnectionNotifier notifier = (L2CAPConnectionNotifier) Connector.open(url);
                LocalDevice localDevice = LocalDevice.getLocalDevice();
                localDevice.getRecord(notifier);
                connection = (L2CAPConnection) Connector.open(address, 1, false);
                mtu = connection.getTransmitMTU();
                firstBlock = new byte[mtu];
                payload = new byte[mtu];
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        // A failed first receive sets ready, which skips the exchange loop and closes the link.
        try {
            connection.receive(payload);
            payloadValid = true;
            active = true;
        } catch (Exception error) {
            ready = true;
        }
        // Busy loop: while active and data is queued it sends secondBlock and waits for a reply in
        // firstBlock; any exception ends it.
        while (!ready) {
            if (active) try {
                if (secondBlock != null) {
                    connection.send(secondBlock);
                    connection.receive(firstBlock);
                    firstValid = true;
                }
            } catch (Exception error) {
                ready = true;
            }
        }
        if (connection != null)
            try {
                connection.close();
            } catch (Exception error) {
                error.printStackTrace();
            }
        active = false;
    }
}
