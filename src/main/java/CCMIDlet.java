import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that starts the game. The first startApp shows the canvas and starts the game's
 * thread, which sets up the graphics, fonts and settings under the splash screen, builds the six
 * scenes (0 RaceScreen2, 1 LanguageMenuScreen, 2 MenuScreen, 3 CameraScreen, 4 LevelScene,
 * 5 RaceScreen) and the SceneManager, shows the language and sound questions, and then hands each
 * frame's key mask to the SceneManager. pauseApp and a later startApp pause and resume the scene
 * shown.
 */
public final class CCMIDlet extends MIDlet implements Runnable {
    /** The shortest time of a frame, in ms. */
    private static final int FRAME_TIME = 35;
    /** The text shown under the splash while the game loads. */
    private static final int LOADING_TEXT = 71;
    private GameScreen screen = new GameScreen();
    private Thread loop;
    private boolean running;

    protected final void startApp() {
        if (loop == null) {
            Game.midlet = this;
            Game.canvas = screen;
            Display.getDisplay(this).setCurrent(Game.canvas);
            running = true;
            loop = new Thread(this);
            loop.start();
        } else if (Game.paused) {
            Game.paused = false;
            if (Game.director != null && Game.director.currentScene != null) {
                Game.director.currentScene.resume();
            }
        }
    }

    protected final void pauseApp() {
        Game.paused = true;
        if (Game.director != null && Game.director.currentScene != null) {
            Game.director.currentScene.pause();
        }
    }

    protected final void destroyApp(boolean unconditional) {
        running = false;
        Game.saveGame();
    }

    /** Saves the settings and ends the game. */
    public final void quit() {
        destroyApp(true);
        notifyDestroyed();
    }

    public final void run() {
        start();
        while (running) {
            long begin = System.currentTimeMillis();
            Game.director.tick(OrientedInput.read());
            Game.canvas.flushGraphics();
            long rest = FRAME_TIME - (System.currentTimeMillis() - begin);
            try {
                Thread.sleep(Math.max(1L, rest));
            } catch (InterruptedException e) {
            }
        }
    }

    private void start() {
        Game.graphics = screen.getGraphics();
        Game.screenWidth = Game.canvas.getWidth();
        Game.screenHeight = Game.canvas.getHeight();
        Game.font = Font.getDefaultFont();
        Game.graphics.setFont(Game.font);
        Game.graphics3D = new Graphics3D();
        Game.effect3D = new Effect3D();
        AlignedPainter.init(Game.graphics, Game.screenWidth, Game.screenHeight);
        TextConsole.setGraphics(Game.graphics);
        TextConsole.addFont("/content/font/font_0.png");
        TextConsole.addFont("/content/font/font_1.png");
        TextConsole.addFont("/content/font/font_2.png");
        try {
            Game.splashImage = ImageLoader.loadImage("/content/interface/splash.png");
        } catch (IllegalArgumentException e) {
            System.out.println("ERROR | loading the splash image");
        }
        Game.drawBackground();
        Game.loadGame();
        Game.stringTable = new StringTable(Game.language);
        Game.drawMessage(Game.stringTable.getText(LOADING_TEXT));
        VehicleController.display = Display.getDisplay(this);
        Game.sound = new ResourceManager();
        Hud.loadImages();
        Game.isBluetoothSupported();
        Game.scenes = new Scene[] {new RaceScreen2(), new LanguageMenuScreen(), new MenuScreen(), new CameraScreen(), new LevelScene(), new RaceScreen()};
        Game.director = new SceneManager(this);
        Game.director.setScene(Game.scenes[1]);
    }
}
