/*
 * Shows a text-entry form and returns the typed text to the game. show appends the preset text and
 * a 32-character field pre-filled with message, then switches the display to the form.
 * commandAction records the text, empties the form and returns to the game canvas. Callers watch
 * active, which is 1 while shown, and then read result, which is null on cancel or blank input.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ResultForm extends Form implements CommandListener
{
	private TextField input;
	public String result;
	private Command okCommand;
	private Command cancelCommand;
	public int active = 0;

	public ResultForm()
	{
	super(Game.stringTable.getText(2));
	okCommand = null;
	cancelCommand = null;
	active = 0;
	}

	public final void show(String message, String preset)
	{
		result = null;
		input = new TextField(null, message, 32, TextField.ANY);
		okCommand = new Command(Game.stringTable.getText(72), Command.OK, 1);
		this.append(preset);
		this.append(input);
		cancelCommand = new Command(Game.stringTable.getText(22), Command.BACK, 2);
		this.addCommand(okCommand);
		this.addCommand(cancelCommand);
		this.setCommandListener(this);
		if (Display.getDisplay(Game.midlet).getCurrent() != this)
		Display.getDisplay(Game.midlet).setCurrent(this);
		active = 1;
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == okCommand)
		{
			// Input that is only whitespace counts as empty, but non-blank text is kept with its
			// surrounding spaces.
			if (input.getString().trim().length() > 0)
			result = input.getString();
			else
			result = null;
		}
		else
		result = null;
		input = null;
		this.removeCommand(okCommand);
		this.removeCommand(cancelCommand);
		cancelCommand = null;
		okCommand = null;
		// Emptying the form lets the next show call append fresh items without duplicates.
		this.deleteAll();
		((GameScreen)Game.canvas).clearKeyMask();
		if (Display.getDisplay(Game.midlet).getCurrent() != Game.canvas)
		Display.getDisplay(Game.midlet).setCurrent(Game.canvas);
		active = 0;
	}
}
