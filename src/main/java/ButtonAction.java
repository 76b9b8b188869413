/**
 * An action that is updated repeatedly and reports through isFinished when it is done.
 */
public interface ButtonAction {
	public abstract void update();

	public abstract boolean isFinished();
}
