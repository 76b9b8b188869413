/*
 * Runs a car selection screen: the chosen car turns slowly above a translucent floor, with a
 * mirrored copy drawn beneath it. The player cycles through seven cars, opens a two-button menu
 * for a playable car, or backs out. enter() builds the car, both cameras, the images and the menu,
 * and must run before update(); leave() drops them and stops update() from doing any work. Each
 * update() measures the frame time, advances the fade-driven state machine, draws the 3D scene and
 * then the 2D bars and text, and reads keys. Car swaps and screen exits wait for the fade sprite
 * to become opaque, so each change happens while the screen is covered.
 */
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class CameraScreen extends Scene {
   // 0 idle, 1 fading back in, 2 fading out before a car change, 3 reload car, 4 leaving from the menu, 5 leaving
   private short state = 0;
   /**
    * Upright camera orbiting the car from above; it renders second, so the real car is drawn over
    * the reflection.
    */
   private Camera2 topCamera;
   /**
    * Second camera placed below the floor; it renders the car's mirror image first, and the floor
    * quad is drawn over that image.
    */
   private Camera2 bottomCamera;
   /**
    * One vector reused every frame as the look-at offset for both cameras; its y is rewritten
    * before each setOffset call.
    */
   private Vector3D lookOffset;
   /**
    * The car's resting y, read once in enter(); the top camera bobs around +baseY and the bottom
    * one around -baseY.
    */
   private int baseY;
   /**
    * Twice the negated resting y, added to the mirrored eye height in drawScene.
    */
   private int offsetY;
   private HudController menu;
   private String title;
   /**
    * Set by pause() and cleared by resume(); while true, update() still measures the frame time
    * but does nothing else.
    */
   private boolean paused = false;
   /**
    * True from enter() until leave(); update() does no work while it is false, so it never
    * touches the cameras and images that leave() nulled.
    */
   private boolean running;
   /**
    * Only car indices below Game.unlocked are playable; a locked car shows the lock image and the
    * message instead of the play key, and cannot open the menu.
    */
   private boolean canPlay;
   private QuadSprite floor;
   /**
    * Full-screen fade sprite; fadeIn/fadeOut together with isOpaque/isTransparent pace every state
    * change.
    */
   private FadingSprite fade;
   private Image lockImage;
   private Image topBarImage;
   private Image bottomBarImage;
   private Image scrollImage;
   private Image backImage;
   private Image playImage;
   /**
    * Milliseconds left to show the two-line message over a locked car; drawOverlay counts it down
    * only while the menu is not drawn.
    */
   private long messageTimer;
   /**
    * Milliseconds until keys are accepted again; it is reset to 1000 after an accepted press, so a
    * held key acts at most once a second.
    */
   private long cooldown;
   private long lastTime;
   private long previousTime;
   /**
    * Milliseconds since the previous update; it drives the camera, the car animation, the cooldown
    * and the message countdown.
    */
   private long frameDelta;
   /**
    * True while the two-button menu is open; update() then reads menu keys, and drawOverlay hides
    * the soft-key images.
    */
   private boolean menuOpen;

   public final void enter() {
      this.frameDelta = 0L;
      this.previousTime = this.lastTime = System.currentTimeMillis();
      this.state = 0;
      new Vector3D();
      this.title = Game.stringTable.getText(37).toUpperCase();
      // A locked car starts with 2000 ms of message; a playable car shows none.
      if(Game.carIndex < Game.unlocked) {
         this.canPlay = true;
         this.messageTimer = 0L;
      } else {
         this.canPlay = false;
         this.messageTimer = 2000L;
      }

      try {
         // The car is posed flat and stepped once so its parts are placed before the first frame;
         // if anything here throws, the trace is printed and the rest of the block, images
         // included, is skipped.
         Camera.buildCar(false);
         Camera.vehicle.placePitch(0, 0, 0, 0, 0);
         Camera.vehicle.updateWheels(50L, 0);
         Camera.vehicle.resetWheels();
         this.topCamera = new ChaseCamera(Game.screenWidth, Game.screenHeight);
         this.topCamera.setPerspective(10, 8192, 400);
         ((ChaseCamera)this.topCamera).target = Camera.carRig;
         ((ChaseCamera)this.topCamera).setOffset(Camera.vehicle.getHalfSize());
         this.bottomCamera = new ChaseCamera(Game.screenWidth, Game.screenHeight);
         ((ChaseCamera)this.bottomCamera).flipUp();
         this.bottomCamera.setPerspective(10, 8192, 400);
         ((ChaseCamera)this.bottomCamera).target = Camera.carRig;
         this.lookOffset = Camera.vehicle.getHalfSize();
         this.baseY = this.lookOffset.y;
         // the mirrored camera looks from below the floor
         this.offsetY = this.lookOffset.y = -this.lookOffset.y;
         // Example: a resting y of 50 gives lookOffset.y = -50 and offsetY = -100, so the
         // mirrored eye later sits at -100 + -100 = -200.
         this.offsetY *= 2;
         ((ChaseCamera)this.bottomCamera).setOffset(this.lookOffset);
         // Screen-sized floor quad, drawn in drawScene after the reflection and before the upright
         // car.
         this.floor = new QuadSprite(7829367, 0, 0, Game.screenWidth, Game.screenHeight, Game.screenWidth, Game.screenHeight, 96);
         this.fade = new FadingSprite(Game.screenWidth, Game.screenHeight);
         this.scrollImage = ImageLoader.loadImage("/content/interface/soft_scroll_h.png");
         this.backImage = ImageLoader.loadImage("/content/interface/soft_back.png");
         this.playImage = ImageLoader.loadImage("/content/interface/soft_play.png");
         this.lockImage = ImageLoader.loadImage("/content/interface/schloss.png");
         // The bars are first loaded only to read their heights, then reloaded scaled so they span
         // the edge they sit along.
         this.topBarImage = ImageLoader.loadImage("/content/interface/balken_oben.png");
         this.bottomBarImage = ImageLoader.loadImage("/content/interface/balken_unten.png");
         // Mode 0 stretches the bars to the screen width; modes 1 and 2 draw them rotated in
         // drawOverlay, so they are stretched to the screen height instead.
         switch(Game.screenMode) {
         case 0:
            this.topBarImage = ImageLoader.loadScaled("/content/interface/balken_oben.png", Game.screenWidth, this.topBarImage.getHeight());
            this.bottomBarImage = ImageLoader.loadScaled("/content/interface/balken_unten.png", Game.screenWidth, this.bottomBarImage.getHeight());
            break;
         case 1:
         case 2:
            this.topBarImage = ImageLoader.loadScaled("/content/interface/balken_oben.png", Game.screenHeight, this.topBarImage.getHeight());
            this.bottomBarImage = ImageLoader.loadScaled("/content/interface/balken_unten.png", Game.screenHeight, this.bottomBarImage.getHeight());
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.menu = new HudController();
      // The panel gets two roots in turn: first the back image, whose action only clears menuOpen,
      // then the bar of two buttons.
      Callback pausePanel = new Callback();
      pausePanel.addChild(new ImagePanel(Game.graphics, "/content/interface/soft_back.png", 5, Game.screenHeight - 19, (short)0, new ButtonAction() {
         private final CameraScreen screen;

         {
            this.screen = CameraScreen.this;
         }

         public final void run() {
            CameraScreen.setMenuOpen(this.screen, false);
         }

         public final boolean isEnabled() {
            return true;
         }
      }));
      ButtonBar standbyBar = new ButtonBar(Game.listMargin, 10, Game.screenWidth, Game.screenHeight, Game.graphics);
      // Both buttons behave the same except for the value written to VehicleController.autoThrottle
      // (false here, true in the next button): they set state 4 and start the fade that update()
      // waits on before leaving.
      standbyBar.addChild(new ImageButton(Game.stringTable, 28, Game.graphics, new ButtonAction() {
         private boolean enabled;
         private final CameraScreen screen;

         {
            this.screen = CameraScreen.this;
            this.enabled = false;
         }

         public final void run() {
            VehicleController.autoThrottle = this.enabled;
            CameraScreen.setState(this.screen, (short)4);
            CameraScreen.getFade(this.screen).fadeIn();
         }

         public final boolean isEnabled() {
            return true;
         }
      }));
      standbyBar.addChild(new ImageButton(Game.stringTable, 27, Game.graphics, new ButtonAction() {
         private boolean enabled;
         private final CameraScreen screen;

         {
            this.screen = CameraScreen.this;
            this.enabled = true;
         }

         public final void run() {
            VehicleController.autoThrottle = this.enabled;
            CameraScreen.setState(this.screen, (short)4);
            CameraScreen.getFade(this.screen).fadeIn();
         }

         public final boolean isEnabled() {
            return true;
         }
      }));
      pausePanel.addChild(standbyBar);
      this.menu.addPage(pausePanel);
      this.menu.show();
      this.menuOpen = false;
      // A full second must pass before the first key counts, so a key still held when the screen
      // opens is not acted on at once.
      this.cooldown = 1000L;
      VehicleController.manualGears = false;
      this.running = true;
   }

   /**
    * Rebuilds the car for the current Game.carIndex while the fade covers the screen, using the
    * same pose and one-step update as enter(), then recomputes canPlay for the new index.
    */
   public final void reloadCar() {
      Camera.disposeCar();
      Camera.buildCar(false);
      Camera.vehicle.placePitch(0, 0, 0, 0, 0);
      Camera.vehicle.updateWheels(50L, 0);
      Camera.vehicle.resetWheels();
      if(Game.carIndex < Game.unlocked) {
         this.canPlay = true;
         this.messageTimer = 0L;
      } else {
         this.canPlay = false;
         this.messageTimer = 2000L;
      }

   }

   /**
    * Disposes the car and drops the images and cameras for collection; running turns false, so
    * later update() calls do nothing.
    */
   public final void leave() {
      Camera.disposeCar();
      this.topCamera = null;
      this.bottomCamera = null;
      this.playImage = null;
      this.backImage = null;
      this.scrollImage = null;
      this.floor = null;
      this.lockImage = null;
      this.bottomBarImage = null;
      this.topBarImage = null;
      System.gc();
      this.running = false;
   }

   /**
    * Runs one frame: timing, the fade state machine, drawing, then key handling for either the
    * open menu or car browsing.
    */
   public final void update(int keys) {
      this.previousTime = this.lastTime;
      this.lastTime = System.currentTimeMillis();
      this.frameDelta = this.lastTime - this.previousTime;
      if(this.paused) {
         this.previousTime = this.lastTime;
      }

      if(this.running && !this.paused) {
         // The cooldown keeps falling below zero while idle; every key check below tests only for
         // a negative value.
         this.cooldown -= this.frameDelta;
         // These three checks run in order within one call, so a car change can move from 2 to 3
         // to 1 in a single frame once the fade is opaque.
         if(this.state == 2 && this.fade.isOpaque()) {
            this.state = 3;
         }

         // The car is swapped only while the screen is fully covered; updatePhysics(0L) steps the
         // new car once with zero elapsed time before the screen fades back in.
         if(this.state == 3) {
            this.reloadCar();
            Camera.vehicle.updatePhysics(0L);
            this.state = 1;
            this.fade.fadeOut();
         }

         if(this.state == 1 && this.fade.isTransparent()) {
            this.state = 0;
         }

         // topCamera is advanced by the real delta here; drawScene updates both cameras again with
         // 0 after moving their eyes.
         this.topCamera.update(this.frameDelta);
         this.drawScene();
         this.drawOverlay();
         if(this.menuOpen) {
            if((keys & Game.keyDown) != 0 && this.cooldown < 0L) {
               this.menu.moveUp();
               this.cooldown = 1000L;
            }

            if((keys & Game.keyUp) != 0 && this.cooldown < 0L) {
               this.menu.moveDown();
               this.cooldown = 1000L;
            }

            if((keys & GameCanvas.FIRE_PRESSED) != 0 && this.cooldown < 0L) {
               this.menu.choose();
            }

            if((keys & 0x4000) != 0 && this.cooldown < 0L) {
               this.menu.pressSoftKey((short)0);
               this.cooldown = 1000L;
            }

            // Leaving from the menu: once the fade covers the screen, Game.raceMode picks the
            // next screen; any other value shows nothing and the screen stays covered.
            if(this.state == 4 && this.fade.isOpaque()) {
               Game.drawBackground();
               if(Game.raceMode == 0) {
                  Game.director.setScene(Game.scenes[0]);
               } else if(Game.raceMode == 1) {
                  Game.director.setScene(Game.scenes[5]);
               }
            }
         } else {
            // Browsing starts only from the idle state, so a change already under way cannot be
            // interrupted. The indices wrap over seven cars: 0 minus one becomes 6.
            if((keys & Game.keyLeft) != 0 && this.cooldown < 0L && this.state == 0) {
               this.cooldown = 1000L;
               this.state = 2;
               Game.carIndex--;
               if(Game.carIndex < 0) {
                  Game.carIndex = 6;
               }

               this.fade.fadeIn();
            }

            // Same as above in the other direction: 6 plus one wraps to 0.
            if((keys & Game.keyRight) != 0 && this.cooldown < 0L && this.state == 0) {
               this.cooldown = 1000L;
               this.state = 2;
               ++Game.carIndex;
               if(Game.carIndex >= 7) {
                  Game.carIndex = 0;
               }

               this.fade.fadeIn();
            }

            // Opens the menu only for a playable car; while canPlay is false these keys do
            // nothing.
            if(((keys & GameCanvas.FIRE_PRESSED) != 0 || (keys & 0x2000) != 0) && this.cooldown < 0L && this.canPlay) {
               this.menuOpen = true;
               this.menu.selectItem(1);
               this.cooldown = 1000L;
            }

            // Starts leaving; unlike browsing, this is accepted in any state.
            if((keys & 0x4000) != 0 && this.cooldown < 0L) {
               this.state = 5;
               this.fade.fadeIn();
            }

            // Target screen: with raceMode 1 it depends on scenes[5]'s mode (0 gives
            // scenes[4], any other value gives scenes[1]); raceMode 0 always gives
            // scenes[4].
            if(this.state == 5 && this.fade.isOpaque()) {
               Game.drawBackground();
               if(Game.raceMode == 1) {
                  if(((RaceScreen)Game.scenes[5]).mode == 0) {
                     Game.director.setScene(Game.scenes[4]);
                  } else {
                     Game.director.setScene(Game.scenes[1]);
                  }
               } else if(Game.raceMode == 0) {
                  Game.director.setScene(Game.scenes[4]);
               }
            }
         }
      }

   }

   /**
    * Draws the backdrop, then the reflection and floor, then the upright car and the fade sprite,
    * flushing after each 3D pass so the floor lands over the reflection but under the real car.
    * Any exception ends the frame's 3D drawing without a message.
    */
   private void drawScene() {
      Game.graphics.setColor(3355443);
      // The backdrop is two flat bands split at one third of the height; the lower band starts at
      // h/3 and is 2h/3 tall, so it reaches the bottom edge.
      Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight / 3);
      Game.graphics.setColor(2236962);
      Game.graphics.fillRect(0, Game.screenHeight / 3, Game.screenWidth, Game.screenHeight * 2 / 3);
      Camera.vehicle.animate(this.frameDelta);

      try {
         Game.graphics3D.bind(Game.graphics);
         // The fourth placePitch argument swings with time: Util3D.sin returns values scaled to
         // 4096, so >>5 gives -128..128, and the -64 shifts that to -192..64.
         Camera.vehicle.placePitch(0, 0, 0, (Util3D.sin(-((int)(this.lastTime << 2)) + 800) >> 5) - 64, 0);
         Camera.vehicle.updateWheels(this.frameDelta, 0);
         // Mirrored look-at height: the bob term sin>>8 spans -16..16, and minus 16 gives -32..0,
         // added to the negated resting height.
         this.lookOffset.y = -this.baseY + ((Util3D.sin(-((int)(this.lastTime << 2))) >> 8) - 16);
         ((ChaseCamera)this.bottomCamera).setOffset(this.lookOffset);
         ((ChaseCamera)this.bottomCamera).setEye(Util3D.sin(-((int)this.lastTime)) >> 3, -100 + this.offsetY, Util3D.cos(-((int)this.lastTime)) >> 3);
         // The eye set on the line above circles the car at radius 4096>>3 = 512 in x and z, with
         // its angle running opposite to the top camera's.
         this.bottomCamera.update(0L);
         Camera.vehicle.render(this.bottomCamera, Game.graphics3D, Game.effect3D);
         // The floor is drawn after the reflection so that it lies over it.
         this.floor.draw(Game.graphics3D, Game.effect3D);
         Game.graphics3D.flush();
         // The upright look-at height gets the same -32..0 bob as the mirror, but around +baseY.
         this.lookOffset.y = this.baseY + (Util3D.sin(-((int)(this.lastTime << 2))) >> 8) - 16;
         ((ChaseCamera)this.topCamera).setOffset(this.lookOffset);
         ((ChaseCamera)this.topCamera).setEye(Util3D.sin((int)this.lastTime) >> 3, 100, Util3D.cos((int)this.lastTime) >> 3);
         // The top eye orbits at the same radius of 512 and a fixed height of 100, set on the line
         // above.
         this.topCamera.update(0L);
         Camera.vehicle.render(this.topCamera, Game.graphics3D, Game.effect3D);
         // The fade sprite is drawn last in the 3D pass so it covers the car during changes.
         this.fade.render(Game.graphics3D, Game.effect3D);
         Game.graphics3D.flush();
         Game.graphics3D.release(Game.graphics);
      } catch (Exception e) {
         Game.graphics3D.release(Game.graphics);
         return;
      }
   }

   /**
    * Draws the bars, title, soft-key images, lock image, car name, and either the menu or the
    * locked-car message over the 3D frame. Modes 1 and 2 repeat mode 0's layout, drawing each
    * image through drawRegion with a quarter-turn transform and the text with drawLabel or
    * drawCaption.
    */
   private void drawOverlay() {
      TextConsole.setActive(2);
      int titleWidth = TextConsole.textWidth(this.title);
      Game.graphics.setColor(16777215);
      switch(Game.screenMode) {
      case 0:
         Game.graphics.drawImage(this.topBarImage, 0, 0, 0);
         Game.graphics.drawImage(this.bottomBarImage, 0, Game.screenHeight - this.bottomBarImage.getHeight(), 0);
         // The title and its frame are hidden once leaving from the menu has begun.
         if(this.state != 4) {
            // Centred horizontally: for example, screen width 176 and title width 60 give x = 88 -
            // 30 = 58.
            TextConsole.drawText(this.title, (Game.screenWidth >> 1) - (titleWidth >> 1), (Game.titleHeight >> 1) + 5 - (TextConsole.getActiveRowHeight() >> 1));
            Game.graphics.setColor(8947848);
            Game.graphics.drawRoundRect((Game.screenWidth >> 1) - (titleWidth >> 1) - 3, (Game.titleHeight >> 1) + 7 - (TextConsole.getActiveRowHeight() >> 1), titleWidth + 4, TextConsole.getActiveRowHeight(), 2, 2);
         }

         if(!this.menuOpen) {
            // Anchors 36, 33 and 40 pin the back, scroll and play images to the bottom-left,
            // bottom-centre and bottom-right corners.
            Game.graphics.drawImage(this.backImage, 5, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
            Game.graphics.drawImage(this.scrollImage, Game.screenWidth >> 1, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
            if(this.canPlay) {
               Game.graphics.drawImage(this.playImage, Game.screenWidth - 5, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
               // When the car cannot be selected, the lock is drawn at the screen centre in place
               // of the play key.
               Game.graphics.drawImage(this.lockImage, (Game.screenWidth >> 1) - (this.lockImage.getWidth() >> 1), (Game.screenHeight >> 1) - (this.lockImage.getHeight() >> 1), 0);
            }

            TextConsole.setActive(1);
            // The car name comes from Game.carNames at the current index, 48 pixels above the
            // bottom edge.
            TextConsole.drawText(Game.carNames[Game.carIndex], 10, Game.screenHeight - 24 - 24);
         }
         break;
      case 1:
         // Transform 5 rotates the bars a quarter turn so they run along the right and left edges,
         // which is why enter() scaled them to the screen height.
         Game.graphics.drawRegion(this.topBarImage, 0, 0, this.topBarImage.getWidth(), this.topBarImage.getHeight(), Sprite.TRANS_ROT90, Game.screenWidth - this.topBarImage.getHeight(), 0, 0);
         Game.graphics.drawRegion(this.bottomBarImage, 0, 0, this.bottomBarImage.getWidth(), this.bottomBarImage.getHeight(), Sprite.TRANS_ROT90, 0, 0, 0);
         if(this.state != 4) {
            TextConsole.drawLabel(this.title, Game.screenWidth - (Game.titleHeight >> 1) - 5 + TextConsole.getActiveRowHeight(), (Game.screenHeight >> 1) - (titleWidth >> 1));
            Game.graphics.setColor(8947848);
            Game.graphics.drawRoundRect(Game.screenWidth - (Game.titleHeight >> 1) - 8 - (TextConsole.getActiveRowHeight() >> 1), (Game.screenHeight >> 1) - (titleWidth >> 1) - 3, TextConsole.getActiveRowHeight(), titleWidth + 4, 2, 2);
         }

         if(!this.menuOpen) {
            Game.graphics.drawRegion(this.backImage, 0, 0, this.backImage.getWidth(), this.backImage.getHeight(), Sprite.TRANS_ROT90, 5, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
            Game.graphics.drawRegion(this.scrollImage, 0, 0, this.scrollImage.getWidth(), this.scrollImage.getHeight(), Sprite.TRANS_ROT90, Game.screenWidth >> 1, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
            if(this.canPlay) {
               Game.graphics.drawRegion(this.playImage, 0, 0, this.playImage.getWidth(), this.playImage.getHeight(), Sprite.TRANS_ROT90, Game.screenWidth - 5, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
               Game.graphics.drawRegion(this.lockImage, 0, 0, this.lockImage.getWidth(), this.lockImage.getHeight(), Sprite.TRANS_ROT90, (Game.screenWidth >> 1) - (this.lockImage.getWidth() >> 1), (Game.screenHeight >> 1) - (this.lockImage.getHeight() >> 1), 0);
            }

            TextConsole.setActive(1);
            TextConsole.drawLabel(Game.carNames[Game.carIndex], 48 + TextConsole.getActiveRowHeight(), 10);
         }
         break;
      case 2:
         // Mode 2 uses transform 6, the opposite quarter turn, so the top bar sits on the left
         // edge and the bottom bar on the right.
         Game.graphics.drawRegion(this.topBarImage, 0, 0, this.topBarImage.getWidth(), this.topBarImage.getHeight(), Sprite.TRANS_ROT270, 0, 0, 0);
         Game.graphics.drawRegion(this.bottomBarImage, 0, 0, this.bottomBarImage.getWidth(), this.bottomBarImage.getHeight(), Sprite.TRANS_ROT270, Game.screenWidth - this.bottomBarImage.getHeight(), 0, 0);
         if(this.state != 4) {
            TextConsole.drawCaption(this.title, (Game.titleHeight >> 1) + 5 - (TextConsole.getActiveRowHeight() >> 1), (Game.screenHeight >> 1) + (titleWidth >> 1));
            Game.graphics.setColor(8947848);
            Game.graphics.drawRoundRect((Game.titleHeight >> 1) + 7 - (TextConsole.getActiveRowHeight() >> 1), (Game.screenHeight >> 1) + (titleWidth >> 1) - titleWidth - 3, TextConsole.getActiveRowHeight(), titleWidth + 4, 2, 2);
         }

         if(!this.menuOpen) {
            Game.graphics.drawRegion(this.backImage, 0, 0, this.backImage.getWidth(), this.backImage.getHeight(), Sprite.TRANS_ROT270, 5, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
            Game.graphics.drawRegion(this.scrollImage, 0, 0, this.scrollImage.getWidth(), this.scrollImage.getHeight(), Sprite.TRANS_ROT270, Game.screenWidth >> 1, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
            if(this.canPlay) {
               Game.graphics.drawRegion(this.playImage, 0, 0, this.playImage.getWidth(), this.playImage.getHeight(), Sprite.TRANS_ROT270, Game.screenWidth - 5, Game.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
               Game.graphics.drawRegion(this.lockImage, 0, 0, this.lockImage.getWidth(), this.lockImage.getHeight(), Sprite.TRANS_ROT270, (Game.screenWidth >> 1) - (this.lockImage.getWidth() >> 1), (Game.screenHeight >> 1) - (this.lockImage.getHeight() >> 1), 0);
            }

            TextConsole.setActive(1);
            TextConsole.drawCaption(Game.carNames[Game.carIndex], Game.screenWidth - 24 - 24, Game.screenHeight - 10);
         }
      }

      // While the menu is open it replaces the message, and the message timer stops because it
      // only counts down in the else branch.
      if(this.menuOpen && this.state != 4) {
         this.menu.draw();
      } else if(this.messageTimer > 0L) {
         // Strings 38 and 39 are placed half of TextConsole.getActiveRowHeight() above and below the
         // centre.
         AlignedPainter.drawAlignedString(Game.stringTable.getText(38), 0, -(TextConsole.getActiveRowHeight() >> 1), 16773120);
         AlignedPainter.drawAlignedString(Game.stringTable.getText(39), 0, TextConsole.getActiveRowHeight() >> 1, 16773120);
         this.messageTimer -= this.frameDelta;
      }

   }

   /**
    * Stops update() work and audio while the app is suspended; resume() undoes both.
    */
   public final void pause() {
      this.paused = true;
      Game.sound.pause();
   }

   public final void resume() {
      this.paused = false;
      Game.sound.resume();
   }

   /**
    * Static accessors that let the anonymous button actions in enter() reach private fields;
    * setState and setMenuOpen return the value they wrote.
    */
   public static final short setState(CameraScreen screen, short state) {
      screen.state = state;
      return state;
   }

   public static final FadingSprite getFade(CameraScreen screen) {
      return screen.fade;
   }

   public static final boolean setMenuOpen(CameraScreen screen, boolean open) {
      screen.menuOpen = open;
      return open;
   }
}
