/**
 * Keeps the current scene and drives it: setScene calls leave on the old one, the next tick calls
 * enter instead of update, and later ticks pass keys to update. A scene passed in must be
 * non-null, since enter is called unchecked.
 */
public final class SceneManager {
    public Scene currentScene;
    private boolean needsEnter;
    public CCMIDlet midlet;

    public SceneManager(CCMIDlet midlet) {
        currentScene = null;
        needsEnter = false;
        this.midlet = midlet;
    }

    public final void setScene(Scene scene) {
        if (currentScene != null) {
            currentScene.leave();
        }

        currentScene = scene;
        needsEnter = true;
    }

    public final void exit() {
        midlet.quit();
    }

    public final void tick(final int keys) {
        if (needsEnter) {
            currentScene.enter();
            needsEnter = false;
        } else {
            if (currentScene != null) {
                currentScene.update(keys);
            }
        }
    }
}
