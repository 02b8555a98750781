/*
 * One text field whose result goes to the listener's inputDone with the mode given at
 * construction, so one form class serves several requests. OK passes the typed text, up to 64
 * characters, and then clears the field; the form never changes screens itself, leaving that to
 * inputDone.
 */
package hangman;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class InputForm extends Form implements CommandListener
{
	TextField input;
	private Alerter listener;
	private Command okCommand;
	private Command cancelCommand;
	private int mode;

	public InputForm(String title, String label, Alerter listener, int mode)
	{
		super(title);
		this.mode = mode;
		this.listener = listener;
		input = new TextField(label,"",64,TextField.ANY);
		append(input);
		okCommand = new Command("OK",Command.OK,0);
		cancelCommand = new Command("Cancel",Command.CANCEL,1);
		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable screen)
	{
		if (command.equals(okCommand))
		{
			listener.inputDone(input.getString(),mode);
			input.setString("");
		}

		if (command.equals(cancelCommand))
		{
		    // Cancel reports null, which inputDone() treats the same as empty input.
		    listener.inputDone(null,mode);
		}
	}
}
