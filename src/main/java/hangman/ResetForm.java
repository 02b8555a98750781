/*
 * Asks whether to reset the application, with NE preselected. Keeping NE returns to the calling
 * screen. Choosing ANO deletes every record store the MIDlet can list. It then clears the MIDlet's
 * saveSettings flag and destroys the MIDlet.
 */
package hangman;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

public class ResetForm extends Form implements CommandListener {
    static Displayable returnTo;
    static HmMIDlet midlet;
    static ChoiceGroup confirmGroup;

	public ResetForm(HmMIDlet midlet, Displayable returnTo) {
		super("RESET");
		ResetForm.midlet = midlet;
		ResetForm.returnTo = returnTo;

		append("Opravdu chcete uvest aplikaci do vychoziho stavu? Cela uzivatelska slovni zasoba a slovni zasoba stazena on-line budou smazany. Aplikace bude ukoncena. Po spusteni bude obnoveno vychozi nastaveni.");
		
		confirmGroup = new ChoiceGroup("", Choice.EXCLUSIVE);
        confirmGroup.append("NE", null);
        confirmGroup.append("ANO, resetovat!", null);
        // Preselecting index 0 means pressing OK without changing anything cancels the reset.
        confirmGroup.setSelectedIndex(0, true);

        append(confirmGroup);

		addCommand(new Command("OK", Command.OK, 0));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
	    if (confirmGroup.getSelectedIndex() == 0)
            HmMIDlet.display.setCurrent(returnTo);
	    else {
            // delete every record store of the application, then quit without saving
            String[] recordStoreNames = RecordStore.listRecordStores();
            for (int i=0; i<recordStoreNames.length; i++) {
                RecordStoreUtil.deleteStore(recordStoreNames[i]);
            }
            // The flag is cleared before destroyApp runs, so it is already false during shutdown.
            midlet.saveSettings = false;
            midlet.destroyApp(true);
        }
	}
}
