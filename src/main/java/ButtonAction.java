/**
 * An action that a button runs, and whether it can be run now.
 */
public interface ButtonAction {
	public abstract void run();

	public abstract boolean isEnabled();
}
