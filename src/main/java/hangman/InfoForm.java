/*
 * Shows a titled text form for callers to append to; with an OK button, any command returns the
 * display to the screen given at construction.
 */
package hangman;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class InfoForm extends Form implements CommandListener {
    static HmMIDlet midlet;
    static Displayable returnTo;

	public InfoForm(String title, HmMIDlet midlet, Displayable returnTo, boolean okButton) {
		super(title);
		// These fields are static, so each new InfoForm replaces the return target shared by all
		// instances.
		InfoForm.midlet = midlet;
		InfoForm.returnTo = returnTo;

		if (okButton) {
		    addCommand(new Command("OK", Command.OK, 0));
		    setCommandListener(this);
		}
	}

	public void commandAction(Command c, Displayable d) {
		HmMIDlet.display.setCurrent(returnTo);
	}
}
