import static org.junit.Assert.*;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The Bluetooth race from the game's start: the phone hosts a race and then joins one, the
 * other phone a link of the game's own on a second device of BlueCove's emulated radio.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BluetoothRaceTest {
    private static Object phone;

    @BeforeClass
    public static void start() throws Exception {
        EmulatorTestsHelper.startInProcessServer();
        // the phone's threads take the first device
        Thread first = EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
            public void run() {
                try {
                    phone = BlueCoveImpl.getThreadBluetoothStackID();
                    BlueCoveImpl.setDefaultThreadBluetoothStackID(phone);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        first.join();
        Phone.toMainMenu();
    }

    /** The other phone's side of the link, on a device of its own. */
    private static BluetoothService peer(final boolean host) throws Exception {
        final BluetoothService[] link = new BluetoothService[1];
        EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
            public void run() {
                try {
                    BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
                    link[0] = host ? (BluetoothService) new BluetoothServer(new byte[] {4}) : new BluetoothLink(null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }).join();
        // once the link has opened its connection on its device, the phone's threads take theirs
        Phone.waitFor("the other device", new Phone.Check() {
            public boolean ok() {
                return host ? ((BluetoothServer) link[0]).notifier != null : link[0].connected;
            }
        });
        BlueCoveImpl.setDefaultThreadBluetoothStackID(phone);
        return link[0];
    }

    private static void toRace(int classDowns) {
        Phone.choose(classDowns, 11);
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        Phone.waitForScene(4);
        Phone.sleep(1200);
        Phone.press(Phone.SELECT, 60, 0);
        chooseCarFor(5);
    }

    /** In the car choice: the first car, the throttle with a key, then the race. */
    private static void chooseCarFor(int race) {
        Phone.waitForScene(3);
        Phone.sleep(1200);
        Phone.press(Phone.SELECT, 60, 1100);
        Phone.press(Phone.UP, 60, 1100);
        Phone.press(Phone.FIRE, 60, 0);
        Phone.waitForScene(race);
    }

    @Test
    public void hostsARaceThePeerWinsThenTheLinkIsLost() throws Exception {
        // Bluetooth, then host a race, then the class
        Phone.choose(4, 9);
        toRace(0);
        final RaceScreen race = (RaceScreen) Game.scenes[5];
        Phone.waitFor("the race offered", new Phone.Check() {
            public boolean ok() {
                return race.link != null && ((BluetoothServer) race.link).notifier != null;
            }
        });
        final BluetoothService other = peer(false);
        Phone.waitFor("the track sent", new Phone.Check() {
            public boolean ok() {
                return other.getPayload() != null;
            }
        });
        assertEquals(0, other.getPayload()[0]);
        PoseData pose = new PoseData();
        pose.values[0] = pose.values[4] = pose.values[8] = 1;
        pose.values[9] = 500;
        pose.progress = 30;
        other.outgoing = pose.save();
        Phone.waitFor("the peer's car", new Phone.Check() {
            public boolean ok() {
                return race.peerProgress == 30 && Camera.ghostNode.getX() == 500;
            }
        });
        // the peer finishes first
        pose.finished = true;
        other.outgoing = pose.save();
        Phone.waitFor("the result", new Phone.Check() {
            public boolean ok() {
                return race.raceResult == 0;
            }
        });
        other.stopped = true;
        Phone.waitForScene(1);
        assertEquals(Game.stringTable.getText(70), Game.message);
        Phone.tap(Phone.FIRE);
        Phone.waitForScene(2);
    }

    @Test
    public void joinsFindsTheHostWinsAndKeepsItAsABuddy() throws Exception {
        final BluetoothService other = peer(true);
        PoseData pose = new PoseData();
        pose.values[0] = pose.values[4] = pose.values[8] = 1;
        other.outgoing = pose.save();
        // the menu is back on the Bluetooth page; join: the buddy list, empty but for the search
        Phone.waitFor("the Bluetooth page", new Phone.Check() {
            public boolean ok() {
                return Phone.page() == 9;
            }
        });
        Phone.sleep(400);
        Phone.choose(1, 15);
        // the list keeps the peer of the last race, which found this phone; a new search is last
        Game.removeBuddy(0);
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.FIRE);
        chooseCarFor(5);
        final RaceScreen race = (RaceScreen) Game.scenes[5];
        Phone.waitFor("the host's track", new Phone.Check() {
            public boolean ok() {
                return Game.currentLevel == 4 && Level.track != null && Level.track.count > 0;
            }
        });
        String[] buddies = Game.loadBuddies();
        assertEquals(2, buddies.length);
        assertEquals(((BluetoothLink) race.link).address, buddies[1]);
        Phone.sleep(5000);
        Phone.slowFrame(race, "frameTime");
        assertTrue((Long) Phone.get(race, "accumulator") < 50);
        Phone.drive(150000, new Phone.Check() {
            public boolean ok() {
                return race.raceResult != -1;
            }
        });
        // this phone finished first
        assertEquals(1, race.raceResult);
        Phone.press(Phone.BACK, 60, 0);
        Phone.waitForScene(1);
        Phone.tap(Phone.FIRE);
        Phone.waitForScene(2);
        Phone.waitFor("the Bluetooth page", new Phone.Check() {
            public boolean ok() {
                return Phone.page() == 9;
            }
        });
        Phone.sleep(400);
        // the buddy, renamed through the text form, then deleted
        Phone.choose(1, 15);
        Phone.choose(0, 16);
        assertEquals(buddies[1], Game.linkAddress);
        Phone.tap(Phone.FIRE);
        final ResultForm form = (ResultForm) Phone.get(Game.scenes[2], "renameForm");
        Phone.waitFor("the text form", new Phone.Check() {
            public boolean ok() {
                return form.active == 1;
            }
        });
        ((javax.microedition.lcdui.TextField) Phone.get(form, "input")).setString("Rival");
        form.commandAction((javax.microedition.lcdui.Command) Phone.get(form, "okCommand"), form);
        Phone.waitFor("the new name", new Phone.Check() {
            public boolean ok() {
                String[] list = Game.loadBuddies();
                return list != null && "Rival".equals(list[0]);
            }
        });
        Phone.choose(1, 15);
        assertEquals(0, Game.loadBuddies().length);
    }
}
