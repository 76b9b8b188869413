/*
 * Walks the game's main menu on the headless device, which is started once before all tests,
 * pressing keys through Phone and waiting for each page. Tests run in name order, step1 to step5,
 * and share the running game, so each must end back on page 0 for the next one to start there.
 * Buttons are reached by counting presses down from a page's first button, and pages are checked
 * by their index. The tests check what the choices change in the game's statics: option flags,
 * language strings, screen orientation and keys, and the record saved on quitting.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The main menu, from the game's start. Each test begins and ends on the first
 * page, whose buttons are quit, about, info, options, Bluetooth, bonus cups and championship.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @BeforeClass
    public static void start() {
        Phone.toMainMenu();
    }

    /**
     * Reads a text panel's private lines by reflection.
     */
    private static String[] text(TextPanel panel) {
        return (String[]) Phone.get(panel, "lines");
    }

    @Test
    public void step1MainMenuOverTheFlyby() {
        assertEquals("Dust Bowl", Level.levelName);
        int x = Camera.carRig.getX(), z = Camera.carRig.getZ();
        // The flyby behind the menu must move the car within one and a half seconds.
        Phone.sleep(1500);
        assertTrue(x != Camera.carRig.getX() || z != Camera.carRig.getZ());
        // Down, up, down leaves the cursor one button down, on about, which opens page 6.
        Phone.tap(Phone.DOWN);
        Phone.tap(Phone.UP);
        Phone.tap(Phone.DOWN);
        Phone.choose(0, 6);
        Phone.press(Phone.BACK, 60, 400);
        assertEquals(0, Phone.page());
    }

    @Test
    public void step2OptionToggles() {
        // Options opens page 1. Each choose(1, 1) moves one button further down, so the three
        // calls toggle effects, vibration and music in turn.
        Phone.choose(3, 1);
        int effects = Game.effects;
        boolean vibration = Game.vibrateOn;
        boolean music = Game.musicOn;
        Phone.choose(1, 1);
        // Effects go from 2 to 1, and from any other value to 2.
        assertEquals(effects == 2 ? 1 : 2, Game.effects);
        Phone.choose(1, 1);
        assertEquals(!vibration, Game.vibrateOn);
        assertEquals(!vibration, VehicleController.vibrateOn);
        Phone.choose(1, 1);
        assertEquals(!music, Game.musicOn);
        // the language page, its buttons Español, Italiano, Français, Deutsch, English
        Phone.tap(Phone.UP);
        Phone.tap(Phone.UP);
        Phone.tap(Phone.UP);
        Phone.choose(0, 8);
        // Italiano, the second choice, sets language 3 and makes string 3 Italian. English, the
        // fifth, puts it back.
        Phone.choose(1, 1);
        assertEquals(3, Game.language);
        assertEquals("Opzioni", Game.stringTable.getText(3));
        Phone.choose(0, 8);
        Phone.choose(4, 1);
        assertEquals("Options", Game.stringTable.getText(3));
        Phone.press(Phone.BACK, 60, 400);
        assertEquals(0, Phone.page());
    }

    @Test
    public void step3Orientation() {
        Phone.choose(3, 1);
        // Four downs reach orientation, which opens page 10.
        Phone.choose(4, 10);
        // turned right, turned left, upright
        Phone.choose(1, 10);
        assertEquals(1, Game.screenMode);
        assertEquals(1, SharedState.screenMode);
        assertEquals(1, OrientedInput.screenMode);
        // the up key of the turned screen is the phone's right key
        assertEquals(Phone.RIGHT, Game.keyUp);
        // In mode 1 the right key acts as up, moving from the second choice to the first, so mode
        // 2 is chosen.
        Phone.tap(Phone.RIGHT);
        Phone.choose(0, 10);
        assertEquals(2, Game.screenMode);
        assertEquals(Phone.LEFT, Game.keyUp);
        Phone.press(Phone.BACK, 60, 400);
        assertEquals(2, HudController.orientation);
        // down is now the phone's right key
        for (int i = 0; i < 4; i++) {
            Phone.tap(Phone.RIGHT);
        }
        Phone.choose(0, 10);
        Phone.tap(Phone.RIGHT);
        Phone.tap(Phone.RIGHT);
        Phone.choose(0, 10);
        assertEquals(0, Game.screenMode);
        assertEquals(Phone.UP, Game.keyUp);
        Phone.press(Phone.BACK, 60, 400);
        Phone.press(Phone.BACK, 60, 400);
        assertEquals(0, Phone.page());
    }

    @Test
    public void step4InfoPages() {
        Phone.choose(1, 6);
        String[] lines = text((TextPanel) ((Callback) ((java.util.Vector) Phone.get(Phone.menu(), "pages")).elementAt(6)).owner);
        assertEquals("v.1.0.0", lines[lines.length - 1]);
        Phone.press(Phone.BACK, 60, 400);
        Phone.choose(2, 2);
        Phone.choose(1, 3);
        TextPanel help = (TextPanel) ((Callback) ((java.util.Vector) Phone.get(Phone.menu(), "pages")).elementAt(3)).owner;
        assertTrue(text(help).length > 1);
        Phone.press(Phone.BACK, 60, 400);
        assertEquals(2, Phone.page());
        Phone.choose(0, 4);
        Phone.press(Phone.BACK, 60, 400);
        Phone.press(Phone.BACK, 60, 400);
        assertEquals(0, Phone.page());
    }

    @Test
    public void step5QuitAndTheExitPage() throws Exception {
        // Quit opens page 17. Its second button returns to page 0 and its first opens page 7.
        Phone.choose(0, 17);
        Phone.choose(1, 0);
        Phone.choose(0, 17);
        Phone.choose(0, 7);
        // Standard output is caught while select is held and restored in finally, so the exit
        // page's printed text can be searched and later output still reaches the console if the
        // press throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Phone.press(Phone.SELECT, 60, 800);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("http://wap.publisher.example/redirect/"));
        // Quitting must have written record 1 of the game's record store.
        assertNotNull(RecordStore.openRecordStore("burningtires", false).getRecord(1));
    }
}
