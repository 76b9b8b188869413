/**
 * A screen of the game. The SceneManager enters it on the frame after it is shown, then updates
 * it every frame with that frame's key mask, and leaves it when another is shown; the MIDlet
 * pauses and resumes it with the application.
 */
public abstract class Scene {
    public abstract void enter();

    public abstract void leave();

    public abstract void update(int keys);

    public abstract void pause();

    public abstract void resume();
}
