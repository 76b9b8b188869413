/*
 * Runs a two-page start menu, language and then music on or off, which ends by switching the
 * director to scene 2. enter loads the bar images and builds a HudController holding both pages.
 * update, called each frame, turns key bits into menu moves with a 200 ms repeat delay and redraws
 * the screen, and leave releases everything. The menu, images and active flag are shared by these
 * calls, so update acts only between enter and leave.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class LanguageMenuScreen extends Scene {
    private HudController menu;
    /**
     * Milliseconds until the next key is accepted; an action needs it below zero and resets it to
     * 200.
     */
    private int inputDelay;
    private Image topBar;
    private Image bottomBar;
    private long lastTime;
    private long frameTime;
    private long currentTime;
    private boolean active = false;

    public final void enter() {
        try {
            // The images are first loaded unscaled only to read their heights, then reloaded
            // stretched to the bar length. That length is the screen width in mode 0 and the
            // screen height in modes 1 and 2, where the bars are drawn rotated.
            topBar = ImageLoader.loadImage("/content/interface/balken_oben.png");
            bottomBar = ImageLoader.loadImage("/content/interface/balken_unten.png");
            switch (Game.screenMode) {
                case 0:
                    topBar = ImageLoader.loadScaled("/content/interface/balken_oben.png", Game.screenWidth, topBar.getHeight());
                    bottomBar = ImageLoader.loadScaled("/content/interface/balken_unten.png", Game.screenWidth, bottomBar.getHeight());
                    break;
                case 1:
                case 2:
                    topBar = ImageLoader.loadScaled("/content/interface/balken_oben.png", Game.screenHeight, topBar.getHeight());
                    bottomBar = ImageLoader.loadScaled("/content/interface/balken_unten.png", Game.screenHeight, bottomBar.getHeight());
                    break;
            }
        } catch (Exception e) {
        }

        // When the language page is present it is page 0 and the sound page is page 1, which the
        // language actions open with showPage(1).
        menu = new HudController();
        Callback languagePage = new Callback();
        Callback soundPage = new Callback();

        // The language soft-key panel picks value 1, the same as the English button.
        languagePage.addChild(new ImagePanel(Game.graphics, "/content/interface/soft_play.png", Game.screenWidth - 15, Game.screenHeight - 19, (short)2, new ButtonAction() {
            public int value = 1;

            public final void run() {
                Game.language = value;
                Game.stringTable.load(value);
                menu.showPage(1);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));

        // Language names are literal, so they read the same under any string table. Each action
        // sets its language number (Spanish 4, Italian 3, French 2, German 0, English 1) and loads
        // that table before moving on.
        UiNode languageButtons = new ButtonBar(Game.listMargin, 10, Game.screenWidth, Game.screenHeight, Game.graphics);
        languageButtons.addChild(new ImageButton("Español", Game.graphics, new ButtonAction() {
            public int value = 4;

            public final void run() {
                Game.language = value;
                Game.stringTable.load(value);
                menu.showPage(1);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        languageButtons.addChild(new ImageButton("Italiano", Game.graphics, new ButtonAction() {
            public int value = 3;

            public final void run() {
                Game.language = value;
                Game.stringTable.load(value);
                menu.showPage(1);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        languageButtons.addChild(new ImageButton("Français", Game.graphics, new ButtonAction() {
            public int value = 2;

            public final void run() {
                Game.language = value;
                Game.stringTable.load(value);
                menu.showPage(1);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        languageButtons.addChild(new ImageButton("Deutsch", Game.graphics, new ButtonAction() {
            public int value = 0;

            public final void run() {
                Game.language = value;
                Game.stringTable.load(value);
                menu.showPage(1);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        languageButtons.addChild(new ImageButton("English", Game.graphics, new ButtonAction() {
            public int value = 1;

            public final void run() {
                Game.language = value;
                Game.stringTable.load(value);
                menu.showPage(1);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        languagePage.addChild(languageButtons);

        // Sound actions store the music setting and switch the director to scene 2; the soft-key
        // panel turns music on.
        soundPage.addChild(new ImagePanel(Game.graphics, "/content/interface/soft_play.png", Game.screenWidth - 15, Game.screenHeight - 19, (short)2, new ButtonAction() {
            private boolean enabled = true;

            public final void run() {
                Game.musicOn = enabled;
                Game.director.setScene(Game.scenes[2]);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));

        UiNode soundButtons = new ButtonBar(Game.listMargin, 10, Game.screenWidth, Game.screenHeight, Game.graphics);
        // Labels come from string table entries 7 (music off) and 6 (music on).
        soundButtons.addChild(new ImageButton(Game.stringTable, 7, Game.graphics, new ButtonAction() {
            private boolean enabled = false;

            public final void run() {
                Game.musicOn = enabled;
                Game.director.setScene(Game.scenes[2]);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        soundButtons.addChild(new ImageButton(Game.stringTable, 6, Game.graphics, new ButtonAction() {
            private boolean enabled = true;

            public final void run() {
                Game.musicOn = enabled;
                Game.director.setScene(Game.scenes[2]);
            }

            public final boolean isEnabled() {
                return true;
            }
        }));
        soundPage.addChild(soundButtons);

        // The language page is only added on the first showing; leave marks the language as
        // chosen, so later showings open on the sound page.
        if (!Game.languageChosen) {
            menu.addPage(languagePage);
        }
        menu.addPage(soundPage);
        menu.show();

        inputDelay = 0;
        frameTime = 0L;
        currentTime = System.currentTimeMillis();
        lastTime = currentTime;
        active = true;
    }

    /**
     * Advances timing by real elapsed time and handles at most one key action, then clears the
     * screen and draws the bars for the current mode and the menu.
     */
    public final void update(int keys) {
        if (active) {
            lastTime = currentTime;
            currentTime = System.currentTimeMillis();
            frameTime = currentTime - lastTime;
            // Example: after an action sets 200, frames of 70 ms leave 130, 60 and then -10, so
            // the third frame may act. Right after enter the delay is 0, so nothing acts until a
            // millisecond has passed.
            inputDelay = (int)(inputDelay - frameTime);

            // Each action sets the delay before the next check runs, so within one frame up beats
            // down and moving beats choosing.
            if (inputDelay < 0 && (keys & (Game.keyUp | Game.keyLeft)) != 0) {
                inputDelay = 200;
                menu.moveUp();
            }
            if (inputDelay < 0 && (keys & (Game.keyDown | Game.keyRight)) != 0) {
                inputDelay = 200;
                menu.moveDown();
            }
            // Fire or the right soft key chooses, whatever the orientation.
            if (inputDelay < 0 && (keys & (GameCanvas.FIRE_PRESSED | 0x2000)) != 0) {
                inputDelay = 200;
                menu.choose();
            }

            Game.graphics.setColor(0);
            Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            Game.graphics.setColor(16777215);

            switch (Game.screenMode) {
                case 0:
                    Game.graphics.drawImage(topBar, 0, 0, 0);
                    Game.graphics.drawImage(bottomBar, 0, Game.screenHeight - bottomBar.getHeight(), 0);
                    break;
                // Rotated a quarter turn, a bar's drawn width is its image height, so subtracting
                // that height puts the bar flush with the right edge. Mode 1 puts the top bar on
                // the right and mode 2 puts it on the left.
                case 1:
                    Game.graphics.drawRegion(topBar, 0, 0, topBar.getWidth(), topBar.getHeight(), Sprite.TRANS_ROT90, Game.screenWidth - topBar.getHeight(), 0, 0);
                    Game.graphics.drawRegion(bottomBar, 0, 0, bottomBar.getWidth(), bottomBar.getHeight(), Sprite.TRANS_ROT90, 0, 0, 0);
                    break;
                case 2:
                    Game.graphics.drawRegion(topBar, 0, 0, topBar.getWidth(), topBar.getHeight(), Sprite.TRANS_ROT270, 0, 0, 0);
                    Game.graphics.drawRegion(bottomBar, 0, 0, bottomBar.getWidth(), bottomBar.getHeight(), Sprite.TRANS_ROT270, Game.screenWidth - bottomBar.getHeight(), 0, 0);
                    break;
            }
            menu.draw();
        }
    }

    /**
     * Dropping the menu and images and clearing active stops update; the next enter rebuilds them
     * all.
     */
    public final void leave() {
        menu = null;
        Game.languageChosen = true;
        bottomBar = null;
        topBar = null;
        active = false;
    }

    /**
     * pause and resume keep no state, so the first update afterwards counts the paused time as
     * frame time and finds the delay expired.
     */
    public final void pause() {
    }

    public final void resume() {
    }

    /**
     * Static accessor for the menu field; returns null after leave.
     */
    public static final HudController getMenu(LanguageMenuScreen screen) {
        // Also null before the first enter.
        return screen.menu;
    }
}
