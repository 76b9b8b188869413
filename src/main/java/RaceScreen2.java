/*
 * Runs one race level as a scene. enter loads the level, the player's car, three opponent cars, a
 * progress tracker per racer, a replay buffer per racer and the three HUD menu pages. update is
 * then called once per frame: it advances the start countdown, runs the car simulation in fixed 50
 * ms steps, ranks the racers, records the replays, handles keys, and draws the 3D scene and the
 * HUD. leave releases all of it. The field mode picks the phase: 0 racing, 1 replay playback, 2
 * rankings screen, 3 cup rank message. Index 0 of racers and replays is the player, and indexes 1
 * to 3 pair with riders[0] to riders[2].
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class RaceScreen2 extends Scene {
   /**
    * Set true only as the last step of enter and false in leave, so update only clears the screen
    * and measures time until the race is fully built.
    */
   private boolean running;
   /**
    * While set, the race clock and the countdown both stand still and the cars are only animated;
    * the pause key and pause() set it.
    */
   private boolean paused;
   /**
    * True from enter until the first fire press. drawHud only runs the countdown while this is
    * false, so the race waits at the start line until the player presses fire.
    */
   private boolean intro;
   /**
    * The chase camera while racing; during replay playback, playReplay replaces it every frame
    * with the level camera nearest the car.
    */
   private Camera2 currentCamera;
   private Camera2 chaseCamera;
   private CarListener world;
   private long currentTime;
   private long previousTime;
   /**
    * Milliseconds between this frame and the last one, measured in update and used by every timer
    * in the class.
    */
   private long frameDelta;
   /**
    * Milliseconds of actual racing, grown only in mode 0 outside pauses and the countdown; it
    * feeds the trackers and the replays and sets the length of the replay loop.
    */
   private long raceTime;
   /**
    * Milliseconds of frame time not yet spent on a 50 ms simulation step; it can go negative when
    * a frame is shorter than a step.
    */
   private long stepRemainder;
   /**
    * Playback position in milliseconds, looped back to 0 once it passes raceTime.
    */
   private long replayTime;
   private ProgressTracker[] racers;
   /**
    * Counts down by 50 per updateAiSpeed call while the player leads; when it drops below 0 the
    * top speed cap is set again and a new random wait of 0 to 11999 is drawn.
    */
   private long randomTimer;
   private Random random = new Random();
   private Vector3D playerPosition;
   private Image[] countdownImages;
   /**
    * Starts at 4000. Each 1000 ms band above 0 shows one countdown image, and the race starts once
    * it drops below 0.
    */
   private long countdownMs;
   /**
    * Blink timer shared by the replay label and the wrong-way banner; each shows while it is
    * negative.
    */
   private long bannerTimer;
   private Image pauseIcon;
   private Image playIcon;
   private Image wrongWayImage;
   private Image replayImage;
   private Image goldRankImage;
   private Image silverRankImage;
   private Image bronzeRankImage;
   private Image finishImage;
   /**
    * Milliseconds before another menu, pause or fire action is accepted; each action sets it to
    * 1000 so a held key fires once a second.
    */
   private long actionCooldown;
   /**
    * Distance in world units per millisecond over the last sample window of renderScene.
    */
   private float averageSpeed;
   /**
    * Smoothed copy of averageSpeed shown on the speedometer.
    */
   private float displaySpeed;
   /**
    * Counts frames down so renderScene takes a speed sample every fifth frame.
    */
   private int frameCounter;
   private int elapsedSinceSample;
   /**
    * Position at the last speed sample; the trail code takes the distance since that sample as the
    * emit direction.
    */
   private int lastPosX;
   private int lastPosZ;
   /**
    * True while the sampled speed is above 0.1 units per ms, or during replay as recorded; it
    * gates trail emission.
    */
   private boolean moving;
   private TexturedQuad shadow;
   private DigitIndicator throttleIndicator;
   /**
    * Hold-off in milliseconds between gear shifts and between repeated accelerate and brake
    * inputs; negative means input is accepted.
    */
   private int keyTimer;
   private Car[] riders;
   /**
    * Per-racer segment index captured each race frame and used to place the minimap markers.
    */
   private int[] segments;
   private Replay[] replays;
   /**
    * 16-float scratch matrix shared by recording and playback; a value of -10000 at index 10 means
    * the replay had no frame for the asked time.
    */
   private float[] matrixBuffer = null;
   private AffineTrans tempTransform = null;
   /**
    * 0 racing, 1 replay playback, 2 rankings screen, 3 cup rank message; fire presses after the
    * finish move between them.
    */
   public int mode;
   /**
    * Static, so a panel built by showRankMessage survives until leave clears it; while it is set
    * no new panel is built.
    */
   private static TextPanel rankMessage;
   /**
    * Milliseconds the finish image stays up after the player finishes, before the standings
    * replace it.
    */
   private long finishBannerTime;
   private HudController hud;
   private boolean pauseMenuOpen = false;
   private QuadSprite dimmer;
   private Image topBarImage;
   private Image bottomBarImage;
   /**
    * One flag per countdown cue, so each beep and the start of the in-game music plays only once:
    * indexes 0 to 2 for the three low beeps, 3 for the high beep, 4 for the music.
    */
   public boolean[] beepPlayed;
   /**
    * While its active field is 1, update clears the screen and measures time but runs nothing
    * else.
    */
   public ResultForm form;
   public long frameCount;

   // counts the opponents whose points over the last three levels reach the player's
   public final int getRank() {
      int count = 0;
      // Points for the current level and the two before it, so currentLevel must be at least 2;
      // showRankMessage is only reached on levels 2, 5, 8 and 11.
      int playerPoints = Game.placePoints[Game.playerPlaces[Game.currentLevel]] + Game.placePoints[Game.playerPlaces[Game.currentLevel - 1]] + Game.placePoints[Game.playerPlaces[Game.currentLevel - 2]];

      for(int opponent = 0; opponent < 3; ++opponent) {
         // Opponent places sit in rivalPlaces in blocks of 12, one per opponent: opponent 1 at
         // level 5 reads indexes 17, 16 and 15.
         int opponentPoints = Game.placePoints[Game.rivalPlaces[Game.currentLevel + 12 * opponent]] + Game.placePoints[Game.rivalPlaces[Game.currentLevel + 12 * opponent - 1]] + Game.placePoints[Game.rivalPlaces[Game.currentLevel + 12 * opponent - 2]];
         // A tie counts against the player: with player 10 points and opponents at 10, 8 and 12,
         // the result is 2, so rank 0 needs strictly more points than each opponent.
         if(opponentPoints >= playerPoints) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Runs only after the third level of a group, when getRank has three levels to sum. Rank 0 to 2
    * raises Game.unlocked and counts the finish in Game.trophies. Rank 3 only shows a text
    * and leaves progress alone. The popup is built at most once while rankMessage is set; it is
    * cleared in release.
    */
   private void showRankMessage() {
      switch(this.getRank()) {
      case 0: {
         // The first place raises cupProgress to at least currentLevel + 3, so progress can grow
         // even when the level is replayed.
         Game.cupProgress = (short)Math.max(Game.cupProgress, Game.currentLevel + 3);
         // Two thirds of cupProgress, rounded down: currentLevel 5 gives cupProgress 8 and
         // newProgress 5.
         short newProgress = (short)(Game.cupProgress * 2 / 3);
         if(rankMessage == null) {
            String message;
            // Difficulty 6 shows its own message and names no cars.
            if(Game.difficulty == 6) {
               message = Game.stringTable.getText(45);
            } else {
               String header = Game.stringTable.getText(42);
               // The gain over unlocked picks how many rank names are listed. Gains of 1 or 2
               // name the new ranks, ending at index newProgress - 1. Any other gain, including 0,
               // shows "-".
               switch(newProgress - Game.unlocked) {
               case 1:
                  message = header + "\n" + Game.carNames[newProgress - 1];
                  break;
               case 2:
                  message = header + "\n" + Game.carNames[newProgress - 2] + "\n" + Game.carNames[newProgress - 1];
                  break;
               default:
                  message = header + "\n-";
               }
            }

            // Only the first call builds and enters the panel; a later call with the panel still
            // set skips the text but still writes unlocked and counts a trophy.
            rankMessage = new TextPanel(Game.graphics, message, 10, 30, 30, Game.screenWidth, Game.screenHeight);
            rankMessage.enter(null);
         }

         Game.unlocked = newProgress;
         // The three trophy counters used here are currentLevel - 2, - 1 and 0 for first, second
         // and third rank; at level 5 that is slots 3, 4 and 5.
         ++Game.trophies[Game.currentLevel - 2];
         return;
      }
      case 1: {
         // Second place never lowers progress. (currentLevel + 3) * 2 / 3 with currentLevel 5
         // gives 5, kept only if above unlocked.
         short newProgress = (short)Math.max(Game.unlocked, (Game.currentLevel + 3) * 2 / 3);
         if(rankMessage == null) {
            String message;
            if(Game.difficulty == 6) {
               message = Game.stringTable.getText(44);
            } else {
               String header = Game.stringTable.getText(41);
               switch(newProgress - Game.unlocked) {
               case 1:
                  message = header + "\n" + Game.carNames[newProgress - 1];
                  break;
               case 2:
                  message = header + "\n" + Game.carNames[newProgress - 2] + "\n" + Game.carNames[newProgress - 1];
                  break;
               default:
                  message = header + "\n-";
               }
            }

            rankMessage = new TextPanel(Game.graphics, message, 10, 30, 30, Game.screenWidth, Game.screenHeight);
            rankMessage.enter(null);
         }

         Game.unlocked = newProgress;
         ++Game.trophies[Game.currentLevel - 1];
         return;
      }
      case 2: {
         // Third rank earns one step less than second: at currentLevel 5 this is 8 * 2 / 3 - 1 =
         // 4, kept only if above unlocked.
         short newProgress = (short)Math.max(Game.unlocked, (Game.currentLevel + 3) * 2 / 3 - 1);
         if(rankMessage == null) {
            String message;
            if(Game.difficulty == 6) {
               message = Game.stringTable.getText(43);
            } else {
               String header = Game.stringTable.getText(40);
               // Third rank can gain at most one new entry, so only a gain of 1 names a car.
               switch(newProgress - Game.unlocked) {
               case 1:
                  message = header + "\n" + Game.carNames[newProgress - 1];
                  break;
               default:
                  message = header + "\n-";
               }
            }

            rankMessage = new TextPanel(Game.graphics, message, 10, 30, 30, Game.screenWidth, Game.screenHeight);
            rankMessage.enter(null);
         }

         Game.unlocked = newProgress;
         ++Game.trophies[Game.currentLevel];
         return;
      }
      // Rank 3 means every opponent matched or beat the player's points.
      case 3:
         if(rankMessage == null) {
            String message = Game.stringTable.getText(47);
            rankMessage = new TextPanel(Game.graphics, message, 10, 30, 30, Game.screenWidth, Game.screenHeight);
            rankMessage.enter(null);
         }
         break;
      default:
         break;
      }
   }

   /**
    * Builds a fresh race for Game.currentLevel. State is reset before the level loads.
    * Cameras and cars come after Level.load, since they read the level's start position and
    * transforms. The three pause/retry/finish menus are registered on the HUD in that order.
    */
   public final void enter() {
      this.frameCount = 0L;
      // Difficulty above 2 marks a cup run; the same test gates the rank message, the extra retry
      // and finish buttons and moving on to the next level.
      if(Game.difficulty > 2) {
         Game.inCup = true;
      }

      this.mode = 0;
      this.paused = false;
      this.intro = true;
      this.pauseMenuOpen = false;
      this.form = new ResultForm();
      this.stepRemainder = 0L;
      this.raceTime = 0L;
      this.frameDelta = 0L;
      this.lastPosZ = 0;
      this.lastPosX = 0;
      this.elapsedSinceSample = 0;
      this.frameCounter = 0;
      this.averageSpeed = 0.0F;
      this.displaySpeed = 0.0F;
      this.bannerTimer = 0L;
      this.countdownMs = 4000L;
      // Both times start equal so the first frameDelta counts only from the end of setup.
      this.currentTime = this.previousTime = System.currentTimeMillis();
      this.keyTimer = 0;
      this.beepPlayed = new boolean[5];
      Level.clear();
      // Level files are numbered from 1, so level 0 loads 1.wb1.
      Level.load("/content/level/" + (Game.currentLevel + 1) + ".wb1", false);
      Game.applyDifficulty();
      Camera.buildCar(false);
      if(Game.vibrateOn) {
         VehicleController.vibrateOn = true;
      }

      Game.createTrails(Level.type);
      this.playerPosition = new Vector3D();
      this.countdownImages = new Image[4];

      try {
         this.countdownImages[0] = ImageLoader.loadImage("/content/interface/countdown_go.png");
         this.countdownImages[1] = ImageLoader.loadImage("/content/interface/countdown1.png");
         this.countdownImages[2] = ImageLoader.loadImage("/content/interface/countdown2.png");
         this.countdownImages[3] = ImageLoader.loadImage("/content/interface/countdown3.png");
         this.pauseIcon = ImageLoader.loadImage("/content/interface/soft_pause.png");
         this.playIcon = ImageLoader.loadImage("/content/interface/soft_play.png");
         this.wrongWayImage = ImageLoader.loadImage("/content/interface/wrongway.png");
         this.replayImage = ImageLoader.loadImage("/content/interface/replay.png");
         this.topBarImage = ImageLoader.loadImage("/content/interface/balken_oben.png");
         this.bottomBarImage = ImageLoader.loadImage("/content/interface/balken_unten.png");
         this.goldRankImage = ImageLoader.loadImage("/content/interface/rank/t_gold.png");
         this.silverRankImage = ImageLoader.loadImage("/content/interface/rank/t_silver.png");
         this.bronzeRankImage = ImageLoader.loadImage("/content/interface/rank/t_bronze.png");
         this.finishImage = ImageLoader.loadImage("/content/interface/rank/finish.png");
         // Screen modes 1 and 2 draw the HUD rotated by 90 or 270 degrees, so the bars are
         // stretched to the screen height instead of the width.
         switch(Game.screenMode) {
         case 0:
            this.topBarImage = ImageLoader.loadScaled("/content/interface/balken_oben.png", Game.screenWidth, this.topBarImage.getHeight());
            this.bottomBarImage = ImageLoader.loadScaled("/content/interface/balken_unten.png", Game.screenWidth, this.bottomBarImage.getHeight());
            break;
         case 1:
         case 2:
            this.topBarImage = ImageLoader.loadScaled("/content/interface/balken_oben.png", Game.screenHeight, this.topBarImage.getHeight());
            this.bottomBarImage = ImageLoader.loadScaled("/content/interface/balken_unten.png", Game.screenHeight, this.bottomBarImage.getHeight());
            break;
         default:
            break;
         }
      } catch (Exception e) {
         ;
      }

      // The chase camera follows Camera.carRig, looking at a point twice the car's half length
      // ahead and seated 200 units behind and 150 above the half-size point.
      this.currentCamera = this.chaseCamera = new ChaseCamera2(Game.screenWidth, Game.screenHeight);
      this.chaseCamera.setPerspective(100, 8192, 768);
      ((ChaseCamera2)this.chaseCamera).target = Camera.carRig;
      Vector3D lookAt = Camera.vehicle.getHalfSize();
      lookAt.z *= 2;
      ((ChaseCamera2)this.chaseCamera).setOffset(lookAt);
      Vector3D eye = Camera.vehicle.getHalfSize();
      eye.z -= 200;
      eye.y += 150;
      ((ChaseCamera2)this.chaseCamera).setEye(eye);
      // Without a start pose the camera keeps the position it was built with.
      if(Level.startPose != null) {
         ((ChaseCamera2)this.chaseCamera).setPosition((int)Level.startPose[0] + 1000, (int)Level.startPose[1] + 1000, (int)Level.startPose[2] + 1000);
      }
      Vector3D position = Camera.vehicle.getHalfSize();
      position.z += 100;
      position.y += 100;
      this.world = new CarListener();
      this.world.terrain = Level.terrain;
      this.riders = new Car[3];
      int carIndex;
      // Opponent cars are picked by level group, starting at car 0 for levels 0 to 2 and one car
      // later per group. With level 4 and the player in car 2, the opponents get cars 1, 3 and 4.
      if(Game.currentLevel < 3) {
         carIndex = 0;
      } else if(Game.currentLevel < 6) {
         carIndex = 1;
      } else if(Game.currentLevel < 9) {
         carIndex = 2;
      } else {
         carIndex = 3;
      }

      // Slot 0 of raceCars is the player's car; slots 1 to 3 follow the rider order.
      Game.raceCars[0] = (byte)Game.carIndex;

      for(int i = 0; i < this.riders.length; ++i) {
         // skip the car the player drives
         if(Game.carIndex == carIndex) {
            ++carIndex;
         }

         this.riders[i] = new Car();
         this.riders[i].loadCar(carIndex, this.world);
         Game.raceCars[i + 1] = (byte)carIndex;
         ++carIndex;
      }

      // The player's car joins the same world as the opponents, and the world is reset before any
      // car is placed.
      Camera.vehicle.attach(this.world);
      this.world.reset();
      this.riders[0].setPosition(-253, -190, 1024);
      this.riders[1].setPosition(-517, 198, 1024);
      this.riders[2].setPosition(-766, -195, 1024);
      this.segments = new int[4];
      if(Level.startPose != null) {
         // The start pose gives the angle in degrees; it is turned into 4096 units per full turn
         // and negated, so 90 degrees gives -1024.
         Camera.vehicle.placeYaw((int)Level.startPose[0] - 1029, (int)Level.startPose[1] + 50, (int)Level.startPose[2] + 192, -((int)(Level.startPose[3] / 360.0F * 4096.0F)));
      } else {
         Camera.vehicle.placeYaw(7572, 400, 8358, 1024);
      }

      Camera.vehicle.resetWheels();
      Level.attachCamera(Camera.carRig, Camera.vehicle);
      this.shadow = new TexturedQuad(Level.getTextures()[0], Camera.carRig, Level.terrain);
      this.racers = new ProgressTracker[4];
      // All four trackers count three laps; the opponent trackers watch the rider at one index
      // lower.
      this.racers[0] = new LapCounter(Level.trackData, 3);

      for(int i = 1; i < this.racers.length; ++i) {
         this.racers[i] = new LapTracker(Level.trackData, 3, this.riders[i - 1]);
      }

      // Replays start after every car is placed, so each first frame is the start grid.
      this.initReplays();
      this.moving = false;
      Hud.computeBestTimeParts();
      this.throttleIndicator = new DigitIndicator(Game.screenWidth, Game.screenHeight, false);
      if(Game.sound.isPlaying()) {
         Game.sound.stop();
      }

      this.hud = new HudController();
      Callback pauseMenu = new Callback();
      ButtonBar pauseBar = new ButtonBar(Game.listMargin, 10, Game.screenWidth, Game.screenHeight, Game.graphics);
      pauseBar.addChild(new ImageButton(Game.stringTable, 5, Game.graphics, new HudButtonAction(this.hud, 1)));
      // The two branches differ only in the order of the two string ids, picked by the current
      // setting; either action flips the vibrate flag in Game and VehicleController together.
      if(Game.vibrateOn) {
         pauseBar.addChild(new ToggleButton(Game.stringTable, 9, 10, Game.graphics, new ButtonAction() {
            public final void run() {
               if(Game.vibrateOn) {
                  Game.vibrateOn = false;
                  VehicleController.vibrateOn = false;
                  return;
               }

               Game.vibrateOn = true;
               VehicleController.vibrateOn = true;
            }

            public final boolean isEnabled() {
               return true;
            }
         }));
      } else {
         pauseBar.addChild(new ToggleButton(Game.stringTable, 10, 9, Game.graphics, new ButtonAction() {
            public final void run() {
               if(Game.vibrateOn) {
                  Game.vibrateOn = false;
                  VehicleController.vibrateOn = false;
                  return;
               }

               Game.vibrateOn = true;
               VehicleController.vibrateOn = true;
            }

            public final boolean isEnabled() {
               return true;
            }
         }));
      }

      // As above for music; switching it on starts the in-game track again.
      if(Game.musicOn) {
         pauseBar.addChild(new ToggleButton(Game.stringTable, 6, 7, Game.graphics, new ButtonAction() {
            public final void run() {
               if(Game.musicOn) {
                  Game.musicOn = false;
                  Game.sound.stop();
                  return;
               }

               Game.musicOn = true;
               Game.musicPath = "/content/sound/ingame.mid";
               Game.sound.play(Game.musicPath);
            }

            public final boolean isEnabled() {
               return true;
            }
         }));
      } else {
         pauseBar.addChild(new ToggleButton(Game.stringTable, 7, 6, Game.graphics, new ButtonAction() {
            public final void run() {
               if(Game.musicOn) {
                  Game.musicOn = false;
                  Game.sound.stop();
                  return;
               }

               Game.musicOn = true;
               Game.musicPath = "/content/sound/ingame.mid";
               Game.sound.play(Game.musicPath);
            }

            public final boolean isEnabled() {
               return true;
            }
         }));
      }

      pauseBar.addChild(new ImageButton(Game.stringTable, 58, Game.graphics, new HudButtonAction(this.hud, 2)));
      // Saves and leaves the race for scene 0.
      pauseBar.addChild(new ImageButton(Game.stringTable, 57, Game.graphics, new ButtonAction() {
         public final void run() {
            Game.saveGame();
            Game.director.setScene(Game.scenes[0]);
         }

         public final boolean isEnabled() {
            return true;
         }
      }));
      // Clears both flags so the race and the clock go on from the next frame.
      pauseBar.addChild(new ImageButton(Game.stringTable, 56, Game.graphics, new ButtonAction() {
         public final void run() {
            paused = false;
            pauseMenuOpen = false;
         }

         public final boolean isEnabled() {
            return true;
         }
      }));
      pauseMenu.addChild(pauseBar);
      this.hud.addPage(pauseMenu);
      Callback retryMenu = new Callback();
      ButtonBar retryBar = new ButtonBar(Game.listMargin, 10, Game.screenWidth, Game.screenHeight, Game.graphics);
      retryBar.addChild(new ImageButton(Game.stringTable, 64, Game.graphics, new ButtonAction() {
         public final void run() {
            Game.director.exit();
         }

         public final boolean isEnabled() {
            return true;
         }
      }));
      retryBar.addChild(new ImageButton(Game.stringTable, 65, Game.graphics, new HudButtonAction(this.hud, 0)));
      // Placeholder entries report isEnabled false and are built with the extra false argument.
      retryBar.addChild(new ImageButton(Game.stringTable, 63, Game.graphics, new ButtonAction() {
         public final void run() {
         }

         public final boolean isEnabled() {
            return false;
         }
      }, false));
      if(Game.difficulty > 2) {
         retryBar.addChild(new ImageButton(Game.stringTable, 68, Game.graphics, new ButtonAction() {
            public final void run() {
            }

            public final boolean isEnabled() {
               return false;
            }
         }, false));
         retryBar.addChild(new ImageButton(Game.stringTable, 67, Game.graphics, new ButtonAction() {
            public final void run() {
            }

            public final boolean isEnabled() {
               return false;
            }
         }, false));
         retryBar.addChild(new ImageButton(Game.stringTable, 66, Game.graphics, new ButtonAction() {
            public final void run() {
            }

            public final boolean isEnabled() {
               return false;
            }
         }, false));
      }

      retryMenu.addChild(retryBar);
      this.hud.addPage(retryMenu);
      Callback finishMenu = new Callback();
      ButtonBar finishBar = new ButtonBar(Game.listMargin, 10, Game.screenWidth, Game.screenHeight, Game.graphics);
      // If the player has finished, the time is kept when no best time exists (0) or it is faster;
      // on the last level of a cup group the rank message is applied before saving and moving to
      // scene 1.
      finishBar.addChild(new ImageButton(Game.stringTable, 64, Game.graphics, new ButtonAction() {
         public final void run() {
            if(racers[0].isFinished()) {
               if(Game.bestTimes[Game.currentLevel] == 0L || Game.bestTimes[Game.currentLevel] > racers[0].getElapsedTime()) {
                  Game.bestTimes[Game.currentLevel] = racers[0].getElapsedTime();
               }

               if(Game.difficulty > 2 && (Game.currentLevel + 1) % 3 == 0) {
                  showRankMessage();
               }
            }

            Game.saveGame();
            Game.director.setScene(Game.scenes[1]);
         }

         public final boolean isEnabled() {
            return true;
         }
      }));
      finishBar.addChild(new ImageButton(Game.stringTable, 65, Game.graphics, new HudButtonAction(this.hud, 0)));
      finishBar.addChild(new ImageButton(Game.stringTable, 63, Game.graphics, new ButtonAction() {
         public final void run() {
         }

         public final boolean isEnabled() {
            return false;
         }
      }, false));
      if(Game.difficulty > 2) {
         finishBar.addChild(new ImageButton(Game.stringTable, 68, Game.graphics, new ButtonAction() {
            public final void run() {
            }

            public final boolean isEnabled() {
               return false;
            }
         }, false));
         finishBar.addChild(new ImageButton(Game.stringTable, 67, Game.graphics, new ButtonAction() {
            public final void run() {
            }

            public final boolean isEnabled() {
               return false;
            }
         }, false));
         finishBar.addChild(new ImageButton(Game.stringTable, 66, Game.graphics, new ButtonAction() {
            public final void run() {
            }

            public final boolean isEnabled() {
               return false;
            }
         }, false));
      }

      finishMenu.addChild(finishBar);
      this.hud.addPage(finishMenu);
      this.hud.show();
      // Two seconds of finish image before the standings show.
      this.finishBannerTime = 2000L;
      // Full-screen black quad with factor 0.8, drawn under the pause menu.
      this.dimmer = new QuadSprite(0, 0, 0, Game.screenWidth, Game.screenHeight, Game.screenWidth, Game.screenHeight, 0.8F);
      // Last step, so update does nothing until everything above exists.
      this.running = true;
   }

   /**
    * Creates one Replay per racer, each with the same two arguments, and starts each from its
    * car's present pose. matrixBuffer and tempTransform are scratch space shared with recording
    * and playReplay, so they must exist before any frame is recorded.
    */
   public final void initReplays() {
      this.matrixBuffer = new float[16];
      this.tempTransform = new AffineTrans();
      new Vector3D();
      this.replays = new Replay[4];

      for(int i = 0; i < this.replays.length; ++i) {
         this.replays[i] = new Replay(250L, 300000L);
         this.replays[i].load(null);
      }

      this.replays[0].start(Camera.vehicle.getPose(this.matrixBuffer));

      for(int i = 1; i < this.replays.length; ++i) {
         this.replays[i].start(this.riders[i - 1].vehicle.getPose(this.matrixBuffer));
      }

      this.replayTime = 0L;
   }

   /**
    * Frees the race in about the reverse order of enter: cars are disposed before the level is
    * cleared. The static rankMessage is cleared too, so the next cup group builds a fresh panel,
    * and the menu music is started when music is on.
    */
   public final void leave() {
      if(this.riders != null) {
         for(int i = 0; i < this.riders.length; ++i) {
            this.riders[i].dispose();
         }
      }

      this.riders = null;
      Camera.disposeCar();
      Level.clear();
      this.segments = null;
      this.form = null;
      this.chaseCamera = null;
      this.world = null;
      this.racers = null;
      this.playerPosition = null;
      this.countdownImages = null;
      if(this.replays != null) {
         for(int i = 0; i < this.replays.length; ++i) {
            this.replays[i].release();
            this.replays[i] = null;
         }
      }

      this.replays = null;
      this.matrixBuffer = null;
      this.tempTransform = null;
      this.moving = false;
      this.throttleIndicator = null;
      this.beepPlayed = null;
      this.wrongWayImage = null;
      this.pauseIcon = null;
      this.playIcon = null;
      this.replayImage = null;
      rankMessage = null;
      this.goldRankImage = null;
      this.silverRankImage = null;
      this.bronzeRankImage = null;
      this.finishImage = null;
      this.hud = null;
      this.dimmer = null;
      if(Game.sound.isPlaying()) {
         Game.sound.stop();
      }

      // The stop above ensures a track is only started when music is switched on.
      if(!Game.sound.isPlaying() && Game.musicOn) {
         Game.musicPath = "/content/sound/speed_spirit.mid";
         Game.sound.play(Game.musicPath);
      }

      Game.clearTrails();
      this.bottomBarImage = null;
      this.topBarImage = null;
      System.gc();
      this.running = false;
   }

   /**
    * Race order between two trackers: a finished racer beats an unfinished one, two finished ones
    * compare elapsed time, and otherwise a higher lap wins, then a higher segment, then the
    * smaller getDistance. Exact ties return false, so neither racer drops a place for the other.
    */
   private boolean isAhead(ProgressTracker first, ProgressTracker second) {
      if(first.isFinished() && !second.isFinished()) {
         return true;
      } else if(!first.isFinished() && second.isFinished()) {
         return false;
      } else if(first.isFinished() && second.isFinished()) {
         return first.getElapsedTime() < second.getElapsedTime();
      } else if(first.getCurrentLap() > second.getCurrentLap()) {
         return true;
      } else if(first.getCurrentLap() < second.getCurrentLap()) {
         return false;
      } else if(first.getSegmentIndex() > second.getSegmentIndex()) {
         return true;
      } else if(first.getSegmentIndex() < second.getSegmentIndex()) {
         return false;
      } else {
         return first.getDistance() < second.getDistance();
      }
   }

   /**
    * Each racer starts from setPlace(1), and dropPlace is called once for each rival ahead, so
    * getPlace ends up 1 for the leader and up to 4 for last. Until the player finishes, only the
    * player's place is recomputed.
    */
   private void updateAiSpeed() {
      if(!this.racers[0].isFinished()) {
         this.racers[0].setPlace(1);

         for(int i = 1; i < this.racers.length; ++i) {
            if(this.isAhead(this.racers[i], this.racers[0])) {
               this.racers[0].dropPlace();
            }
         }
      } else {
         for(int i = 0; i < this.racers.length; ++i) {
            this.racers[i].setPlace(1);

            for(int j = 0; j < this.racers.length; ++j) {
               if(i != j && this.isAhead(this.racers[j], this.racers[i])) {
                  this.racers[i].dropPlace();
               }
            }
         }
      }

      // The player's place sets the shared Vehicle.maxSpeed per level group. In levels 0 to 2,
      // third or fourth place gives 19.5, second gives 24.5, and leading sets 29.5 only when
      // randomTimer has run out, keeping the earlier cap in between. Each later group raises all
      // three caps by 0.5; levels past 11 change nothing.
      switch(Game.currentLevel) {
      case 0:
      case 1:
      case 2:
         if(this.racers[0].getPlace() == 1) {
            if(this.randomTimer < 0L) {
               Vehicle.maxSpeed = 29.5F;
               this.randomTimer = this.random.nextInt(12000);
               return;
            }

            // This runs once per frame rather than per 50 ms step, so a wait of 12000 lasts 240
            // frames.
            this.randomTimer -= 50L;
            return;
         }

         if(this.racers[0].getPlace() >= 3) {
            Vehicle.maxSpeed = 19.5F;
            return;
         }

         Vehicle.maxSpeed = 24.5F;
         return;
      case 3:
      case 4:
      case 5:
         if(this.racers[0].getPlace() == 1) {
            if(this.randomTimer < 0L) {
               Vehicle.maxSpeed = 30.0F;
               this.randomTimer = this.random.nextInt(12000);
               return;
            }

            this.randomTimer -= 50L;
            return;
         }

         if(this.racers[0].getPlace() >= 3) {
            Vehicle.maxSpeed = 20.0F;
            return;
         }

         Vehicle.maxSpeed = 25.0F;
         return;
      case 6:
      case 7:
      case 8:
         if(this.racers[0].getPlace() == 1) {
            if(this.randomTimer < 0L) {
               Vehicle.maxSpeed = 30.5F;
               this.randomTimer = this.random.nextInt(12000);
               return;
            }

            this.randomTimer -= 50L;
            return;
         }

         if(this.racers[0].getPlace() >= 3) {
            Vehicle.maxSpeed = 20.5F;
            return;
         }

         Vehicle.maxSpeed = 25.5F;
         return;
      case 9:
      case 10:
      case 11:
         if(this.racers[0].getPlace() == 1) {
            if(this.randomTimer < 0L) {
               Vehicle.maxSpeed = 31.0F;
               this.randomTimer = this.random.nextInt(12000);
               return;
            }

            this.randomTimer -= 50L;
            return;
         }

         if(this.racers[0].getPlace() >= 3) {
            Vehicle.maxSpeed = 21.0F;
            return;
         }

         Vehicle.maxSpeed = 26.0F;
         break;
      default:
         break;
      }
   }

   /**
    * One frame: clear the screen, measure time, advance the race or replay, handle keys, then
    * render and draw the HUD. While form.active is 1 nothing else runs.
    */
   public final void update(int keys) {
      ++this.frameCount;
      Game.graphics.setColor(Game.backgroundColor);
      Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      this.previousTime = this.currentTime;
      this.currentTime = System.currentTimeMillis();
      this.frameDelta = this.currentTime - this.previousTime;
      if(Game.paused) {
         this.previousTime = this.currentTime;
      }

      if(this.form.active == 1) {
         return;
      }

      if(this.running && !Game.paused) {
         // paused is the race's pause flag: pauseRace and the pause key set it, and the menu's
         // resume button clears it. The race clock stops while it is set, and once the race gives
         // way to the results and the replay.
         if(!this.paused && this.countdownMs < 0L) {
            // The clock only moves while racing, so in replay mode raceTime stays fixed as the
            // loop length.
            if(this.mode == 0) {
               this.raceTime += this.frameDelta;
            }

            // Finished trackers are no longer advanced, so their elapsed time stays as at the
            // line.
            for(int i = 0; i < this.racers.length; ++i) {
               if(!this.racers[i].isFinished()) {
                  this.racers[i].advance(this.raceTime);
               }
            }

            this.updateAiSpeed();

            for(int i = 0; i < this.racers.length; ++i) {
               this.segments[i] = this.racers[i].getSegmentIndex();
            }

            if(this.mode == 0) {
               // the simulation advances in fixed 50 ms steps, at most 7 per frame
               int steps = Math.min(Math.max((int)(this.frameDelta + this.stepRemainder) / 50, 0), 7);
               // The unspent time carries into the next frame. With 120 ms and 2 steps, 20 ms is
               // carried, so the next 80 ms frame makes 100 / 50 = 2 steps. Steps past the seven
               // are carried too, and made up in the frames after.
               this.stepRemainder += this.frameDelta - steps * 50;
               // keyTimer shares this countdown with the accelerate and brake repeat. A 100
               // ms hold-off is set after each press in manualGears.
               this.keyTimer = (int)(this.keyTimer - this.frameDelta);

               for(int step = 0; step < steps; ++step) {
                  if(!this.racers[0].isFinished()) {
                     // Steering is applied per 50 ms step, so the turn rate follows simulated time
                     // rather than the frame rate.
                     if((keys & Game.keyLeft) != 0) {
                        Camera.vehicle.turnLeft(50L);
                     }

                     if((keys & Game.keyRight) != 0) {
                        Camera.vehicle.turnRight(50L);
                     }

                     // With autoThrottle no throttle keys are read. In manual gears, up and down
                     // shift with a 100 ms hold-off, and 5 or 2 accelerate without one. Otherwise
                     // up, 5 or 2 accelerate, and only with none of them held do down, 0 or 8
                     // brake; both wait for keyTimer.
                     if(!VehicleController.autoThrottle) {
                        if(VehicleController.manualGears) {
                           if((keys & Game.keyUp) != 0 && this.keyTimer < 0) {
                              Camera.vehicle.shiftUp();
                              this.keyTimer = 100;
                           }

                           if((keys & Game.keyDown) != 0 && this.keyTimer < 0) {
                              Camera.vehicle.shiftDown();
                              this.keyTimer = 100;
                           }

                           if((keys & Game.keyNum5) != 0 || (keys & Game.keyNum2) != 0) {
                              Camera.vehicle.accelerate(50L);
                           }
                        } else if((keys & Game.keyUp) == 0 && (keys & Game.keyNum5) == 0 && (keys & Game.keyNum2) == 0) {
                           if(((keys & Game.keyDown) != 0 || (keys & Game.keyNum0) != 0 || (keys & Game.keyNum8) != 0) && this.keyTimer < 0) {
                              Camera.vehicle.decelerate(50L);
                           }
                        } else if(this.keyTimer < 0) {
                           Camera.vehicle.accelerate(50L);
                        }
                     }
                  }

                  this.throttleIndicator.progress = Camera.vehicle.getThrottle();
                  Camera.vehicle.updatePhysics(50L);

                  // Opponents that have finished brake slowly, so they move off the line
                  // instead of stopping on it.
                  for(int i = 1; i < this.racers.length; ++i) {
                     if(this.racers[i].isFinished()) {
                        this.riders[i - 1].brake();
                     }

                     this.riders[i - 1].vehicle.step();
                  }

                  // The world steps after every car has moved, and the camera follows after that.
                  this.world.update(50L);
                  this.chaseCamera.update(0L);
                  // Trails run only at effects level 2. The emit direction is the move since the
                  // last speed sample in renderScene.
                  if(Game.effects == 2) {
                     if(this.moving) {
                        int dx = this.playerPosition.x - this.lastPosX;
                        int dz = this.playerPosition.z - this.lastPosZ;
                        Game.leftTrail.emit(dx, dz);
                        Game.rightTrail.emit(dx, dz);
                     }

                     Game.leftTrail.update();
                     Game.rightTrail.update();
                  }

                  // After the finish the player's car is stopped and the replays switch from
                  // sample to record. Only the player's replay carries gear, yaw and moving;
                  // opponents store zeros, and playback only reads those from replay 0.
                  if(this.racers[0].isFinished()) {
                     Camera.vehicle.stop();
                     this.replays[0].record(Camera.vehicle.getPose(this.matrixBuffer), this.raceTime, Camera.vehicle.getGear(), Camera.vehicle.yaw, this.moving, ((LapCounter)this.racers[0]).getSpeed());

                     for(int i = 1; i < this.replays.length; ++i) {
                        this.replays[i].record(this.riders[i - 1].vehicle.getPose(this.matrixBuffer), this.raceTime, 0, 0, false, ((LapTracker)this.racers[i]).getSpeed());
                     }
                  } else {
                     this.replays[0].sample(Camera.vehicle.getPose(this.matrixBuffer), this.raceTime, Camera.vehicle.getGear(), Camera.vehicle.yaw, this.moving, ((LapCounter)this.racers[0]).getSpeed());

                     for(int i = 1; i < this.replays.length; ++i) {
                        this.replays[i].sample(this.riders[i - 1].vehicle.getPose(this.matrixBuffer), this.raceTime, 0, 0, false, ((LapTracker)this.racers[i]).getSpeed());
                     }
                  }
               }

               Level.update(this.frameDelta);
               // Places are written every frame after the finish, and opponent places keep
               // changing because updateAiSpeed ranks all four once the player is done.
               if(this.racers[0].isFinished()) {
                  // Places are stored 0-based from getPlace, which counts from 1. The opponent
                  // layout matches getRank: 12 slots per opponent.
                  Game.playerPlaces[Game.currentLevel] = (byte)(this.racers[0].getPlace() - 1);

                  for(int i = 0; i < 3; ++i) {
                     Game.rivalPlaces[12 * i + Game.currentLevel] = (byte)(this.racers[i + 1].getPlace() - 1);
                  }

                  // Vibration is turned off for the rest of the race.
                  VehicleController.vibrateOn = false;
               }
            } else if(this.mode == 1) {
               Game.leftTrail.update();
               Game.rightTrail.update();
               Level.update(this.frameDelta);
               this.playReplay();
               // Replay mode has no speed sampling in renderScene, so the last position is moved
               // forward here every frame to keep trail directions short.
               if(this.moving) {
                  int dx = this.playerPosition.x - this.lastPosX;
                  int dz = this.playerPosition.z - this.lastPosZ;
                  Game.leftTrail.emit(dx, dz);
                  Game.rightTrail.emit(dx, dz);
                  this.lastPosX = this.playerPosition.x;
                  this.lastPosZ = this.playerPosition.z;
               }
            }
         } else {
            // Before the start and while paused the cars only animate in place; no physics step
            // runs.
            this.chaseCamera.update(0L);
            Camera.vehicle.animate(this.frameDelta);

            for(int i = 0; i < this.riders.length; ++i) {
               this.riders[i].vehicle.animate(this.frameDelta);
            }
         }

         this.actionCooldown -= this.frameDelta;
         // The 0x4000 key bit opens the pause menu if it is not already open.
         if((keys & 0x4000) != 0 && this.actionCooldown < 0L) {
            this.actionCooldown = 1000L;
            if(!this.paused) {
               this.paused = true;
               this.pauseMenuOpen = true;
            }
         }

         // The first fire press ends the intro. After the finish, fire walks the phases: at a
         // group's last cup level (2, 5, 8 or 11) it goes 0 to 2 with the rank message, 2 to 3,
         // then 3 to replay; other cup levels go 0 to 2 to replay; other runs go straight to
         // replay.
         if((keys & GameCanvas.FIRE_PRESSED) != 0 && this.actionCooldown < 0L) {
            if(this.intro && !this.paused) {
               this.intro = false;
               this.actionCooldown = 1000L;
            } else if(this.racers[0].isFinished() && !this.pauseMenuOpen) {
               if(this.mode != 1) {
                  if(Game.difficulty > 2) {
                     if((Game.currentLevel + 1) % 3 == 0) {
                        if(this.mode == 0) {
                           this.showRankMessage();
                           this.mode = 2;
                           Game.saveGame();
                        } else if(this.mode == 2) {
                           this.mode = 3;
                        } else {
                           // Replay starts from the beginning for every racer with the chase
                           // camera, though playReplay picks level cameras from then on.
                           for(int i = 0; i < this.replays.length; ++i) {
                              this.replays[i].rewind();
                           }

                           this.mode = 1;
                           this.currentCamera = this.chaseCamera;
                        }
                     } else if(this.mode == 0) {
                        this.mode = 2;
                     } else {
                        for(int i = 0; i < this.replays.length; ++i) {
                           this.replays[i].rewind();
                        }

                        this.mode = 1;
                        this.currentCamera = this.chaseCamera;
                     }
                  } else {
                     for(int i = 0; i < this.replays.length; ++i) {
                        this.replays[i].rewind();
                     }

                     this.mode = 1;
                     this.currentCamera = this.chaseCamera;
                  }
               } else if(Game.currentLevel == 11) {
                  if(Game.bestTimes[Game.currentLevel] == 0L || Game.bestTimes[Game.currentLevel] > this.racers[0].getElapsedTime()) {
                     Game.bestTimes[Game.currentLevel] = this.racers[0].getElapsedTime();
                  }

                  Game.saveGame();
                  Game.director.setScene(Game.scenes[1]);
               } else {
                  if(Game.bestTimes[Game.currentLevel] == 0L || Game.bestTimes[Game.currentLevel] > this.racers[0].getElapsedTime()) {
                     Game.bestTimes[Game.currentLevel] = this.racers[0].getElapsedTime();
                  }

                  if(Game.difficulty < 3) {
                     Game.saveGame();
                     Game.director.setScene(Game.scenes[1]);
                  } else {
                     ++Game.currentLevel;
                     Game.saveGame();
                     if(Game.currentLevel >= (Game.difficulty - 2) * 3) {
                        Game.director.setScene(Game.scenes[1]);
                     } else {
                        Game.director.setScene(Game.scenes[4]);
                     }
                  }
               }

               this.actionCooldown = 1000L;
               // Returns before drawing, since the scene has just been switched.
               return;
            }
         }

         // Up and down move the menu highlight at most once per cooldown.
         if(this.pauseMenuOpen) {
            if((keys & Game.keyDown) != 0 && this.actionCooldown < 0L) {
               this.hud.moveDown();
               this.actionCooldown = 1000L;
            }

            if((keys & Game.keyUp) != 0 && this.actionCooldown < 0L) {
               this.hud.moveUp();
               this.actionCooldown = 1000L;
            }
         }

         // Scrolling the rank text does not reset the cooldown, so a held key scrolls every frame.
         if(this.mode == 3) {
            if((keys & Game.keyDown) != 0 && this.actionCooldown < 0L && rankMessage != null) {
               rankMessage.scrollDown();
            }

            if((keys & Game.keyUp) != 0 && this.actionCooldown < 0L && rankMessage != null) {
               rankMessage.scrollUp();
            }
         }

         // The 3D scene is drawn first so the HUD lands on top of it.
         this.renderScene();
         this.drawHud();
         // Fire reaches the menu only while it is open; the earlier fire branches need paused or
         // pauseMenuOpen false, so a single press is not handled twice.
         if((keys & GameCanvas.FIRE_PRESSED) != 0 && this.pauseMenuOpen && this.actionCooldown < 0L) {
            this.actionCooldown = 1000L;
            this.hud.choose();
         }
      }
   }

   /**
    * Reads the frame for replayTime from each replay into matrixBuffer and copies it to an
    * AffineTrans. Elements 0 to 8 hold the rotation, read column by column and scaled by 4096 into
    * fixed point (1.0 becomes 4096); elements 9 to 11 are the position, taken as they are. A frame
    * marked -10000 leaves the car's transform unchanged. Replay 0 also drives the player's wheels,
    * the moving flag and the level camera nearest the car.
    */
   private void playReplay() {
      this.matrixBuffer = this.replays[0].getFrame(this.matrixBuffer, this.replayTime);
      if(this.matrixBuffer[10] != -10000.0F) {
         this.tempTransform.m00 = (int)(this.matrixBuffer[0] * 4096.0F);
         this.tempTransform.m10 = (int)(this.matrixBuffer[1] * 4096.0F);
         this.tempTransform.m20 = (int)(this.matrixBuffer[2] * 4096.0F);
         this.tempTransform.m01 = (int)(this.matrixBuffer[3] * 4096.0F);
         this.tempTransform.m11 = (int)(this.matrixBuffer[4] * 4096.0F);
         this.tempTransform.m21 = (int)(this.matrixBuffer[5] * 4096.0F);
         this.tempTransform.m02 = (int)(this.matrixBuffer[6] * 4096.0F);
         this.tempTransform.m12 = (int)(this.matrixBuffer[7] * 4096.0F);
         this.tempTransform.m22 = (int)(this.matrixBuffer[8] * 4096.0F);
         this.tempTransform.m03 = (int)this.matrixBuffer[9];
         this.tempTransform.m13 = (int)this.matrixBuffer[10];
         this.tempTransform.m23 = (int)this.matrixBuffer[11];
         Camera.carRig.setTransform(this.tempTransform);
      }

      float speed = this.replays[0].getSpeed();
      int yaw = this.replays[0].yaw;
      this.moving = this.replays[0].moving;
      Camera.vehicle.updateWheels(50L, yaw);
      Camera.vehicle.spinWheels(speed);
      this.playerPosition = Camera.carRig.getPosition(this.playerPosition);
      this.currentCamera = Level.cameraAt(this.playerPosition.x, this.playerPosition.z);
      this.currentCamera.update(0L);

      for(int i = 1; i < this.replays.length; ++i) {
         this.matrixBuffer = this.replays[i].getFrame(this.matrixBuffer, this.replayTime);
         if(this.matrixBuffer[10] != -10000.0F) {
            this.tempTransform.m00 = (int)(this.matrixBuffer[0] * 4096.0F);
            this.tempTransform.m10 = (int)(this.matrixBuffer[1] * 4096.0F);
            this.tempTransform.m20 = (int)(this.matrixBuffer[2] * 4096.0F);
            this.tempTransform.m01 = (int)(this.matrixBuffer[3] * 4096.0F);
            this.tempTransform.m11 = (int)(this.matrixBuffer[4] * 4096.0F);
            this.tempTransform.m21 = (int)(this.matrixBuffer[5] * 4096.0F);
            this.tempTransform.m02 = (int)(this.matrixBuffer[6] * 4096.0F);
            this.tempTransform.m12 = (int)(this.matrixBuffer[7] * 4096.0F);
            this.tempTransform.m22 = (int)(this.matrixBuffer[8] * 4096.0F);
            this.tempTransform.m03 = (int)this.matrixBuffer[9];
            this.tempTransform.m13 = (int)this.matrixBuffer[10];
            this.tempTransform.m23 = (int)this.matrixBuffer[11];
            this.riders[i - 1].figureNode.setTransform(this.tempTransform);
         }

         // Opponent wheels are reset rather than animated, since their replays store no yaw.
         this.riders[i - 1].vehicle.resetWheels();
      }

      // Playback advances by real frame time, so the replay runs at the speed it was raced.
      this.replayTime += this.frameDelta;
      // loop the replay once it reaches the race time
      if(this.replayTime > this.raceTime) {
         this.replayTime = 0L;

         for(int i = 0; i < this.replays.length; ++i) {
            this.replays[i].rewind();
         }
      }
   }

   /**
    * Takes a speed sample every fifth frame while racing, then draws the level, the player's car,
    * the opponents, the trails and the shadow into the 3D context. On an exception the context is
    * still released, so the 2D HUD can draw this frame.
    */
   private void renderScene() {
      this.playerPosition = Camera.carRig.getPosition(this.playerPosition);
      if(this.mode == 0) {
         this.elapsedSinceSample = (int)(this.elapsedSinceSample + this.frameDelta);
         --this.frameCounter;
         if(this.frameCounter < 0) {
            this.frameCounter = 4;
            // Subtracting the current position gives the negated move since the last sample;
            // squaring drops the sign. A 300 unit move over 200 ms gives 1.5 units per ms.
            this.lastPosX -= this.playerPosition.x;
            this.lastPosZ -= this.playerPosition.z;
            this.averageSpeed = (float)Math.sqrt((float)(this.lastPosX * this.lastPosX + this.lastPosZ * this.lastPosZ)) / this.elapsedSinceSample;
            this.lastPosX = this.playerPosition.x;
            this.lastPosZ = this.playerPosition.z;
            this.elapsedSinceSample = 0;
         }

         // Above 0.1 units per ms the car counts as moving, which turns trail emission on.
         if(this.averageSpeed > 0.1F) {
            this.moving = true;
         } else {
            this.moving = false;
         }
      }

      try {
         Game.graphics3D.bind(Game.graphics);
         Level.render(this.currentCamera, Game.graphics3D, Game.effect3D);
         Game.graphics3D.flush();
         Camera.vehicle.render(this.currentCamera, Game.graphics3D, Game.effect3D);

         for(int i = 0; i < this.riders.length; ++i) {
            this.riders[i].vehicle.render(this.currentCamera, Game.graphics3D, Game.effect3D);
         }

         // Level type 1 never draws trails, even at effects level 2.
         if(Level.type != 1 && Game.effects == 2) {
            Game.leftTrail.render(this.currentCamera, Game.graphics3D, Game.effect3D);
            Game.rightTrail.render(this.currentCamera, Game.graphics3D, Game.effect3D);
         }

         this.shadow.render(this.currentCamera, Game.graphics3D, Game.effect3D);
         Game.graphics3D.flush();
         Game.graphics3D.release(Game.graphics);
      } catch (Exception e) {
         Game.graphics3D.release(Game.graphics);
      }
   }

   /**
    * Draws the 2D overlay for the current mode, then the start countdown, the wrong-way banner,
    * the soft key icons and, when open, the dimmed pause menu. The countdown clock is decremented
    * here, so the race start depends on this running every frame while not in the intro and not
    * paused.
    */
   private void drawHud() {
      if(this.mode == 0) {
         if(this.racers[0].isFinished()) {
            if(this.finishBannerTime > 0L) {
               AlignedPainter.drawAlignedImage(this.finishImage, 0, 0, 16773120);
               this.finishBannerTime -= this.frameDelta;
            } else {
               Hud.drawStandings();
            }
         } else if(!this.intro) {
            Hud.drawTwoDigits(((LapCounter)this.racers[0]).currentLap, ((LapCounter)this.racers[0]).totalLaps);
            Hud.drawRankBadge(((LapCounter)this.racers[0]).place - 1);
            Hud.drawLapTime(this.raceTime);
            Hud.drawBestTime();
            // Each frame the shown speed moves a quarter of the way to the sample: from 0 toward 2
            // it reads 0.5, then 0.875. It is shown as displaySpeed * 60.
            this.displaySpeed = this.averageSpeed + (this.displaySpeed - this.averageSpeed) * 0.75F;
            this.throttleIndicator.draw(Game.graphics);
            Hud.drawNumber((int)(this.displaySpeed * 60.0F), Camera.vehicle.getGear());

            // The lap bar is 64 pixels split evenly by lap count, so 3 laps give three 21 pixel
            // cells.
            for(int lap = 0; lap < ((LapCounter)this.racers[0]).totalLaps; ++lap) {
               Game.graphics.setColor(8947848);
               switch(Game.screenMode) {
               case 0:
                  Game.graphics.fillRect(Game.screenWidth - 70 + lap * (64 / ((LapCounter)this.racers[0]).totalLaps), 25, 64 / ((LapCounter)this.racers[0]).totalLaps, 4);
                  Game.graphics.setColor(0);
                  Game.graphics.drawRect(Game.screenWidth - 70 + lap * (64 / ((LapCounter)this.racers[0]).totalLaps), 25, 64 / ((LapCounter)this.racers[0]).totalLaps, 4);
                  break;
               case 1:
                  Game.graphics.fillRect(Game.screenWidth - 29, Game.screenHeight - 70 + lap * (64 / ((LapCounter)this.racers[0]).totalLaps), 4, 64 / ((LapCounter)this.racers[0]).totalLaps);
                  Game.graphics.setColor(0);
                  Game.graphics.drawRect(Game.screenWidth - 29, Game.screenHeight - 70 + lap * (64 / ((LapCounter)this.racers[0]).totalLaps), 4, 64 / ((LapCounter)this.racers[0]).totalLaps);
                  Game.graphics.setColor(16711680);
                  break;
               case 2:
                  Game.graphics.fillRect(25, 70 - (lap + 1) * (64 / ((LapCounter)this.racers[0]).totalLaps), 4, 64 / ((LapCounter)this.racers[0]).totalLaps);
                  Game.graphics.setColor(0);
                  Game.graphics.drawRect(25, 70 - (lap + 1) * (64 / ((LapCounter)this.racers[0]).totalLaps), 4, 64 / ((LapCounter)this.racers[0]).totalLaps);
                  Game.graphics.setColor(16711680);
                  break;
               default:
                  break;
               }
            }

            // Each marker sits at (lap - 1) * (60 / laps) plus 60 * segment / checkpoints / laps,
            // in integer steps: lap 2, segment 5 of 10, 3 laps gives 20 + 10 = 30 pixels.
            // Opponents are drawn blue before the red player marker, so the player stays on top.
            for(int i = 1; i < this.racers.length; ++i) {
               Game.graphics.setColor(255);
               switch(Game.screenMode) {
               case 0:
                  Game.graphics.fillRect(Game.screenWidth - 70 + (((LapTracker)this.racers[i]).currentLap - 1) * (60 / ((LapTracker)this.racers[i]).totalLaps) + 60 * this.segments[i] / Level.trackData.checkpointCount / ((LapTracker)this.racers[i]).totalLaps, 25, 4, 4);
                  break;
               case 1:
                  Game.graphics.fillRect(Game.screenWidth - 29, Game.screenHeight - 70 + (((LapTracker)this.racers[i]).currentLap - 1) * (60 / ((LapTracker)this.racers[i]).totalLaps) + 60 * this.segments[i] / Level.trackData.checkpointCount / ((LapTracker)this.racers[i]).totalLaps, 4, 4);
                  break;
               case 2:
                  // Screen mode 2 runs the bar upward, so offsets are subtracted.
                  Game.graphics.fillRect(25, 70 - (((LapTracker)this.racers[i]).currentLap - 1) * (60 / ((LapTracker)this.racers[i]).totalLaps) - 60 * this.segments[i] / Level.trackData.checkpointCount / ((LapTracker)this.racers[i]).totalLaps, 4, 4);
                  break;
               default:
                  break;
               }
            }

            Game.graphics.setColor(16711680);
            switch(Game.screenMode) {
            case 0:
               Game.graphics.fillRect(Game.screenWidth - 70 + (((LapCounter)this.racers[0]).currentLap - 1) * (60 / ((LapCounter)this.racers[0]).totalLaps) + 60 * this.segments[0] / Level.trackData.checkpointCount / ((LapCounter)this.racers[0]).totalLaps, 25, 4, 4);
               break;
            case 1:
               Game.graphics.fillRect(Game.screenWidth - 29, Game.screenHeight - 70 + (((LapCounter)this.racers[0]).currentLap - 1) * (60 / ((LapCounter)this.racers[0]).totalLaps) + 60 * this.segments[0] / Level.trackData.checkpointCount / ((LapCounter)this.racers[0]).totalLaps, 4, 4);
               break;
            case 2:
               Game.graphics.fillRect(25, 70 - (((LapCounter)this.racers[0]).currentLap - 1) * (60 / ((LapCounter)this.racers[0]).totalLaps) - 60 * this.segments[0] / Level.trackData.checkpointCount / ((LapCounter)this.racers[0]).totalLaps, 4, 4);
               break;
            default:
               break;
            }
         }
      } else if(this.mode == 2) {
         Hud.drawRankings();
      } else if(this.mode == 3) {
         if(rankMessage != null) {
            rankMessage.draw();
         }

         switch(this.getRank()) {
         case 0:
            AlignedPainter.drawAlignedImage(this.goldRankImage, 5, 5, 5591040);
            break;
         case 1:
            AlignedPainter.drawAlignedImage(this.silverRankImage, 5, 5, 5591040);
            break;
         case 2:
            AlignedPainter.drawAlignedImage(this.bronzeRankImage, 5, 5, 5591040);
            break;
         default:
            break;
         }
      } else {
         // The replay label shows while bannerTimer is between 0 and -500 and is hidden while it
         // counts from 500 down to 0, so it blinks in half-second phases.
         if(this.bannerTimer < 0L) {
            TextConsole.setActive(1);
            switch(Game.screenMode) {
            case 0:
               Game.graphics.drawImage(this.replayImage, Game.screenWidth - this.replayImage.getWidth() - 10, 10, 0);
               break;
            case 1:
               Game.graphics.drawRegion(this.replayImage, 0, 0, this.replayImage.getWidth(), this.replayImage.getHeight(), Sprite.TRANS_ROT90, Game.screenWidth - this.replayImage.getHeight() - 10, Game.screenHeight - this.replayImage.getWidth() - 10, 0);
               break;
            case 2:
               Game.graphics.drawRegion(this.replayImage, 0, 0, this.replayImage.getWidth(), this.replayImage.getHeight(), Sprite.TRANS_ROT270, 10, 10, 0);
               break;
            default:
               break;
            }
         }

         if(this.bannerTimer < -500L) {
            this.bannerTimer = 500L;
         }

         this.bannerTimer -= this.frameDelta;
      }

      if(!this.intro) {
         if(!this.paused) {
            this.countdownMs -= this.frameDelta;
         }

         // From 4000 down, each 1000 ms band shows the next image: indexes 3, 2 and 1 for the
         // numbers and 0 for the last band. Each band's cue plays once through beepPlayed, and
         // only with music on.
         if(this.countdownMs > 3000L) {
            if(!this.beepPlayed[0] && Game.musicOn) {
               this.beepPlayed[0] = true;
               Game.sound.stop();
               Game.sound.playEffect("/content/sound/beep_low.mid");
            }

            switch(Game.screenMode) {
            case 0:
               Game.graphics.drawImage(this.countdownImages[3], (Game.screenWidth >> 1) - (this.countdownImages[3].getWidth() >> 1), (Game.screenHeight >> 1) - (this.countdownImages[3].getHeight() >> 1), 0);
               break;
            case 1:
               Game.graphics.drawRegion(this.countdownImages[3], 0, 0, this.countdownImages[3].getWidth(), this.countdownImages[3].getHeight(), Sprite.TRANS_ROT90, (Game.screenWidth >> 1) - (this.countdownImages[3].getHeight() >> 1), (Game.screenHeight >> 1) - (this.countdownImages[3].getWidth() >> 1), 0);
               break;
            case 2:
               Game.graphics.drawRegion(this.countdownImages[3], 0, 0, this.countdownImages[3].getWidth(), this.countdownImages[3].getHeight(), Sprite.TRANS_ROT270, (Game.screenWidth >> 1) - (this.countdownImages[3].getHeight() >> 1), (Game.screenHeight >> 1) - (this.countdownImages[3].getWidth() >> 1), 0);
               break;
            default:
               break;
            }
         } else if(this.countdownMs > 2000L) {
            if(!this.beepPlayed[1] && Game.musicOn) {
               this.beepPlayed[1] = true;
               Game.sound.stop();
               Game.sound.playEffect("/content/sound/beep_low.mid");
            }

            switch(Game.screenMode) {
            case 0:
               Game.graphics.drawImage(this.countdownImages[2], (Game.screenWidth >> 1) - (this.countdownImages[2].getWidth() >> 1), (Game.screenHeight >> 1) - (this.countdownImages[2].getHeight() >> 1), 0);
               break;
            case 1:
               Game.graphics.drawRegion(this.countdownImages[2], 0, 0, this.countdownImages[2].getWidth(), this.countdownImages[2].getHeight(), Sprite.TRANS_ROT90, (Game.screenWidth >> 1) - (this.countdownImages[2].getHeight() >> 1), (Game.screenHeight >> 1) - (this.countdownImages[2].getWidth() >> 1), 0);
               break;
            case 2:
               Game.graphics.drawRegion(this.countdownImages[2], 0, 0, this.countdownImages[2].getWidth(), this.countdownImages[2].getHeight(), Sprite.TRANS_ROT270, (Game.screenWidth >> 1) - (this.countdownImages[2].getHeight() >> 1), (Game.screenHeight >> 1) - (this.countdownImages[2].getWidth() >> 1), 0);
               break;
            default:
               break;
            }
         } else if(this.countdownMs > 1000L) {
            if(!this.beepPlayed[2] && Game.musicOn) {
               this.beepPlayed[2] = true;
               Game.sound.stop();
               Game.sound.playEffect("/content/sound/beep_low.mid");
            }

            switch(Game.screenMode) {
            case 0:
               Game.graphics.drawImage(this.countdownImages[1], (Game.screenWidth >> 1) - (this.countdownImages[1].getWidth() >> 1), (Game.screenHeight >> 1) - (this.countdownImages[1].getHeight() >> 1), 0);
               break;
            case 1:
               Game.graphics.drawRegion(this.countdownImages[1], 0, 0, this.countdownImages[1].getWidth(), this.countdownImages[1].getHeight(), Sprite.TRANS_ROT90, (Game.screenWidth >> 1) - (this.countdownImages[1].getHeight() >> 1), (Game.screenHeight >> 1) - (this.countdownImages[1].getWidth() >> 1), 0);
               break;
            case 2:
               Game.graphics.drawRegion(this.countdownImages[1], 0, 0, this.countdownImages[1].getWidth(), this.countdownImages[1].getHeight(), Sprite.TRANS_ROT270, (Game.screenWidth >> 1) - (this.countdownImages[1].getHeight() >> 1), (Game.screenHeight >> 1) - (this.countdownImages[1].getWidth() >> 1), 0);
               break;
            default:
               break;
            }
         } else if(this.countdownMs > 0L) {
            if(!this.beepPlayed[3] && Game.musicOn) {
               this.beepPlayed[3] = true;
               Game.sound.stop();
               Game.sound.playEffect("/content/sound/beep_high.mid");
            }

            switch(Game.screenMode) {
            case 0:
               Game.graphics.drawImage(this.countdownImages[0], (Game.screenWidth >> 1) - (this.countdownImages[0].getWidth() >> 1), (Game.screenHeight >> 1) - (this.countdownImages[0].getHeight() >> 1), 0);
               break;
            case 1:
               Game.graphics.drawRegion(this.countdownImages[0], 0, 0, this.countdownImages[0].getWidth(), this.countdownImages[0].getHeight(), Sprite.TRANS_ROT90, (Game.screenWidth >> 1) - (this.countdownImages[0].getHeight() >> 1), (Game.screenHeight >> 1) - (this.countdownImages[0].getWidth() >> 1), 0);
               break;
            case 2:
               Game.graphics.drawRegion(this.countdownImages[0], 0, 0, this.countdownImages[0].getWidth(), this.countdownImages[0].getHeight(), Sprite.TRANS_ROT270, (Game.screenWidth >> 1) - (this.countdownImages[0].getHeight() >> 1), (Game.screenHeight >> 1) - (this.countdownImages[0].getWidth() >> 1), 0);
               break;
            default:
               break;
            }
         } else if(this.countdownMs > -1000L && !this.beepPlayed[4] && Game.musicOn) {
            this.beepPlayed[4] = true;
            Game.sound.stop();
            Game.musicPath = "/content/sound/ingame.mid";
            Game.sound.play(Game.musicPath);
         }
      }

      // While Camera.vehicle.onTrack is false before the finish, the banner blinks in 400 ms
      // phases on the timer it shares with the replay label.
      if(!Camera.vehicle.onTrack && !this.racers[0].isFinished()) {
         this.bannerTimer -= this.frameDelta;
         if(this.bannerTimer < 0L) {
            switch(Game.screenMode) {
            case 0:
               Game.graphics.drawImage(this.wrongWayImage, (Game.screenWidth >> 1) - (this.wrongWayImage.getWidth() >> 1), 0, 0);
               break;
            case 1:
               Game.graphics.drawRegion(this.wrongWayImage, 0, 0, this.wrongWayImage.getWidth(), this.wrongWayImage.getHeight(), Sprite.TRANS_ROT90, Game.screenWidth - this.wrongWayImage.getHeight(), (Game.screenHeight >> 1) - (this.wrongWayImage.getWidth() >> 1), 0);
               break;
            case 2:
               Game.graphics.drawRegion(this.wrongWayImage, 0, 0, this.wrongWayImage.getWidth(), this.wrongWayImage.getHeight(), Sprite.TRANS_ROT270, 0, (Game.screenHeight >> 1) - (this.wrongWayImage.getWidth() >> 1), 0);
               break;
            default:
               break;
            }
         }

         if(this.bannerTimer < -400L) {
            this.bannerTimer = 400L;
         }
      }

      // The play icon shows while fire has an action, during the intro or after the finish; the
      // pause icon is always drawn.
      switch(Game.screenMode) {
      case 0:
         if(this.racers[0].isFinished() || this.intro) {
            Game.graphics.drawImage(this.playIcon, Game.screenWidth >> 1, Game.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
         }

         Game.graphics.drawImage(this.pauseIcon, 0, Game.screenHeight - this.pauseIcon.getHeight(), Graphics.TOP | Graphics.LEFT);
         break;
      case 1:
         if(this.racers[0].isFinished() || this.intro) {
            Game.graphics.drawRegion(this.playIcon, 0, 0, this.playIcon.getWidth(), this.playIcon.getHeight(), Sprite.TRANS_ROT90, Game.screenWidth >> 1, Game.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
         }

         Game.graphics.drawRegion(this.pauseIcon, 0, 0, this.pauseIcon.getWidth(), this.pauseIcon.getHeight(), Sprite.TRANS_ROT90, 17, Game.screenHeight + 2, Graphics.BOTTOM | Graphics.LEFT);
         break;
      case 2:
         if(this.racers[0].isFinished() || this.intro) {
            Game.graphics.drawRegion(this.playIcon, 0, 0, this.playIcon.getWidth(), this.playIcon.getHeight(), Sprite.TRANS_ROT270, Game.screenWidth >> 1, Game.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
         }

         Game.graphics.drawRegion(this.pauseIcon, 0, 0, this.pauseIcon.getWidth(), this.pauseIcon.getHeight(), Sprite.TRANS_ROT270, 17, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
         break;
      default:
         break;
      }

      // The dimmer needs the 3D context, so it is bound and released around it, and released again
      // if drawing fails; the bars and the menu then draw in 2D on top.
      if(this.pauseMenuOpen) {
         try {
            Game.graphics3D.bind(Game.graphics);
            this.dimmer.draw(Game.graphics3D, Game.effect3D);
            Game.graphics3D.flush();
            Game.graphics3D.release(Game.graphics);
         } catch (Exception e) {
            Game.graphics3D.release(Game.graphics);
         }

         Game.graphics.setColor(16777215);
         switch(Game.screenMode) {
         case 0:
            Game.graphics.drawImage(this.topBarImage, 0, 0, 0);
            Game.graphics.drawImage(this.bottomBarImage, 0, Game.screenHeight - this.bottomBarImage.getHeight(), 0);
            break;
         case 1:
            Game.graphics.drawRegion(this.topBarImage, 0, 0, this.topBarImage.getWidth(), this.topBarImage.getHeight(), Sprite.TRANS_ROT90, Game.screenWidth - this.topBarImage.getHeight(), 0, 0);
            Game.graphics.drawRegion(this.bottomBarImage, 0, 0, this.bottomBarImage.getWidth(), this.bottomBarImage.getHeight(), Sprite.TRANS_ROT90, 0, 0, 0);
            break;
         case 2:
            Game.graphics.drawRegion(this.topBarImage, 0, 0, this.topBarImage.getWidth(), this.topBarImage.getHeight(), Sprite.TRANS_ROT270, 0, 0, 0);
            Game.graphics.drawRegion(this.bottomBarImage, 0, 0, this.bottomBarImage.getWidth(), this.bottomBarImage.getHeight(), Sprite.TRANS_ROT270, Game.screenWidth - this.bottomBarImage.getHeight(), 0, 0);
            break;
         default:
            break;
         }

         this.hud.draw();
      }
   }

   /**
    * Both methods open the pause menu by setting paused. They differ only in pausing or resuming
    * the sound.
    */
   public final void pause() {
      this.paused = true;
      this.pauseMenuOpen = true;
      Game.sound.pause();
   }

   public final void resume() {
      this.paused = true;
      this.pauseMenuOpen = true;
      Game.sound.resume();
   }
}
