/*
 * Game holds the program's shared static state: settings, graphics handles, key bits, race
 * results and the routines that use them. Settings persist as one record in the "burningtires"
 * record store, and buddies persist as a count-prefixed list of name/key pairs in "BTBuddies".
 * Every persistence method reopens its store into the shared recordStore field and closes it
 * again on success. The screen mode set by setScreenMode decides how drawBackground and
 * drawMessage rotate the splash image, and it also turns the key bits.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Game {
	/**
	 * The result is cached in bluetoothSupported. The Bluetooth API class must be loadable, and an
	 * application property "BT" equal to "0" switches support off anyway.
	 */
	public static final boolean isBluetoothSupported() {
		try {
			Class.forName("javax.bluetooth.LocalDevice");
			bluetoothSupported = true;
		} catch (Throwable e) {
			bluetoothSupported = false;
		}
		// A missing "BT" property makes getAppProperty return null, so compareTo throws and the
		// answer from the class probe stands.
		try {
			String property = midlet.getAppProperty("BT");
			if (property.compareTo("0") == 0)
				bluetoothSupported = false;
		} catch (Exception e) {
		}
		return bluetoothSupported;
	}

	/**
	 * The first open and close only probe for the store. If the store is absent, the second open
	 * throws as well and every field keeps its default.
	 */
	public static final void loadGame() {
		try {
			recordStore = RecordStore.openRecordStore("burningtires", false);
			recordStore.closeRecordStore();
		} catch (RecordStoreException e) {
		}
		try {
			recordStore = RecordStore.openRecordStore("burningtires", false);
			byte data[] = recordStore.getRecord(1);
			// If the record is shorter than expected, an IOException stops the reading. Fields
			// read before it keep their loaded values and the rest keep their defaults.
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
			DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
			// Fields are read in exactly the order saveGame writes them. Any change to either
			// method's order, or to the lengths of bestTimes or trophies, must be matched in
			// the other, or stored records are misread.
			buddyName = datainputstream.readUTF();
			playerId = datainputstream.readUTF();
			musicOn = datainputstream.readBoolean();
			sfxOn = datainputstream.readBoolean();
			vibrateOn = datainputstream.readBoolean();
			for (int i = 0; i < bestTimes.length; i++)
				bestTimes[i] = datainputstream.readLong();

			difficulty = datainputstream.readShort();
			unlocked = datainputstream.readShort();
			language = datainputstream.readInt();
			carIndex = datainputstream.readInt();
			screenMode = datainputstream.readShort();
			// The mode is applied as soon as it is read, so the canvas, input, anchor and
			// key bits follow the restored orientation.
			setScreenMode(screenMode);
			effects = datainputstream.readInt();
			languageChosen = datainputstream.readBoolean();
			for (int j = 0; j < trophies.length; j++)
				trophies[j] = datainputstream.readShort();

			datainputstream.close();
			bytearrayinputstream.close();
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (RecordStoreException e) {
		} catch (IOException e) {
		} finally {
			closeRecordStore();
		}
	}

	public static final void saveGame() {
		try {
			// Passing true creates the store if it does not exist yet.
			recordStore = RecordStore.openRecordStore("burningtires", true);
		} catch (RecordStoreException e) {
			return;
		}
		ByteArrayOutputStream bytearrayoutputstream = null;
		DataOutputStream dataoutputstream = null;
		try {
			bytearrayoutputstream = new ByteArrayOutputStream();
			dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			dataoutputstream.writeUTF(buddyName);
			dataoutputstream.writeUTF(playerId);
			dataoutputstream.writeBoolean(musicOn);
			dataoutputstream.writeBoolean(sfxOn);
			dataoutputstream.writeBoolean(vibrateOn);
			for (int i = 0; i < bestTimes.length; i++)
				dataoutputstream.writeLong(bestTimes[i]);

			dataoutputstream.writeShort(difficulty);
			dataoutputstream.writeShort(unlocked);
			dataoutputstream.writeInt(language);
			dataoutputstream.writeInt(carIndex);
			dataoutputstream.writeShort(screenMode);
			dataoutputstream.writeInt(effects);
			dataoutputstream.writeBoolean(languageChosen);
			for (int j = 0; j < trophies.length; j++)
				dataoutputstream.writeShort(trophies[j]);

			dataoutputstream.close();
			bytearrayoutputstream.close();
			// setRecord fails while record 1 does not exist, so the first save falls through to
			// addRecord. In a new store that record gets ID 1, which later loads and saves expect.
			try {
				recordStore.setRecord(1, bytearrayoutputstream.toByteArray(), 0, bytearrayoutputstream.toByteArray().length);
			} catch (RecordStoreException e) {
				// no record yet: create it
				recordStore.addRecord(bytearrayoutputstream.toByteArray(), 0, bytearrayoutputstream.toByteArray().length);
			}
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (IOException e) {
		} catch (RecordStoreException e) {
		} finally {
			closeRecordStore();
		}
	}

	/** Closes the store left open when a read or write stops part way. */
	private static final void closeRecordStore() {
		if (recordStore != null) {
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException e) {
			}
			recordStore = null;
		}
	}

	/**
	 * Returns a flat array twice the stored count long, with names at even indices and keys at odd
	 * ones; a count of 2 gives name0, key0, name1, key1. Returns null when the store is missing. A
	 * read failure part way returns the array with the unread slots still null.
	 */
	public static final String[] loadBuddies() {
		String buddies[] = null;
		try {
			recordStore = RecordStore.openRecordStore("BTBuddies", false);
		} catch (RecordStoreException e) {
			return null;
		}
		try {
			byte data[] = recordStore.getRecord(1);
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
			DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
			int count = datainputstream.readInt();
			buddies = new String[count * 2];
			int j = 0;
			for (int k = 0; k < count; k++) {
				buddies[j] = datainputstream.readUTF();
				buddies[j + 1] = datainputstream.readUTF();
				j += 2;
			}

			recordStore.closeRecordStore();
			recordStore = null;
		} catch (IOException e) {
		} catch (RecordStoreException e) {
		} finally {
			closeRecordStore();
		}
		return buddies;
	}

	/**
	 * Keeps a buddy reached by a search at the end of the list, unless its key is there already.
	 */
	public static final void addBuddy(String name, String key) {
		String buddies[] = loadBuddies();
		try {
			recordStore = RecordStore.openRecordStore("BTBuddies", true);
			int count = buddies == null ? 0 : buddies.length / 2;
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			dataoutputstream.writeInt(count + 1);
			for (int i = 0; i < count * 2; i++) {
				if (i % 2 == 1 && buddies[i].equals(key)) {
					recordStore.closeRecordStore();
					return;
				}
				dataoutputstream.writeUTF(buddies[i]);
			}
			dataoutputstream.writeUTF(name);
			dataoutputstream.writeUTF(key);
			dataoutputstream.close();
			if (recordStore.getNumRecords() == 0)
				recordStore.addRecord(bytearrayoutputstream.toByteArray(), 0, bytearrayoutputstream.size());
			else
				recordStore.setRecord(1, bytearrayoutputstream.toByteArray(), 0, bytearrayoutputstream.size());
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (IOException e) {
		} catch (RecordStoreException e) {
		} finally {
			closeRecordStore();
		}
	}

	/**
	 * Entries are matched by key, the second string of each pair, and every entry with that key
	 * gets newName. The count and the order are copied unchanged.
	 */
	public static final void renameBuddy(String buddyKey, String newName) {
		recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("BTBuddies", false);
		} catch (RecordStoreException e) {
			return;
		}
		ByteArrayInputStream bytearrayinputstream = null;
		DataInputStream datainputstream = null;
		ByteArrayOutputStream bytearrayoutputstream = null;
		DataOutputStream dataoutputstream = null;
		try {
			byte data[] = recordStore.getRecord(1);
			bytearrayinputstream = new ByteArrayInputStream(data);
			datainputstream = new DataInputStream(bytearrayinputstream);
			int count = datainputstream.readInt();
			bytearrayoutputstream = new ByteArrayOutputStream();
			dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			dataoutputstream.writeInt(count);
			for (int k = 0; k < count; k++) {
				String name = datainputstream.readUTF();
				String key = datainputstream.readUTF();
				if (key.compareTo(buddyKey) == 0)
					dataoutputstream.writeUTF(newName);
				else
					dataoutputstream.writeUTF(name);
				dataoutputstream.writeUTF(key);
			}

			datainputstream.close();
			bytearrayinputstream.close();
			dataoutputstream.close();
			bytearrayoutputstream.close();
			// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
			// rewritten list.
			recordStore.setRecord(1, bytearrayoutputstream.toByteArray(), 0, bytearrayoutputstream.toByteArray().length);
			recordStore.closeRecordStore();
			recordStore = null;
			return;
		} catch (IOException e) {
		} catch (RecordStoreException e) {
		} finally {
			closeRecordStore();
		}
	}

	/**
	 * i counts pairs, not slots of the loadBuddies array, so the entry at loadBuddies index 2*i is
	 * dropped, and an i outside 0..count-1 rewrites the list unchanged. Example: count 3 and i 1
	 * keeps entries 0 and 2 and stores count 2.
	 */
	public static final void removeBuddy(int i) {
		try {
			recordStore = RecordStore.openRecordStore("BTBuddies", false);
		} catch (RecordStoreException e) {
			return;
		}
		ByteArrayInputStream bytearrayinputstream = null;
		DataInputStream datainputstream = null;
		ByteArrayOutputStream bytearrayoutputstream = null;
		DataOutputStream dataoutputstream = null;
		try {
			byte data[] = recordStore.getRecord(1);
			bytearrayinputstream = new ByteArrayInputStream(data);
			datainputstream = new DataInputStream(bytearrayinputstream);
			int count = datainputstream.readInt();
			bytearrayoutputstream = new ByteArrayOutputStream();
			dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			// The surviving count is known only after the loop, so the pairs go to a separate
			// buffer and the count is written in front of them afterwards.
			int kept = 0;
			for (int index = 0; index < count; index++) {
				String name = datainputstream.readUTF();
				String key = datainputstream.readUTF();
				if (index != i) {
					dataoutputstream.writeUTF(name);
					dataoutputstream.writeUTF(key);
					kept++;
				}
			}

			dataoutputstream.close();
			bytearrayoutputstream.close();
			// prefix the remaining entries with their new count
			ByteArrayOutputStream recordBytes = new ByteArrayOutputStream();
			DataOutputStream recordOut = new DataOutputStream(recordBytes);
			recordOut.writeInt(kept);
			recordOut.write(bytearrayoutputstream.toByteArray());
			recordOut.close();
			recordBytes.close();
			recordStore.setRecord(1, recordBytes.toByteArray(), 0, recordBytes.toByteArray().length);
			recordStore.closeRecordStore();
			recordStore = null;
			return;
		} catch (IOException e) {
		} catch (RecordStoreException e) {
		} finally {
			closeRecordStore();
		}
	}

	/**
	 * Draws only the splash image, oriented for the current screen mode, then shows it. An unknown
	 * mode just flushes.
	 */
	public static final void drawBackground() {
		switch (screenMode) {
		case 0:
			graphics.drawImage(splashImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
			break;

		case 1:
			// Transforms 5 and 6 turn the image a quarter turn each way, which swaps its width and
			// height. That is why the top-left corner is offset by half the image height across
			// and half its width down.
			graphics.drawRegion(splashImage, 0, 0, splashImage.getWidth(), splashImage.getHeight(), Sprite.TRANS_ROT90, (screenWidth >> 1) - (splashImage.getHeight() >> 1), (screenHeight >> 1) - (splashImage.getWidth() >> 1), 0);
			break;

		case 2:
			graphics.drawRegion(splashImage, 0, 0, splashImage.getWidth(), splashImage.getHeight(), Sprite.TRANS_ROT270, (screenWidth >> 1) - (splashImage.getHeight() >> 1), (screenHeight >> 1) - (splashImage.getWidth() >> 1), 0);
			break;
		}
		// Nothing appears until flushGraphics copies the GameCanvas off-screen buffer to the
		// display.
		canvas.flushGraphics();
	}

	/**
	 * Placement follows the rotation. Mode 0 centres the text horizontally one line down. Mode 1
	 * puts it two line heights from the right edge, centred vertically. Mode 2 puts it one line
	 * height from the left, with y at the middle plus half the string width.
	 */
	public static final void drawMessage(String s) {
		message = s;
		TextConsole.setActive(2);
		switch (screenMode) {
		case 0:
			graphics.drawImage(splashImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
			TextConsole.drawText(s, screenWidth / 2 - font.stringWidth(s) / 2, font.getHeight());
			break;

		case 1:
			graphics.drawRegion(splashImage, 0, 0, splashImage.getWidth(), splashImage.getHeight(), Sprite.TRANS_ROT90, (screenWidth >> 1) - (splashImage.getHeight() >> 1), (screenHeight >> 1) - (splashImage.getWidth() >> 1), 0);
			TextConsole.drawLabel(s, screenWidth - font.getHeight() * 2, screenHeight / 2 - font.stringWidth(s) / 2);
			break;

		case 2:
			graphics.drawRegion(splashImage, 0, 0, splashImage.getWidth(), splashImage.getHeight(), Sprite.TRANS_ROT270, (screenWidth >> 1) - (splashImage.getHeight() >> 1), (screenHeight >> 1) - (splashImage.getWidth() >> 1), 0);
			TextConsole.drawCaption(s, font.getHeight(), screenHeight / 2 + font.stringWidth(s) / 2);
			break;
		}
		canvas.flushGraphics();
	}

	/**
	 * Every holder of the mode is updated together, so rendering, input and Game agree. A value
	 * other than 0, 1 or 2 is still stored but keeps the anchor and key bits from the previous call.
	 */
	public static final void setScreenMode(short screenMode) {
		SharedState.screenMode = screenMode;
		OrientedInput.screenMode = screenMode;
		Game.screenMode = screenMode;
		switch (Game.screenMode) {
		case 0:
			AlignedPainter.setAnchor(61455);
			break;

		case 1:
			AlignedPainter.setAnchor(983280);
			break;

		case 2:
			AlignedPainter.setAnchor(15732480);
			break;
		}
		// Each direction is read from the key that points that way on the turned screen.
		// Mode 1 swaps the number keys 0 and 8, and mode 2 swaps 5 and 2.
		switch (screenMode) {
		default:
			break;

		case 0:
			keyLeft = GameCanvas.LEFT_PRESSED;
			keyUp = GameCanvas.UP_PRESSED;
			keyRight = GameCanvas.RIGHT_PRESSED;
			keyDown = GameCanvas.DOWN_PRESSED;
			keyNum0 = 0x400000;
			keyNum8 = 0x800000;
			keyNum5 = 0x100000;
			keyNum2 = 0x200000;
			break;

		case 1:
			keyLeft = GameCanvas.UP_PRESSED;
			keyUp = GameCanvas.RIGHT_PRESSED;
			keyRight = GameCanvas.DOWN_PRESSED;
			keyDown = GameCanvas.LEFT_PRESSED;
			keyNum0 = 0x800000;
			keyNum8 = 0x400000;
			keyNum5 = 0x100000;
			keyNum2 = 0x200000;
			break;

		case 2:
			keyLeft = GameCanvas.DOWN_PRESSED;
			keyUp = GameCanvas.LEFT_PRESSED;
			keyRight = GameCanvas.UP_PRESSED;
			keyDown = GameCanvas.RIGHT_PRESSED;
			keyNum0 = 0x400000;
			keyNum8 = 0x800000;
			keyNum5 = 0x200000;
			keyNum2 = 0x100000;
			break;
		}
	}

	/**
	 * Reads Level.difficulty, not this class's difficulty field. An unknown level keeps the
	 * previous weights, while the speed and acceleration values are set on every call.
	 */
	public static final void applyDifficulty() {
		switch (Level.difficulty) {
		case 0:
			ClothBody.bottomWeight = 0.25F;
			BoxBody.bottomWeight = 0.25F;
			break;

		case 1:
			ClothBody.bottomWeight = 0.1F;
			BoxBody.bottomWeight = 0.1F;
			break;

		case 2:
			ClothBody.bottomWeight = 0.4F;
			BoxBody.bottomWeight = 0.5F;
			break;
		}
		VehicleController.maxSpeed = 0.3F;
		VehicleController.accel = 0.007F;
	}

	/**
	 * All three cases build the same two particle systems, at x 20 and 136, y 20, z 100, attached
	 * to Camera.carRig; only backgroundColor differs. Any other type leaves the trails and the colour
	 * as they were. Camera.carRig and Level's textures must already exist.
	 */
	public static final void createTrails(int levelType) {
		switch (levelType) {
		default:
			break;

		case 0:
			leftTrail = new ParticleSystem(8, 100, 250, Level.getTextures()[0], trailUv[0], trailUv[1], trailUv[2], trailUv[3], new Vector3D(20, 20, 100), Camera.carRig);
			rightTrail = new ParticleSystem(8, 100, 250, Level.getTextures()[0], trailUv[0], trailUv[1], trailUv[2], trailUv[3], new Vector3D(136, 20, 100), Camera.carRig);
			backgroundColor = 0x967a52;
			break;

		case 1:
			leftTrail = new ParticleSystem(8, 100, 250, Level.getTextures()[0], trailUv[0], trailUv[1], trailUv[2], trailUv[3], new Vector3D(20, 20, 100), Camera.carRig);
			rightTrail = new ParticleSystem(8, 100, 250, Level.getTextures()[0], trailUv[0], trailUv[1], trailUv[2], trailUv[3], new Vector3D(136, 20, 100), Camera.carRig);
			backgroundColor = 0;
			break;

		case 2:
			leftTrail = new ParticleSystem(8, 100, 250, Level.getTextures()[0], trailUv[0], trailUv[1], trailUv[2], trailUv[3], new Vector3D(20, 20, 100), Camera.carRig);
			rightTrail = new ParticleSystem(8, 100, 250, Level.getTextures()[0], trailUv[0], trailUv[1], trailUv[2], trailUv[3], new Vector3D(136, 20, 100), Camera.carRig);
			backgroundColor = 0xd2553;
			break;
		}
	}

	/**
	 * Until createTrails runs again, both trails are null.
	 */
	public static final void clearTrails() {
		leftTrail = null;
		rightTrail = null;
	}

	public Game() {
	}

	public static final String carNames[] = {
		"GREEN LIZARD", "ORANGE BLITZ", "RED REBEL", "BADBUGGY", "RUDE BOY", "AGGRESSOR", "COMMANDO"
	};
	public static String buddyName = "";
	public static String playerId = "";
	public static boolean bluetoothSupported = false;
	public static boolean musicOn = false;
	public static boolean sfxOn = true;
	public static boolean vibrateOn = true;
	/**
	 * Both loops write every element, so the lengths of bestTimes and trophies fix the size and
	 * layout of the settings record.
	 */
	public static long bestTimes[] = new long[12];
	public static short difficulty = 0;
	public static short unlocked = 1;
	public static int language = 1;
	public static int carIndex = 0;
	public static short screenMode = 0;
	public static int effects = 2;
	public static boolean languageChosen = false;
	public static short trophies[] = new short[12];
	public static String loadError = null;
	public static String errorText = null;
	public static int buddyIndex = -1;
	public static int listMargin = 35;
	public static int elapsedTime;
	public static SceneManager director;
	public static StringTable stringTable;
	/**
	 * Every persistence method shares this field, so two of them running at once would use the
	 * same handle.
	 */
	public static RecordStore recordStore = null;
	public static Font font;
	public static Graphics graphics;
	public static Graphics3D graphics3D;
	public static Effect3D effect3D;
	public static int screenWidth;
	public static int screenHeight;
	public static Scene scenes[];
	public static ResourceManager sound;
	public static String message = "";
	public static int backgroundColor;
	public static ParticleSystem leftTrail;
	public static ParticleSystem rightTrail;
	public static Image splashImage;
	public static GameCanvas canvas;
	public static CCMIDlet midlet;
	public static short raceMode = 0;
	public static short cupProgress = 0;
	public static boolean paused = false;
	public static boolean inCup = false;
	public static int titleHeight = 50;
	/**
	 * The first level of the class or cup chosen, and then the level being played.
	 */
	public static int currentLevel;
	/**
	 * Height of the main menu's header, which its lists leave free.
	 */
	public static int logoHeight;
	/**
	 * The address of the buddy chosen to race, null to search for one.
	 */
	public static String linkAddress;
	/**
	 * The key bits that act as left, up, right, down and the number keys 0, 8, 5 and 2 in the
	 * current orientation. These defaults equal mode 0 in setScreenMode.
	 */
	public static int keyLeft = GameCanvas.LEFT_PRESSED;
	public static int keyUp = GameCanvas.UP_PRESSED;
	public static int keyRight = GameCanvas.RIGHT_PRESSED;
	public static int keyDown = GameCanvas.DOWN_PRESSED;
	public static int keyNum0 = 0x400000;
	public static int keyNum8 = 0x800000;
	public static int keyNum5 = 0x100000;
	public static int keyNum2 = 0x200000;
	public static String musicPath = null;
	public static byte placePoints[] = {
		10, 5, 2, 0
	};
	public static byte playerPlaces[] = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0
	};
	public static byte rivalPlaces[] = {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0
	};
	public static byte raceCars[] = {
		0, 0, 0, 0
	};
	/**
	 * Passed as four separate arguments to each trail particle system in createTrails.
	 */
	public static byte trailUv[] = {
		33, 1, 63, 31
	};

}
