/*
 * Collects the player count and four player names, prefilled from the values held in
 * RecordStoreUtil. On START it writes them back to those static fields. It then clears the shared
 * game canvas to black, shows it and starts it on a new thread. The game reads the new setup from
 * RecordStoreUtil.
 */
package hangman;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class PlayerSettingsForm extends Form implements CommandListener {
    static HmMIDlet midlet;
    ChoiceGroup playerCountGroup;
    TextField[] nameFields = new TextField[4];

	public PlayerSettingsForm(HmMIDlet midlet) {
		super("NASTAVENI HRACU");
		PlayerSettingsForm.midlet = midlet;

        playerCountGroup = new ChoiceGroup("Pocet hracu", Choice.EXCLUSIVE);
        playerCountGroup.append("1 hrac", null);
        playerCountGroup.append("2 hraci", null);
        playerCountGroup.append("3 hraci", null);
        playerCountGroup.append("4 hraci", null);
        // playerCount is 1-based while choice indexes are 0-based, e.g. 2 players selects index
        // 1.
        playerCountGroup.setSelectedIndex(RecordStoreUtil.playerCount - 1, true);

        append(playerCountGroup);

        // All four name fields are always shown and saved, whatever count is chosen. Each field
        // accepts at most 16 characters.
        for (int i=0; i<4; i++) {
            nameFields[i] = new TextField("Jmeno " + (i+1) + ". hrace", RecordStoreUtil.playerNames[i], 16, TextField.ANY);
            append(nameFields[i]);
        }

        addCommand(new Command("START", Command.OK, 0));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		// The 0-based choice index turns back into a 1-based count, e.g. index 2 gives 3 players.
		RecordStoreUtil.playerCount = playerCountGroup.getSelectedIndex() + 1;

        for (int i=0; i<4; i++) {
            RecordStoreUtil.playerNames[i] = nameFields[i].getString();
        }

        HmMIDlet.canvas.fillScreen(0, 0, 0);
        HmMIDlet.canvas.repaint();
        HmMIDlet.display.setCurrent(HmMIDlet.canvas);
		// The canvas is a Runnable run on a fresh thread. The values above are stored before the
		// thread starts.
		new Thread(HmMIDlet.canvas).start();
	}
}
