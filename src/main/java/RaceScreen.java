/*
 * Runs a networked two-car race scene. enter loads the HUD images, builds the waiting and
 * searching panels and opens the link as host or client. update then either starts the race at
 * once (host) or waits for the host's level byte (client) before calling startRace. Once the link
 * reports connected, drawHud runs a four-second countdown, after which update steps the physics in
 * fixed 50 ms ticks, reads the peer's pose each tick, sends its own once per frame and settles the
 * result. Each frame ends with renderScene then drawHud, and leave releases the shared Level,
 * Camera and trail state and flags the link to stop.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class RaceScreen extends Scene
{
	/**
	 * False until startRace has built the race; while false, update stays in its pre-race branch,
	 * and leave sets it back.
	 */
	private boolean running;
	/**
	 * True from enter until the link connects. Only while it is false does drawHud run the
	 * countdown and update treat a dropped link as a disconnect.
	 */
	private boolean ready;
	/**
	 * Rendering always goes through currentView, which here always points at the one chase camera.
	 */
	private Camera2 currentView, camera;
	private CarListener world;
	/**
	 * All in milliseconds: frameTime and lastFrameTime are wall-clock stamps and frameDelta is
	 * their difference; elapsedTime is the race clock fed to the lap counter; accumulator holds
	 * time not yet spent in 50 ms steps; resultTimer is the delay after a result.
	 */
	private long frameTime,  lastFrameTime,  frameDelta,  elapsedTime, accumulator,resultTimer;
	private LapCounter lapCounter;
	private Vector3D position;
	private Image[] countdownImages;

	/**
	 * blinkTimer is shared by the result text blink and the wrong-way blink.
	 */
	private long countdownMs,blinkTimer;
	
	private Image backImage, wrongWayImage;
	private long keyTimer;
	/**
	 * averageSpeed is straight-line distance per millisecond over one sampling window in
	 * renderScene, and smoothedSpeed is the damped value shown on the HUD.
	 */
	private float averageSpeed, smoothedSpeed;
	private int speedSampleCounter, sampleTime, lastX, lastZ;

	private String levelName;
	private boolean showTrail;
	private TexturedQuad shadow;
	private DigitIndicator throttleIndicator;
    /**
     * Milliseconds left before the next gated gear shift or gated throttle input; it counts down
     * by frame time and gates only while it is not negative.
     */
    private int inputCooldown;
	/**
	 * Peer car pose in fixed point, rebuilt from each valid received pose and applied to the ghost
	 * node.
	 */
	private AffineTrans peerTransform = null;

	/**
	 * 0 while the race is simulated; 1 once the post-result delay runs out, which stops simulation
	 * and pose sending.
	 */
	public int phase;
	/**
	 * 0 makes enter open a host link, and any other value a client link.
	 */
	public int mode;

	public BluetoothService link;
	public boolean waiting;
	public PoseData pose;
	public boolean peerFinished;
	/**
	 * -1 until decided, then 1 when the local car finished while the peer had not, else 0; if both
	 * flags are already set at the first check, the result is 0.
	 */
	public int raceResult;
	/**
	 * Peer's position on the shared 0..60 progress scale, drawn as the blue marker.
	 */
	public int peerProgress;
	/**
	 * One flag per countdown stage, so each stage's beep plays only once.
	 */
	public boolean beepPlayed[] ;
	public TextPanel waitingPanel, searchingPanel;

	public RaceScreen()
	{
		waitingPanel = null;
		searchingPanel = null;
	}

	/**
	 * Call before enter, which reads mode to choose host or client; waiting holds back the
	 * countdown until the link connects.
	 */
	public final void setMode(int mode)
	{
		this.mode = mode;
		waiting = true;
	}

	public final void  startRace()
	{
		// Level files are numbered from 1 while currentLevel is zero-based, so index 0 loads
		// 1.wb1.
		Level.load("/content/level/" + (Game.currentLevel + 1) + ".wb1", false);
		Game.applyDifficulty();
		Camera.buildCar(true);
		Game.createTrails(Level.type);
		// The race is fixed at three laps.
		lapCounter = new LapCounter(Level.trackData, 3);
		levelName = Level.levelName;
		levelName = levelName.toUpperCase();//NOT NEEDED!!!!!!!
		Game.font.stringWidth(levelName);//NOT NEEDED!!!
		position = new Vector3D();
		camera = new ChaseCamera2(Game.screenWidth, Game.screenHeight);
		currentView = this.camera;
		camera.setPerspective(100, 8192, 768);
		((ChaseCamera2)camera).target = Camera.carRig;
		// The chase camera aims at the car's half-size with z doubled, and its eye is the
		// half-size moved 200 back in z and 150 up in y.
		Vector3D lookOffset =  Camera.vehicle.getHalfSize(); lookOffset.z *= 2;
		((ChaseCamera2)camera).setOffset(lookOffset);
		Vector3D eye =  Camera.vehicle.getHalfSize(); eye.z -= 200;eye.y += 150;
		((ChaseCamera2)camera).setEye(eye);
		// With a start pose, the camera begins 1000 units off the start point on each axis, so it
		// swings in behind the car.
		if (Level.startPose != null)
		 ((ChaseCamera2)camera).setPosition((int)Level.startPose[0] + 1000, (int)Level.startPose[1] + 1000, (int)Level.startPose[2] + 1000);
		eye = Camera.vehicle.getHalfSize();eye.z += 100;eye.y += 100;

		world = new CarListener();
		world.terrain = Level.terrain;
		Camera.vehicle.attach(world);
		world.reset();
		// Without a start pose, the car uses a fixed fallback spot and a quarter-turn yaw (1024 of
		// 4096); otherwise it is lifted 50 units.
		if (Level.startPose == null)
		 Camera.vehicle.placeYaw(7572, 400, 8358, 1024);
		else
		Camera.vehicle.placeYaw((int)(Level.startPose[0]), (int)(Level.startPose[1]) + 50, (int)(Level.startPose[2]), -(int)((Level.startPose[3] / 360) * 4096));
		// The wheels are reset after placement, and only then is the camera rig tied to the
		// vehicle.
		Camera.vehicle.resetWheels();
		Level.attachCamera(Camera.carRig, Camera.vehicle);
		shadow = new TexturedQuad(Level.getTextures()[0], Camera.carRig, Level.terrain);
		showTrail = false;
		Hud.computeBestTimeParts();
		throttleIndicator = new DigitIndicator(Game.screenWidth, Game.screenHeight,false);
		// Menu music is stopped so the countdown beeps play alone; leave restarts it.
		if (Game.sound.isPlaying())
		 Game.sound.stop();
		peerTransform = new AffineTrans();
		new Vector3D();
		// Resetting the frame clock here keeps the level load time out of the first frameDelta.
		lastFrameTime = System.currentTimeMillis();
		frameTime = lastFrameTime;
		running = true;
	}

	/**
	 * Resets every per-race value and opens the link; startRace, called later from update, builds
	 * the 3D state.
	 */
	public final void  enter()
	{
		link = null;
		peerFinished = false;
		peerProgress = 0;
		raceResult = -1;
		// The race keeps running for 3000 ms after a result before phase 1.
		resultTimer = 3000;
		// Index 0 is the "go" image and 1..3 the numbers; drawHud shows index 3 first and index 0
		// last.
		countdownImages = new Image[4];
		try
		{
			countdownImages[0] = ImageLoader.loadImage("/content/interface/countdown_go.png");
			countdownImages[1] = ImageLoader.loadImage("/content/interface/countdown1.png");
			countdownImages[2] = ImageLoader.loadImage("/content/interface/countdown2.png");
			countdownImages[3] = ImageLoader.loadImage("/content/interface/countdown3.png");
			backImage = ImageLoader.loadImage("/content/interface/soft_back.png");
			wrongWayImage = ImageLoader.loadImage("/content/interface/wrongway.png");
		}
		catch (Exception ignored){}
		waitingPanel = new TextPanel(Game.graphics, Game.stringTable, 55, 10, 10, Game.screenWidth / 2, Game.screenWidth, Game.screenHeight);
		searchingPanel = new TextPanel(Game.graphics, Game.stringTable, 54, 0, 0, 0, Game.screenWidth, Game.screenHeight);
		waitingPanel.enter(null);
		searchingPanel.enter(null);
		pose = new PoseData();
		// The host offers the level index as a one-byte payload; the client connects to
		// Game.linkAddress and reads that byte in update.
		if (mode == 0)// host
		{
			byte[] level = new byte[1];
			level[0] = (byte)Game.currentLevel;
			link = new BluetoothServer(level);
		}
		else//client
		{
			link = new BluetoothLink(Game.linkAddress);
		}
		phase = 0;
		ready = true;
		accumulator = 0L;
		elapsedTime = 0L;
		frameDelta = 0L;
		sampleTime = 0;
		speedSampleCounter = 0;
		lastZ = 0;
		lastX = 0;
		averageSpeed = 0.0F;
		smoothedSpeed = 0.0F;
		blinkTimer = 0L;
		// 4000 ms gives four 1000 ms countdown stages.
		countdownMs = 4000L;
		inputCooldown = 0;
		beepPlayed = new boolean[4];
	}

	/**
	 * Releases race resources, restarts menu music if music is enabled and none is playing, and
	 * flags the link to stop.
	 */
	public final void leave()
	{
		Camera.disposeCar();
		Level.clear();
		waitingPanel = null;
		searchingPanel = null;
		camera = null;
		world = null;
		lapCounter = null;
		position = null;
		countdownImages = null;
		Game.clearTrails();
		showTrail = false;
		throttleIndicator = null;
		beepPlayed = null;
		wrongWayImage = null;
		if (!Game.sound.isPlaying() && Game.musicOn)
		 Game.sound.play("/content/sound/speed_spirit.mid");
		throttleIndicator = null;
		if (link != null)
			link.stopped = true;
		pose = null;
		peerTransform = null;
		System.gc();
		running = false;
	}

	/**
	 * Called once per frame with the held-key bitmask. It advances the clock, handles the pre-race
	 * link phase, steps the simulation, exchanges poses and then draws.
	 */
	public final void  update(int keys)
	{

		lastFrameTime = frameTime;
		frameTime = System.currentTimeMillis();
		frameDelta = frameTime - lastFrameTime;
		if (Game.paused)
		 lastFrameTime = frameTime;
		// Before the race is built: the host starts at once, while the client keeps drawing the
		// searching panel and back image until the host's level byte arrives.
		if (!running && !paused)
		{
			if (mode == 0)
			{
				startRace();
				return;
			}
			else
			{
				if (link.getPayload() != null)
				{
					// The payload holds a single byte, the host's level index, as built in
					// enter.
					Game.currentLevel = link.getPayload()[0];
					startRace();
					return;
				}
				else
				{
					searchingPanel.draw();
					// screenMode 0 draws upright, and modes 1 and 2 draw rotated by 90 and 270
					// degrees.
					switch (Game.screenMode)
					{
						case 0:
							Game.graphics.drawImage(backImage, 0, Game.screenHeight - backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
							break;
						case 1:
							Game.graphics.drawRegion(backImage, 0, 0, backImage.getWidth(), backImage.getHeight(), Sprite.TRANS_ROT90, 17, Game.screenHeight + 2, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 2:
							Game.graphics.drawRegion(backImage, 0, 0, backImage.getWidth(), backImage.getHeight(), Sprite.TRANS_ROT270, 5, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
							break;
					}
				}
			}
			// The pause key is debounced: keyTimer must have fallen below zero, and it is reset
			// to 1000 ms on each press.
			if ((keys & 0x4000) != 0 && keyTimer < 0L)
			{
				keyTimer = 1000L;
				Game.drawBackground();
				Game.director.setScene(Game.scenes[1]);
				return;
			}
			keyTimer -= frameDelta;
		}
		// Nothing below runs until startRace has set running, or while the game is paused.
		if (!running || Game.paused)
		return;
		if (!ready && !link.connected)// countdown started but the link is gone
		{
			// Shows string 70 and leaves for scene 1.
			Game.drawMessage(Game.stringTable.getText(70));
			Game.director.setScene(Game.scenes[1]);
			return;
		}
		// waiting is set by setMode and keeps the waiting panel drawn until the link connects;
		// clearing it here starts the countdown exactly once.
		if (link.connected && waiting)// link established: start the countdown
		{
			waiting = false;
			ready = false;
		}
		// The two checks make the first finisher decide raceResult once; later frames leave it
		// unchanged.
		if (lapCounter.finished && raceResult == -1)//level finished!!!
		{
			if (peerFinished)
				raceResult = 0;
			else
				raceResult = 1;
		}
		if(peerFinished && raceResult == -1)
		{
			if (lapCounter.finished)
				raceResult = 1;
			else
				raceResult = 0;
		}
		// countdownMs starts at 4000 and is only decremented in drawHud once ready is false, so
		// simulation begins after the four countdown images have each shown for about a second.
		if (countdownMs < 0L)// countdown is over
		{
			// The race clock stops at the local finish, so the lap counter gets the final time.
			if (!lapCounter.finished)
				elapsedTime += frameDelta;
			if (phase == 0)// not finished
			{
				// The fixed step is 50 ms; leftover time carries over in accumulator so no time is
				// lost between frames. A frame makes at most 7 steps, e.g. 120 ms plus 30
				// carried gives 3 steps and 0 carried.
				int ticks = Math.min(Math.max((int)(frameDelta + accumulator) / 50, 0), 7);
				// When more than 7 steps are due, the surplus stays in accumulator and is spent
				// over later frames.
				accumulator += frameDelta - ticks * 50;
				inputCooldown -= frameDelta;
				for (int i = 0; i < ticks; i++)
				{
					// After finishing, input is ignored but physics, the camera and peer updates
					// keep running.
					if (!lapCounter.finished)
					{
						if ((keys & Game.keyLeft) != 0)
						 Camera.vehicle.turnLeft(50);
						if ((keys & Game.keyRight) != 0)
						 Camera.vehicle.turnRight(50);
						// There are three control schemes. The default accelerates with up/5/2 and
						// brakes with down/0/8, both gated by inputCooldown. Manual gears shift on
						// up and down with a 100 ms cooldown and accelerate ungated on 5/2. Auto
						// throttle only shifts, on up/0/2 and down/5/8.
						if (!VehicleController.autoThrottle)
						{
							if (!VehicleController.manualGears)
							{
								if ((keys & Game.keyUp) != 0 || (keys & Game.keyNum5) != 0 || (keys & Game.keyNum2) != 0)
								{
									if (inputCooldown < 0)
									{
										Camera.vehicle.accelerate(50);
									}
								}
								else
								{
									if ((keys & Game.keyDown) != 0 || (keys & Game.keyNum0) != 0 || (keys & Game.keyNum8) != 0)
									{
										if (inputCooldown < 0)
										{
											Camera.vehicle.decelerate(50);
										}
									}
								}
							}
							else
							{
								if ((keys & Game.keyUp) != 0)
								{
									if (inputCooldown < 0)
									{
										Camera.vehicle.shiftUp();
										inputCooldown = 100;
									}
								}
								if ((keys & Game.keyDown) != 0)
								{
									if (inputCooldown < 0)
									{
										Camera.vehicle.shiftDown();
										inputCooldown = 100;
									}
								}
								if ((keys & Game.keyNum5) != 0 || (keys & Game.keyNum2) != 0)
									Camera.vehicle.accelerate(50);
							}
						}
						else
						 {
							if ((keys & Game.keyUp) != 0 || (keys & Game.keyNum0) != 0 || (keys & Game.keyNum2) != 0)
							{
								if (inputCooldown < 0)
								{
									Camera.vehicle.shiftUp();
									inputCooldown = 100;
								}
							}
							if ((keys & Game.keyDown) != 0 || (keys & Game.keyNum5) != 0 || (keys & Game.keyNum8) != 0)
							{
								if (inputCooldown < 0)
								{
									Camera.vehicle.shiftDown();
									inputCooldown = 100;
								}
							}
						}
					}
					// The indicator takes the throttle value from before this step's physics
					// update.
					throttleIndicator.progress = Camera.vehicle.getThrottle();
					// The order matters: the car integrates first, then the world listener reacts,
					// then the camera follows the new car position.
					Camera.vehicle.updatePhysics(50);
					world.update(50);
					camera.update(0);
					if (Game.effects == 2)// route trail
					{
						if (showTrail)
						{
							// position comes from the last renderScene, and lastX/lastZ from the
							// last speed sample, so the emitted delta can span several frames.
							int dx = position.x - lastX;
							int dz = position.z - lastZ;
							Game.leftTrail.emit(dx, dz);
							Game.rightTrail.emit(dx, dz);
						}
						Game.leftTrail.update();
						Game.rightTrail.update();
					}
					// Each step reads the latest received bytes; peerTransform and the ghost
					// change only when they parse as valid.
					pose.load(link.getReceived());
					if (pose.valid)
					{
						// The nine rotation entries are floats scaled to 4096 fixed point (1.0
						// becomes 4096) and filled column by column. Entries 9..11 are the
						// translation and are used unscaled.
						peerTransform.m00 = (int)(pose.values[0] * 4096.0F);
						peerTransform.m10 = (int)(pose.values[1] * 4096.0F);
						peerTransform.m20 = (int)(pose.values[2] * 4096.0F);
						peerTransform.m01 = (int)(pose.values[3] * 4096.0F);
						peerTransform.m11 = (int)(pose.values[4] * 4096.0F);
						peerTransform.m21 = (int)(pose.values[5] * 4096.0F);
						peerTransform.m02 = (int)(pose.values[6] * 4096.0F);
						peerTransform.m12 = (int)(pose.values[7] * 4096.0F);
						peerTransform.m22 = (int)(pose.values[8] * 4096.0F);
						peerTransform.m03 = (int)pose.values[9];
						peerTransform.m13 = (int)pose.values[10];
						peerTransform.m23 = (int)pose.values[11];
						Camera.ghostNode.setTransform(peerTransform);
						peerFinished = pose.finished;
						peerProgress = pose.progress;
					}
				}
				// Level animation and lap tracking advance once per frame with the whole frame
				// time, not once per tick.
				Level.update(frameDelta);
				lapCounter.advance(elapsedTime);
				if (raceResult != -1)
				{
					// After a result, the race keeps simulating for resultTimer (3000 ms)
					// before phase 1 stops updates.
					resultTimer -= frameDelta;
					if (resultTimer < 0)
					{
						phase = 1;
						currentView = camera;
					}
				}
			}
		}
		else// countdown
		 camera.update(0);
		keyTimer -= frameDelta;
		if ((keys & 0x4000) != 0 && keyTimer < 0L)// pause
		{
			keyTimer = 1000L;
			Game.drawBackground();
			Game.director.setScene(Game.scenes[1]);
			return;
		}
		// The whole screen is cleared before the 3D pass, which draws over it.
		Game.graphics.setColor(Game.backgroundColor);
		Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		// The local pose is sent once per frame until phase 1; the peer reads it as pose data.
		if (phase != 1)// not finished still have some time
		{
			// getPose is given the sampler's array and its result replaces it, so the same
			// buffer is reused.
			pose.values = Camera.vehicle.getPose(pose.values);
			pose.finished = lapCounter.finished;
			// Progress is encoded in a 0..60 range shared with the peer: each lap takes
			// 60/totalLaps units, e.g. 3 laps give 20 per lap, so lap 2 starts at 20. The peer
			// draws this value as peerProgress.
			pose.progress = ((lapCounter.currentLap - 1) * (60 / lapCounter.totalLaps) + lapCounter.getLapProgress() / lapCounter.totalLaps);
			link.outgoing = pose.save();
		}
		renderScene();
		drawHud();
	}

	/**
	 * Samples the car's speed every fifth frame, then draws the level, the ghost, the car, the
	 * trails and the shadow.
	 */
	private void renderScene()
	{
		// The shared position vector is refilled in place each frame and is also read by the trail
		// code in update.
		position = Camera.carRig.getPosition(position);
		if (this.phase == 0)//still have some time!
		{
			// sampleTime sums elapsed milliseconds, not distance, and serves as the
			// divisor for averageSpeed.
			sampleTime = (int)(sampleTime + frameDelta);
			speedSampleCounter--;
			if (speedSampleCounter < 0)
			{
				speedSampleCounter = 4;
				// lastX and lastZ become the displacement since the last sample; the sign is lost
				// when squared. For example, 30 and 40 units over 100 ms gives 50/100 = 0.5.
				lastX -= position.x;
				lastZ -= position.z;
				averageSpeed = (float)Math.sqrt((float)(lastX * lastX + lastZ * lastZ)) / sampleTime;
				lastX = position.x;
				lastZ = position.z;
				sampleTime = 0;
			}
			// Trails are emitted only above 0.1 units per millisecond.
			if (averageSpeed > 0.1F)
			 showTrail = true;
			else
			 showTrail = false;
		}
		// Any exception during 3D drawing is swallowed, and graphics3d is released all the same.
		try// 3D drawing
		{
			// The level is flushed on its own before the ghost, car, trails and shadow, which are
			// flushed together.
			Game.graphics3D.bind(Game.graphics);
			Level.render(currentView, Game.graphics3D, Game.effect3D);
			Game.graphics3D.flush();
			if (pose.valid)
			 Camera.ghostNode.render(currentView, Game.graphics3D, Game.effect3D);
			Camera.vehicle.render(currentView, Game.graphics3D, Game.effect3D);
			// Trails are drawn only on levels whose type is not 0, although update steps them
			// whenever effects is 2.
			if (Level.type != 0 && Game.effects == 2)
			{
				Game.leftTrail.render(currentView, Game.graphics3D, Game.effect3D);
				Game.rightTrail.render(currentView, Game.graphics3D, Game.effect3D);
			}
			shadow.render(currentView, Game.graphics3D, Game.effect3D);
			Game.graphics3D.flush();
			Game.graphics3D.release(Game.graphics);
		}
		catch (Exception ignored){ Game.graphics3D.release(Game.graphics); }
	}

	/**
	 * Draws the 2D overlay over the 3D frame: result text, speed and gear, lap count, the progress
	 * bars, the countdown and the wrong-way warning.
	 */
	private void drawHud()
	{
		String raceStatus;
		if (waiting)
		{
			if (mode == 0)
			 waitingPanel.draw();
			else
			 searchingPanel.draw();
		}
		if (raceResult != -1)//level finished!
		{
			blinkTimer -= frameDelta;
			if (blinkTimer < 0)
			{
				// String 21 is shown when raceResult is 0, and string 20 otherwise.
				raceStatus = Game.stringTable.getText(20);
				if (raceResult == 0)
				raceStatus = Game.stringTable.getText(21);
				TextConsole.setActive(1);
				AlignedPainter.drawAlignedString(raceStatus, 0, 0, 0xFFF000);
			}
			// blinkTimer cycles between 500 and -500 so the result text blinks.
			if (blinkTimer < -500)
			 blinkTimer = 500;
		}
		// Each frame keeps 75% of the old value, so with an old value of 0 and averageSpeed 1.0 it
		// shows 0.25, then 0.4375.
		smoothedSpeed = averageSpeed + (smoothedSpeed - averageSpeed) * 0.75F;
		// Units per millisecond times 60 gives the displayed number.
		Hud.drawNumber((int)(smoothedSpeed * 60), Camera.vehicle.getGear());
		Hud.drawTwoDigits(lapCounter.currentLap, lapCounter.totalLaps);
		throttleIndicator.draw(Game.graphics);
		
		// Each lap gets a 64/totalLaps pixel segment, so 3 laps give 21-pixel segments starting 70
		// px from the right edge in mode 0.
		for ( int lap = 0; lap < lapCounter.totalLaps ; lap++)
		{
			Game.graphics.setColor(0x888888);
			switch (Game.screenMode)
			{
				case 0:
					Game.graphics.fillRect(Game.screenWidth - 70 + lap * (64 / lapCounter.totalLaps), 25,(64 / lapCounter.totalLaps),4);
					Game.graphics.setColor(0x000000);
					Game.graphics.drawRect(Game.screenWidth - 70 + lap * (64 / lapCounter.totalLaps), 25,(64 / lapCounter.totalLaps),4);
				break;
				case 1:
					Game.graphics.fillRect( Game.screenWidth - 29, Game.screenHeight - 70 + lap*(64 / lapCounter.totalLaps), 4,(64 / lapCounter.totalLaps));
					Game.graphics.setColor(0x000000);
					Game.graphics.drawRect(Game.screenWidth - 29, Game.screenHeight - 70 + lap*(64 / lapCounter.totalLaps), 4,(64 / lapCounter.totalLaps));
					Game.graphics.setColor(0xFF0000);
				break;
				case 2:
					Game.graphics.fillRect( 25, 70- (lap+1)*(64 / lapCounter.totalLaps), 4,(64 / lapCounter.totalLaps));
					Game.graphics.setColor(0x000000);
					Game.graphics.drawRect(25, 70- (lap+1)*(64 / lapCounter.totalLaps), 4,(64 / lapCounter.totalLaps));
					Game.graphics.setColor(0xFF0000);
				break;
			}
		}
		// The red local marker uses the same 0..60 formula as pose.progress, and the blue one the
		// peer's value, so both sit on one scale; mode 2 counts upward from y = 70.
		Game.graphics.setColor(0xFF0000);
		switch (Game.screenMode)
		{
			case 0:
				Game.graphics.fillRect(Game.screenWidth - 70 + (lapCounter.currentLap - 1) * (60 / lapCounter.totalLaps) + lapCounter.getLapProgress() / lapCounter.totalLaps, 25,4,4);
				Game.graphics.setColor(0x0000FF);
				Game.graphics.fillRect(Game.screenWidth - 70 + peerProgress, 25,4,4);
			break;
			case 1:
				Game.graphics.fillRect( Game.screenWidth - 29, Game.screenHeight - 70 + (lapCounter.currentLap - 1) * (60 / lapCounter.totalLaps) + lapCounter.getLapProgress() / lapCounter.totalLaps, 4,4);
				Game.graphics.setColor(0x0000FF);
				Game.graphics.fillRect( Game.screenWidth - 29, Game.screenHeight - 70 + peerProgress , 4,4);
			break;
			case 2:
				Game.graphics.fillRect(25, 70- (lapCounter.currentLap - 1) * (60 / lapCounter.totalLaps) - lapCounter.getLapProgress() / lapCounter.totalLaps, 4,4);
				Game.graphics.setColor(0x0000FF);
				Game.graphics.fillRect( 25, 70 - peerProgress , 4,4);
			break;
		}
		if (!this.ready)
		{
			// The stages split at 3000, 2000 and 1000 ms: images 3, 2 and 1 come with a low beep
			// and image 0 with a high one. Each beep plays only if music is on, after stopping the
			// current sound.
			countdownMs -= frameDelta;
			if (countdownMs > 3000L)// countdown
			{
				if (!beepPlayed[0] && Game.musicOn)
				{
					beepPlayed[0 ] = true;
					Game.sound.stop();
					Game.sound.playEffect("/content/sound/beep_low.mid");
				}
				switch (Game.screenMode)
				{
					case 0:
						Game.graphics.drawImage(this.countdownImages[3], (Game.screenWidth >> 1) - (countdownImages[3].getWidth() >> 1), (Game.screenHeight >> 1) - (countdownImages[3].getHeight() >> 1), 0);
					break;
					case 1:
						Game.graphics.drawRegion(this.countdownImages[3], 0, 0, countdownImages[3].getWidth(), countdownImages[3].getHeight(), Sprite.TRANS_ROT90, (Game.screenWidth >> 1) - (countdownImages[3].getHeight() >> 1), (Game.screenHeight >> 1) - (countdownImages[3].getWidth() >> 1), 0);
					break;
					case 2:
						Game.graphics.drawRegion(this.countdownImages[3], 0, 0, countdownImages[3].getWidth(), countdownImages[3].getHeight(), Sprite.TRANS_ROT270, (Game.screenWidth >> 1) - (countdownImages[3].getHeight() >> 1), (Game.screenHeight >> 1) - (countdownImages[3].getWidth() >> 1), 0);
					break;
				}
			}
			else if (countdownMs > 2000L)
			{
				if (!beepPlayed[1] && Game.musicOn)
				{
					beepPlayed[1] = true;
					Game.sound.stop();
					Game.sound.playEffect("/content/sound/beep_low.mid");
				}
				switch (Game.screenMode)
				{
					case 0:
						Game.graphics.drawImage(this.countdownImages[2], (Game.screenWidth >> 1) - (countdownImages[2].getWidth() >> 1), (Game.screenHeight >> 1) - (countdownImages[2].getHeight() >> 1), 0);
					break;
					case 1:
						Game.graphics.drawRegion(this.countdownImages[2], 0, 0, countdownImages[2].getWidth(), countdownImages[2].getHeight(), Sprite.TRANS_ROT90, (Game.screenWidth >> 1) - (countdownImages[2].getHeight() >> 1), (Game.screenHeight >> 1) - (countdownImages[2].getWidth() >> 1), 0);
					break;
					case 2:
						Game.graphics.drawRegion(this.countdownImages[2], 0, 0, countdownImages[2].getWidth(), countdownImages[2].getHeight(), Sprite.TRANS_ROT270, (Game.screenWidth >> 1) - (countdownImages[2].getHeight() >> 1), (Game.screenHeight >> 1) - (countdownImages[2].getWidth() >> 1), 0);
					break;
				}
			}
			else if (countdownMs > 1000L)
			{
				if (!beepPlayed[2] && Game.musicOn)
				{
					beepPlayed[2] = true;
					Game.sound.stop();
					Game.sound.playEffect("/content/sound/beep_low.mid");
				}
				switch (Game.screenMode)
				{
					case 0:
						Game.graphics.drawImage(this.countdownImages[1], (Game.screenWidth >> 1) - (countdownImages[1].getWidth() >> 1), (Game.screenHeight >> 1) - (countdownImages[1].getHeight() >> 1), 0);
					break;
					case 1:
						Game.graphics.drawRegion(this.countdownImages[1], 0, 0, countdownImages[1].getWidth(), countdownImages[1].getHeight(), Sprite.TRANS_ROT90, (Game.screenWidth >> 1) - (countdownImages[1].getHeight() >> 1), (Game.screenHeight >> 1) - (countdownImages[1].getWidth() >> 1), 0);
					break;
					case 2:
						Game.graphics.drawRegion(this.countdownImages[1], 0, 0, countdownImages[1].getWidth(), countdownImages[1].getHeight(), Sprite.TRANS_ROT270, (Game.screenWidth >> 1) - (countdownImages[1].getHeight() >> 1), (Game.screenHeight >> 1) - (countdownImages[1].getWidth() >> 1), 0);
					break;
				}
			}
			else if (0 < countdownMs)
			{
				if (!beepPlayed[3] && Game.musicOn)
				{
					beepPlayed[3] = true;
					Game.sound.stop();
					Game.sound.playEffect("/content/sound/beep_high.mid");
				}
				switch (Game.screenMode)
				{
					case 0:
						Game.graphics.drawImage(this.countdownImages[0], (Game.screenWidth >> 1) - (countdownImages[0].getWidth() >> 1), (Game.screenHeight >> 1) - (countdownImages[0].getHeight() >> 1), 0);
					break;
					case 1:
						Game.graphics.drawRegion(this.countdownImages[0], 0, 0, countdownImages[0].getWidth(), countdownImages[0].getHeight(), Sprite.TRANS_ROT90, (Game.screenWidth >> 1) - (countdownImages[0].getHeight() >> 1), (Game.screenHeight >> 1) - (countdownImages[0].getWidth() >> 1), 0);
					break;
					case 2:
						Game.graphics.drawRegion(this.countdownImages[0], 0, 0, countdownImages[0].getWidth(), countdownImages[0].getHeight(), Sprite.TRANS_ROT270, (Game.screenWidth >> 1) - (countdownImages[0].getHeight() >> 1), (Game.screenHeight >> 1) - (countdownImages[0].getWidth() >> 1), 0);
					break;
				}
			}
		}
		// The wrong-way image is shown while blinkTimer is below 0 and is reset at -400, giving
		// 400 ms on and 400 ms off.
		if (!Camera.vehicle.onTrack && !lapCounter.finished)
		{
			this.blinkTimer -= frameDelta;
			if (blinkTimer < 0)
			{
				switch (Game.screenMode)
				{
					case 0:
						Game.graphics.drawImage(this.wrongWayImage, (Game.screenWidth >> 1) - (wrongWayImage.getWidth() >> 1), 0, 0);
					break;
					case 1:
						Game.graphics.drawRegion(this.wrongWayImage, 0, 0, wrongWayImage.getWidth(), wrongWayImage.getHeight(), Sprite.TRANS_ROT90, Game.screenWidth - wrongWayImage.getHeight(), (Game.screenHeight >> 1) - (wrongWayImage.getWidth() >> 1), 0);
					break;
					case 2:
						Game.graphics.drawRegion(this.wrongWayImage, 0, 0, wrongWayImage.getWidth(), wrongWayImage.getHeight(), Sprite.TRANS_ROT270, 0 , (Game.screenHeight >> 1) - (wrongWayImage.getWidth() >> 1), 0);
					break;
				}
			}
			if (blinkTimer < -400L)
			 blinkTimer = 400;
		}
		switch (Game.screenMode)//back image drawing!
		{
			case 0:
				Game.graphics.drawImage(backImage, 0, Game.screenHeight - backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			break;
			case 1:
				Game.graphics.drawRegion(backImage, 0, 0, backImage.getWidth(), backImage.getHeight(), Sprite.TRANS_ROT90, 17, Game.screenHeight + 2, Graphics.BOTTOM | Graphics.LEFT);
			break;
			case 2:
				Game.graphics.drawRegion(backImage, 0, 0, backImage.getWidth(), backImage.getHeight(), Sprite.TRANS_ROT270, 5, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
			break;
		}
		// Stopping the car every frame after the finish holds it in place while the result delay
		// runs.
		if (lapCounter.finished)
		 Camera.vehicle.stop();
		// Drawn last so the waiting panel covers the rest of the HUD.
		if (waiting)
		{
			if (mode == 0)
			 waitingPanel.draw();
			else
			 searchingPanel.draw();
		}
	}

///////////////////#############GRAPHICS ends here!!!!
	private boolean paused = false;

	/**
	 * This local flag gates only the pre-race branch of update; the race itself checks
	 * Game.paused.
	 */
	public final void pause()
	{
		paused = true;
		Game.sound.pause();
	}

	public final void resume()
	{
		paused = false;
		Game.sound.resume();
	}
}
