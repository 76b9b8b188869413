/*
 * Shows the level-selection screen: a car drives slowly along the selected track in 3D, with a
 * heads-up display drawn over it. enter loads the level, car, trails and interface images, and
 * leave drops them; update must run only between the two, because it uses the camera, transform
 * and position that enter creates. Each update measures the frame time, renders the scene, then
 * draws the HUD on top, and finally reads the keys. Left and right switch levels in steps of three
 * and reload everything; fire or the back key hands control to another scene through
 * Game.director. Most state is shared through static fields of Game, Level and Camera.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class LevelScene extends Scene
{
	// level-auswahl: 3d-ansicht der strecke plus hud
	private boolean running;
	/**
	 * Frame timing: deltaTime is the number of milliseconds between the last two update calls.
	 */
	private long lastTime;
	private long prevTime;
	private long deltaTime;
	/**
	 * Input countdown in milliseconds: a key is accepted only once it is below zero, and each
	 * level switch or fire press sets it back to 1000, so repeats are at least a second apart.
	 */
	private long keyTimer;
	/**
	 * Replaced every frame by the level camera nearest to the car.
	 */
	private Camera2 camera;
	private Image scrollImage;
	private Image backImage;
	private Image playImage;
	private Image trackImage;
	private Image lockImage;
	private Image topBar;
	private Image bottomBar;
	/**
	 * Position along the track, from 0 to 1.
	 */
	private float scrollPhase;
	public AffineTrans transform;
	public Vector3D position;
	/**
	 * The car's x and z from the previous frame, used to work out how far it moved.
	 */
	public int lastX;
	public int lastZ;
	private TexturedQuad trackQuad;
	/**
	 * State of the HUD slide animation, 0 to 6.
	 */
	private short fadeState;
	/**
	 * Horizontal slide offset in pixels. It halves toward 0 to slide content in, and doubles from
	 * 1 past the screen width to slide it out.
	 */
	private int textOffset;
	/**
	 * Countdown in milliseconds for the hold states 2, 5 and 6.
	 */
	private int stateTimer;
	private String heading;
	private String hint;
	private String typeName0;
	private String typeName1;
	private String typeName2;
	private String typeNote0;
	private String typeNote1;
	private String typeNote2;
	/**
	 * Milliseconds for which the locked-level warning stays on screen.
	 */
	private long warningTimer;
	private boolean paused = false;

	public final void enter()
	{
		deltaTime = 0L;
		scrollPhase = 0F;
		transform = new AffineTrans();
		transform.setIdentity();
		position = new Vector3D();
		fadeState = 0;
		// The text starts one screen width to the right, so state 0 slides it in.
		textOffset = Game.screenWidth;
		stateTimer = 3000;
		heading = Game.stringTable.getText(29).toUpperCase();
		hint = Game.stringTable.getText(30).toUpperCase();
		typeName0 = Game.stringTable.getText(31).toUpperCase();
		typeName1 = Game.stringTable.getText(32).toUpperCase();
		typeName2 = Game.stringTable.getText(33).toUpperCase();
		typeNote0 = Game.stringTable.getText(34).toUpperCase();
		typeNote1 = Game.stringTable.getText(35).toUpperCase();
		typeNote2 = Game.stringTable.getText(36).toUpperCase();
		// Both stamps are equal, so the first update's delta covers only the time since enter.
		lastTime = prevTime = System.currentTimeMillis();
		// An exception anywhere up to the wheel reset is printed, and enter then carries on with
		// whatever fields were set by that point.
		try {
			camera = new Camera3(Game.screenWidth, Game.screenHeight);
		camera.setPerspective(10, 8192, 576);
		Camera.disposeCar();
		Camera.buildCar(false);
		Level.clear();
		// Level files are numbered from 1, so index 0 loads 1.wb1.
		Level.load((new StringBuffer()).append("/content/level/").append(Game.currentLevel + 1).append(".wb1").toString(), false);
		Game.createTrails(Level.type);
		new QuadSprite(8947848, 0, 0, Game.screenWidth, Game.screenHeight, Game.screenWidth, Game.screenHeight);
		scrollImage = ImageLoader.loadImage("/content/interface/soft_scroll_h.png");
		backImage = ImageLoader.loadImage("/content/interface/soft_back.png");
		playImage = ImageLoader.loadImage("/content/interface/soft_play.png");
		trackImage = ImageLoader.loadImage((new StringBuffer()).append("/content/interface/track_").append(Game.currentLevel + 1).append(".png").toString());
		lockImage = ImageLoader.loadImage("/content/interface/schloss.png");
		topBar = ImageLoader.loadImage("/content/interface/balken_oben.png");
		bottomBar = ImageLoader.loadImage("/content/interface/balken_unten.png");
		switch(Game.screenMode)
		{
		case 0:
			// Each bar is loaded once to read its natural height, then reloaded scaled to the long
			// edge of the screen. That edge is the width in mode 0 and the height in modes 1 and
			// 2, where the bars are drawn rotated. Any other mode keeps the unscaled images.
			topBar = ImageLoader.loadScaled("/content/interface/balken_oben.png", Game.screenWidth, topBar.getHeight());
			bottomBar = ImageLoader.loadScaled("/content/interface/balken_unten.png", Game.screenWidth, bottomBar.getHeight());
			break;

		case 1:
		case 2:
			topBar = ImageLoader.loadScaled("/content/interface/balken_oben.png", Game.screenHeight, topBar.getHeight());
			bottomBar = ImageLoader.loadScaled("/content/interface/balken_unten.png", Game.screenHeight, bottomBar.getHeight());
			break;
		}
		
        // The start heading is in degrees and is converted to 4096 units per turn, then negated;
        // for example, 90 degrees gives -1024.
        Camera.carRig.setPose((int)Level.startPose[0], 0, (int)Level.startPose[2], 0, -(int)(Level.startPose[3] / 360F * 4096F), 0);
		Camera.vehicle.updateWheels(0L, 0);
		Camera.vehicle.resetWheels();
	} catch (Exception exception) {exception.printStackTrace(); }
		// Input is ignored for the first second.
		keyTimer = 1000L;
		// Built after the try, so it takes its texture and terrain from the level just loaded.
		trackQuad = new TexturedQuad(Level.getTextures()[0], Camera.carRig, Level.terrain);
		Level.attachCamera(Camera.carRig, Camera.vehicle);
		Hud.computeBestTimeParts();
		warningTimer = 0L;
		running = true;
	}

	public final void leave()
	{
		camera = null;
		Game.clearTrails();
		Camera.disposeCar();
		Level.clear();
		lockImage = null;
		playImage = null;
		backImage = null;
		scrollImage = null;
		trackImage = null;
		transform = null;
		position = null;
		bottomBar = null;
		topBar = null;
		System.gc();
		running = false;
	}

	/**
	 * Takes the pressed-key bitmask for this frame; it is tested against Game.keyLeft,
	 * Game.keyRight and fixed bits.
	 */
	public final void update(int keys)
	{
		// Timing is updated before the running and paused checks, so the clock is still followed
		// while the scene is stopped.
		prevTime = lastTime;
		lastTime = System.currentTimeMillis();
		deltaTime = lastTime - prevTime;
		if(paused)
			prevTime = lastTime;
		if(!running || paused)
			return;
		keyTimer -= deltaTime;
		camera.update(deltaTime);
		// The scene is drawn first and the HUD second, so the HUD lands on top of the 3D image.
		updateScene();
		drawHud();
		// Level switching works only below difficulty 3. Left steps back by 3 and wraps to 9 plus
		// difficulty: with difficulty 1, level 4 goes to 1 and level 1 goes to 10.
		if((keys & Game.keyLeft) != 0 && keyTimer < 0L && Game.difficulty < 3)
		{
			if(Game.currentLevel > 2)
				Game.currentLevel -= 3;
			else
				Game.currentLevel = 9 + Game.difficulty;
			Game.drawBackground();
			Level.clear();
			Game.clearTrails();
			Level.load((new StringBuffer()).append("/content/level/").append(Game.currentLevel + 1).append(".wb1").toString(),false);
			Game.createTrails(Level.type);
			// A level past Game.unlocked shows the warning for 2 seconds.
			if(Game.currentLevel > Game.unlocked)
				warningTimer = 2000L;
			// Rebuilt because it holds the previous level's texture and terrain.
			trackQuad = new TexturedQuad(Level.getTextures()[0], Camera.carRig, Level.terrain);
			// The car goes back to the new level's start pose, and the drive restarts from phase
			// 0.
			Camera.carRig.setPose((int)Level.startPose[0], 0, (int)Level.startPose[2], 0, -(int)(Level.startPose[3] / 360F * 4096F), 0);
			Camera.vehicle.updateWheels(0L, 0);
			Level.attachCamera(Camera.carRig, Camera.vehicle);
			scrollPhase = 0F;
			Hud.computeBestTimeParts();
			try
			{
				trackImage = ImageLoader.loadImage((new StringBuffer()).append("/content/interface/track_").append(Game.currentLevel + 1).append(".png").toString());
			}
			catch(Exception exception) { }
			System.gc();
			keyTimer = 1000L;
		}
		// Right steps forward by 3 and wraps to the difficulty value: with difficulty 1, level 10
		// goes to 1.
		if((keys & Game.keyRight) != 0 && keyTimer < 0L && Game.difficulty < 3)
		{
			if(Game.currentLevel < 9)
				Game.currentLevel += 3;
			else
				Game.currentLevel = Game.difficulty;
			Game.drawBackground();
			Level.clear();
			Game.clearTrails();
			Level.load((new StringBuffer()).append("/content/level/").append(Game.currentLevel + 1).append(".wb1").toString(),false);
			Game.createTrails(Level.type);
			if(Game.currentLevel > Game.unlocked)
				warningTimer = 2000L;
			trackQuad = new TexturedQuad(Level.getTextures()[0], Camera.carRig, Level.terrain);
			Camera.carRig.setPose((int)Level.startPose[0], 0, (int)Level.startPose[2], 0, -(int)(Level.startPose[3] / 360F * 4096F), 0);
			Camera.vehicle.updateWheels(0L, 0);
			Level.attachCamera(Camera.carRig, Camera.vehicle);
			scrollPhase = 0F;
			Hud.computeBestTimeParts();
			try
			{
				trackImage = ImageLoader.loadImage((new StringBuffer()).append("/content/interface/track_").append(Game.currentLevel + 1).append(".png").toString());
			}
			catch(Exception exception1) { }
			System.gc();
			keyTimer = 1000L;
		}
		// Fire or key bit 0x2000 starts a level. keyTimer is reset even when nothing starts.
		if(((keys & GameCanvas.FIRE_PRESSED) != 0 || (keys & 0x2000) != 0) && keyTimer < 0L)
		{
			keyTimer = 1000L;
			if(Game.difficulty < 3)
			{
				// Below difficulty 3, a locked level does not start.
				if(Game.currentLevel <= Game.unlocked)
				{
					Game.drawBackground();
					Game.director.setScene(Game.scenes[3]);
				}
			} else
			{
				Game.drawBackground();
				// From difficulty 3 up, levels 0, 3, 6 and 9 open scene 3 and every other level
				// opens scene 0.
				if(Game.currentLevel == 0 || Game.currentLevel == 3 || Game.currentLevel == 6 || Game.currentLevel == 9)
					Game.director.setScene(Game.scenes[3]);
				else
					Game.director.setScene(Game.scenes[0]);
			}
		} else
		if((keys & 0x4000) != 0 && !Game.inCup)
		{
			Game.drawBackground();
			Game.director.setScene(Game.scenes[1]);
		}
	}

	private void updateScene()
	{
		// One full loop of the track takes 120000 ms. For example, a 40 ms frame adds about
		// 0.00033. Past 1 the phase drops to exactly 0 rather than keeping the remainder.
		scrollPhase += (float)deltaTime / 120000F;
		if(scrollPhase > 1.0F)
			scrollPhase = 0.0F;
		// The existing transform object is passed in to take the result.
		transform = Level.track.getTransform(scrollPhase, transform);
		Camera.carRig.setTransform(transform);
		// The old position is saved before it is refreshed, so dx and dz below give this frame's
		// movement.
		lastX = position.x;
		lastZ = position.z;
		position = Camera.carRig.getPosition(position);
		Game.leftTrail.update();
		Game.rightTrail.update();
		Level.update(deltaTime);
		camera = Level.cameraAt(position.x, position.z);
		Camera.vehicle.updateWheels(50L, 0);
		// Uses the same 120000 divisor as scrollPhase.
		Camera.vehicle.spinWheels(Level.track.getLength() / 120000F);
		int dx = position.x - lastX;
		int dz = position.z - lastZ;
		// Both trails emit a particle with the car's move as its velocity.
		Game.leftTrail.emit(dx, dz);
		Game.rightTrail.emit(dx, dz);
		lastX = position.x;
		lastZ = position.z;
		camera.update(0L);
		// The whole screen is cleared before the 3D pass.
		Game.graphics.setColor(Game.backgroundColor);
		Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		try
		{
			// The level is drawn and flushed first, then the car, the trails and the track quad on
			// top.
			Game.graphics3D.bind(Game.graphics);
			Level.render(camera, Game.graphics3D, Game.effect3D);
			Game.graphics3D.flush();
			Camera.vehicle.render(camera, Game.graphics3D, Game.effect3D);
			// The trails are drawn only when the level type is not 1 and the effects are on (2).
			if(Level.type != 1)
			if(Game.effects == 2) {
				Game.leftTrail.render(camera, Game.graphics3D, Game.effect3D);
				Game.rightTrail.render(camera, Game.graphics3D, Game.effect3D);
			}
			trackQuad.render(camera, Game.graphics3D, Game.effect3D);
			Game.graphics3D.flush();
			Game.graphics3D.release(Game.graphics);
		}
		catch(Exception exception)
		{
			// The graphics are released even when rendering fails, so the HUD can still draw
			// afterwards.
			Game.graphics3D.release(Game.graphics);
		}
	}

	private void drawHud()
	{
		String name = Level.levelName.toUpperCase();
		// titel ein-/ausfahren, dann streckenbild ein-/ausfahren, jeweils mit pause dazwischen
		switch(fadeState)
		{
		default:
			break;

		case 0:
			if(textOffset == 0)
			{
				fadeState = 2;
				stateTimer = 3000;
			} else
			{
				textOffset >>= 1;
			}
			break;

		case 1:
			if(textOffset > Game.screenWidth)
				fadeState = 3;
			textOffset <<= 1;
			break;

		case 2:
			if(stateTimer < 0)
			{
				fadeState = 1;
				textOffset = 1;
			}
			stateTimer -= deltaTime;
			break;

		case 3:
			if(textOffset == 0)
			{
				fadeState = 5;
				stateTimer = 3000;
			} else
			{
				textOffset >>= 1;
			}
			break;

		case 4:
			if(textOffset > Game.screenWidth)
			{
				fadeState = 6;
				stateTimer = 3000;
			} else
			{
				textOffset <<= 1;
			}
			break;

		case 5:
			if(stateTimer < 0)
			{
				fadeState = 4;
				textOffset = 1;
			}
			stateTimer -= deltaTime;
			break;

		case 6:
			if(stateTimer < 0)
			{
				fadeState = 0;
				textOffset = Game.screenWidth;
			}
			stateTimer -= deltaTime;
			break;
		}
		// Font 2 is used for the level name, and its width is measured with that same font so the
		// name can be centred.
		TextConsole.setActive(2);
		int width = TextConsole.textWidth(name);
		Game.graphics.setColor(0xffffff);
		switch(Game.screenMode)
		{
		case 0:
			Game.graphics.drawImage(topBar, 0, 0, 0);
			Game.graphics.drawImage(bottomBar, 0, Game.screenHeight - bottomBar.getHeight(), 0);
			// The name is centred horizontally within the title bar height, with a grey rounded
			// frame around it.
			TextConsole.drawText(name, (Game.screenWidth >> 1) - (width >> 1), (Game.titleHeight >> 1) + 5 - (TextConsole.getActiveRowHeight() >> 1));
			Game.graphics.setColor(0x888888);
			Game.graphics.drawRoundRect((Game.screenWidth >> 1) - (width >> 1) - 3, (Game.titleHeight >> 1) + 7 - (TextConsole.getActiveRowHeight() >> 1), width + 4, TextConsole.getActiveRowHeight(), 2, 2);
			if(!Game.inCup)
				Game.graphics.drawImage(backImage, 5, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
			if(Game.difficulty < 3)
				Game.graphics.drawImage(scrollImage, Game.screenWidth >> 1, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
			// A locked level shows the lock in the middle of the screen in place of the play icon.
			if(Game.currentLevel > Game.unlocked && Game.difficulty <= 2) 
				Game.graphics.drawImage(lockImage, (Game.screenWidth >> 1) - (lockImage.getWidth() >> 1), (Game.screenHeight >> 1) - (lockImage.getHeight() >> 1), 0);
			else
				Game.graphics.drawImage(playImage, Game.screenWidth - 5, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
			// The track image shows only in states 3 to 5, and the text lines only in states 0 to
			// 2.
			if(fadeState > 2 && fadeState < 6)
				Game.graphics.drawImage(trackImage, 10 + textOffset, Game.screenHeight - 24 - trackImage.getHeight(), 0);
			if(fadeState >= 3) break;
			// The offset is multiplied by the line number, 1 to 4 from heading to note. Lower
			// lines therefore trail further while sliding, and all four line up at x = 10 when the
			// offset is 0.
			int textLine = 1;
			TextConsole.setActive(1);
			TextConsole.drawText(heading, 10 + textOffset * textLine++, Game.screenHeight - 24 - 40);
			TextConsole.drawText(hint, 10 + textOffset * textLine++, Game.screenHeight - 24 - 24);
			TextConsole.setActive(0);
			// A level type outside 0 to 2 draws neither a type name nor a note.
			switch(Level.type)
			{
			case 0:
				TextConsole.drawText(typeName0, 10 + textOffset * textLine++, Game.screenHeight - 24 - 32);
				break;

			case 1:
				TextConsole.drawText(typeName1, 10 + textOffset * textLine++, Game.screenHeight - 24 - 32);
				break;

			case 2:
				TextConsole.drawText(typeName2, 10 + textOffset * textLine++, Game.screenHeight - 24 - 32);
				break;
			}
			switch(Level.type)
			{
			case 0:
				TextConsole.drawText(typeNote0, 10 + textOffset * textLine, Game.screenHeight - 24 - 16);
				break;

			case 1:
				TextConsole.drawText(typeNote1, 10 + textOffset * textLine, Game.screenHeight - 24 - 16);
				break;

			case 2:
				TextConsole.drawText(typeNote2, 10 + textOffset * textLine, Game.screenHeight - 24 - 16);
				break;
			}
			break;

		// Mode 1 draws everything rotated by 90 degrees with the axes swapped, so the text slides
		// along y.
		case 1:
			Game.graphics.drawRegion(topBar, 0, 0, topBar.getWidth(), topBar.getHeight(), Sprite.TRANS_ROT90, Game.screenWidth - topBar.getHeight(), 0, 0);
			Game.graphics.drawRegion(bottomBar, 0, 0, bottomBar.getWidth(), bottomBar.getHeight(), Sprite.TRANS_ROT90, 0, 0, 0);
			TextConsole.drawLabel(name, Game.screenWidth - (Game.titleHeight >> 1) - 5 + TextConsole.getActiveRowHeight(), (Game.screenHeight >> 1) - (width >> 1));
			Game.graphics.setColor(0x888888);
			Game.graphics.drawRoundRect(Game.screenWidth - (Game.titleHeight >> 1) - 8 - (TextConsole.getActiveRowHeight() >> 1), (Game.screenHeight >> 1) - (width >> 1) - 3, TextConsole.getActiveRowHeight(), width + 4, 2, 2);
			if(!Game.inCup)
				Game.graphics.drawRegion(backImage, 0, 0, backImage.getWidth(), backImage.getHeight(), Sprite.TRANS_ROT90, 5, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
			if(Game.difficulty < 3)
				Game.graphics.drawRegion(scrollImage, 0, 0, scrollImage.getWidth(), scrollImage.getHeight(), Sprite.TRANS_ROT90, Game.screenWidth >> 1, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
			if(Game.currentLevel > Game.unlocked && Game.difficulty <= 2) 
				Game.graphics.drawRegion(lockImage, 0, 0, lockImage.getWidth(), lockImage.getHeight(), Sprite.TRANS_ROT90, (Game.screenWidth >> 1) - (lockImage.getWidth() >> 1), (Game.screenHeight >> 1) - (lockImage.getHeight() >> 1), 0);
			else
				Game.graphics.drawRegion(playImage, 0, 0, playImage.getWidth(), playImage.getHeight(), Sprite.TRANS_ROT90, Game.screenWidth - 5, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
			if(fadeState > 2 && fadeState < 6)
				Game.graphics.drawRegion(trackImage, 0, 0, trackImage.getWidth(), trackImage.getHeight(), Sprite.TRANS_ROT90, 24, 10 + textOffset, 0);
			if(fadeState >= 3) break;
			int labelLine = 1;
			TextConsole.setActive(1);
			TextConsole.drawLabel(heading, 64 + TextConsole.getActiveRowHeight(), 10 + textOffset * labelLine++);
			TextConsole.drawLabel(hint, 48 + TextConsole.getActiveRowHeight(), 10 + textOffset * labelLine++);
			TextConsole.setActive(0);
			switch(Level.type)
			{
			case 0:
				TextConsole.drawLabel(typeName0, 56 + TextConsole.getActiveRowHeight(), 10 + textOffset * labelLine++);
				break;

			case 1:
				TextConsole.drawLabel(typeName1, 56 + TextConsole.getActiveRowHeight(), 10 + textOffset * labelLine++);
				break;

			case 2:
				TextConsole.drawLabel(typeName2, 56 + TextConsole.getActiveRowHeight(), 10 + textOffset * labelLine++);
				break;
			}
			switch(Level.type)
			{
			case 0:
				TextConsole.drawLabel(typeNote0, 40 + TextConsole.getActiveRowHeight(), 10 + textOffset * labelLine);
				break;

			case 1:
				TextConsole.drawLabel(typeNote1, 40 + TextConsole.getActiveRowHeight(), 10 + textOffset * labelLine);
				break;

			case 2:
				TextConsole.drawLabel(typeNote2, 40 + TextConsole.getActiveRowHeight(), 10 + textOffset * labelLine);
				break;
			}
			break;

		// Mode 2 rotates by 270 degrees and subtracts the offset, so the text slides toward
		// smaller y.
		case 2:
			Game.graphics.drawRegion(topBar, 0, 0, topBar.getWidth(), topBar.getHeight(), Sprite.TRANS_ROT270, 0, 0, 0);
			Game.graphics.drawRegion(bottomBar, 0, 0, bottomBar.getWidth(), bottomBar.getHeight(), Sprite.TRANS_ROT270, Game.screenWidth - bottomBar.getHeight(), 0, 0);
			TextConsole.drawCaption(name, (Game.titleHeight >> 1) + 5 - (TextConsole.getActiveRowHeight() >> 1), (Game.screenHeight >> 1) + (width >> 1));
			Game.graphics.setColor(0x888888);
			Game.graphics.drawRoundRect((Game.titleHeight >> 1) + 7 - (TextConsole.getActiveRowHeight() >> 1), (Game.screenHeight >> 1) + (width >> 1) - width - 3, TextConsole.getActiveRowHeight(), width + 4, 2, 2);
			if(!Game.inCup)
				Game.graphics.drawRegion(backImage, 0, 0, backImage.getWidth(), backImage.getHeight(), Sprite.TRANS_ROT270, 5, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
			if(Game.difficulty < 3)
				Game.graphics.drawRegion(scrollImage, 0, 0, scrollImage.getWidth(), scrollImage.getHeight(), Sprite.TRANS_ROT270, Game.screenWidth >> 1, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
			if(Game.currentLevel > Game.unlocked && Game.difficulty <= 2) 
				Game.graphics.drawRegion(lockImage, 0, 0, lockImage.getWidth(), lockImage.getHeight(), Sprite.TRANS_ROT270, (Game.screenWidth >> 1) - (lockImage.getWidth() >> 1), (Game.screenHeight >> 1) - (lockImage.getHeight() >> 1), 0);
			else
				Game.graphics.drawRegion(playImage, 0, 0, playImage.getWidth(), playImage.getHeight(), Sprite.TRANS_ROT270, Game.screenWidth - 5, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
			if(fadeState > 2 && fadeState < 6)
				Game.graphics.drawRegion(trackImage, 0, 0, trackImage.getWidth(), trackImage.getHeight(), Sprite.TRANS_ROT270, Game.screenWidth - 24 - trackImage.getHeight(), Game.screenHeight - 28 - textOffset - trackImage.getWidth(), 0);
			if(fadeState >= 3) break;
			int captionLine = 1;
			TextConsole.setActive(1);
			TextConsole.drawCaption(heading, Game.screenWidth - 24 - 40, Game.screenHeight - 28 - textOffset * captionLine++);
			TextConsole.drawCaption(hint, Game.screenWidth - 24 - 24, Game.screenHeight - 28 - textOffset * captionLine++);
			TextConsole.setActive(0);
			switch(Level.type)
			{
			case 0:
				TextConsole.drawCaption(typeName0, Game.screenWidth - 24 - 32, Game.screenHeight - 28 - textOffset * captionLine++);
				break;

			case 1:
				TextConsole.drawCaption(typeName1, Game.screenWidth - 24 - 32, Game.screenHeight - 28 - textOffset * captionLine++);
				break;

			case 2:
				TextConsole.drawCaption(typeName2, Game.screenWidth - 24 - 32, Game.screenHeight - 28 - textOffset * captionLine++);
				break;
			}
			switch(Level.type)
			{
			case 0:
				TextConsole.drawCaption(typeNote0, Game.screenWidth - 24 - 16, Game.screenHeight - 28 - textOffset * captionLine);
				break;

			case 1:
				TextConsole.drawCaption(typeNote1, Game.screenWidth - 24 - 16, Game.screenHeight - 28 - textOffset * captionLine);
				break;

			case 2:
				TextConsole.drawCaption(typeNote2, Game.screenWidth - 24 - 16, Game.screenHeight - 28 - textOffset * captionLine);
				break;
			}
			break;
		}
		// Two yellow warning lines are drawn, one row above the centre and one at it, until the
		// timer runs out.
		if(warningTimer > 0L)
		{
			TextConsole.setActive(1);
			AlignedPainter.drawAlignedString(Game.stringTable.getText(38), 0, -TextConsole.getActiveRowHeight(), 0xfff000);
			AlignedPainter.drawAlignedString(Game.stringTable.getText(39), 0, 0, 0xfff000);
			warningTimer -= deltaTime;
		}
	}

	/**
	 * While paused, update keeps the timing current but returns before any input or drawing; the
	 * sound is paused too.
	 */
	public final void pause() {
		paused = true;
		Game.sound.pause();
	}

	public final void resume() {
		paused = false;
		Game.sound.resume();
	}
}
