import static org.junit.Assert.*;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The link of two phones, each on its own device of BlueCove's emulated radio. */
public class BluetoothTest {
    @BeforeClass
    public static void radio() {
        EmulatorTestsHelper.startInProcessServer();
    }

    @AfterClass
    public static void off() {
        EmulatorTestsHelper.stopInProcessServer();
    }

    /** Makes the link on a new device, whose stack the link's own thread then uses. */
    private static BluetoothService onNewDevice(final boolean host, final byte level) throws Exception {
        final BluetoothService[] link = new BluetoothService[1];
        EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
            public void run() {
                try {
                    BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                link[0] = host ? (BluetoothService) new BluetoothServer(new byte[] {level}) : new BluetoothLink(null);
                Phone.sleep(60000);
            }
        });
        while (link[0] == null) {
            Phone.sleep(20);
        }
        return link[0];
    }

    @Test
    public void hostAndClientExchangeTheTrackAndPosesUntilTheLinkIsLost() throws Exception {
        final BluetoothService host = onNewDevice(true, (byte) 7);
        Phone.sleep(1000);
        final BluetoothService client = onNewDevice(false, (byte) 0);
        Phone.waitFor("the track", new Phone.Check() {
            public boolean ok() {
                return client.getPayload() != null;
            }
        });
        assertEquals(7, client.getPayload()[0]);
        assertTrue(host.active && client.active);
        PoseData pose = new PoseData();
        pose.values[9] = 1234;
        pose.flag = true;
        pose.counter = 42;
        client.secondBlock = pose.save();
        pose.values[9] = -5;
        pose.flag = false;
        host.secondBlock = pose.save();
        Phone.waitFor("the poses", new Phone.Check() {
            public boolean ok() {
                return host.getFirstBlock() != null && client.getFirstBlock() != null;
            }
        });
        Phone.sleep(200);
        PoseData received = new PoseData();
        received.load(host.getFirstBlock());
        assertTrue(received.valid);
        assertEquals(1234, received.values[9], 0);
        assertTrue(received.flag);
        assertEquals(42, received.counter);
        received.load(client.getFirstBlock());
        assertEquals(-5, received.values[9], 0);
        // one side closes: the other sees the link lost
        client.ready = true;
        Phone.waitFor("the lost link", new Phone.Check() {
            public boolean ok() {
                return !host.active && !client.active;
            }
        });
    }
}
