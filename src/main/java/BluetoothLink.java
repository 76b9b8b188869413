import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.microedition.io.Connector;

/**
 * L2CAP link worker; with a null address it finds the service, connects and keeps the peer in the
 * buddy list, otherwise it connects to the address, a connection URL that a search found.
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
                localDevice.setDiscoverable(DiscoveryAgent.GIAC);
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
                if (address != null) {
                    connection = (L2CAPConnection) Connector.open(address);
                    // the peer found is kept in the buddy list, to be chosen again
                    Game.addBuddy(RemoteDevice.getRemoteDevice(connection).getFriendlyName(false), address);
                }
                BluetoothService.verbose = false;
                mtu = connection.getTransmitMTU();
                // Buffers match the transmit MTU, so one packet fills a buffer.
                received = new byte[mtu];
                payload = new byte[mtu];
            } catch (Exception error) {
                error.printStackTrace();
                return;
            }
        } else {
            try {
                // the address is the connection URL that the search found
                connection = (L2CAPConnection) Connector.open(address);
                mtu = connection.getTransmitMTU();
                received = new byte[mtu];
                payload = new byte[mtu];
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        // A failed first receive sets stopped, which skips the exchange loop and closes the link.
        try {
            connection.receive(payload);
            payloadValid = true;
            connected = true;
        } catch (Exception error) {
            stopped = true;
        }
        // Busy loop: while connected and data is queued it sends outgoing and waits for a reply in
        // received; any exception ends it.
        while (!stopped) {
            if (connected) try {
                if (outgoing != null) {
                    connection.send(outgoing);
                    connection.receive(received);
                    receivedValid = true;
                }
            } catch (Exception error) {
                stopped = true;
            }
        }
        if (connection != null)
            try {
                connection.close();
            } catch (Exception error) {
                error.printStackTrace();
            }
        connected = false;
    }
}
