/*
 * Builds the top-level implicit list and sends each entry to its screen. Game start is gated on
 * RecordStoreUtil reporting at least one word. Settings and vocabulary screens get this menu as
 * their return target. Instructions and About are InfoForms that also return here. The last entry
 * ends the MIDlet.
 */
package hangman;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MainMenu extends List implements CommandListener {
    static HmMIDlet midlet;

    private Command okCommand;

	public MainMenu(HmMIDlet midlet) {
		// In an IMPLICIT list, picking an item also calls commandAction (with the list's select
		// command). Both that and OK land in the same switch, because the Command argument is
		// never checked.
		super("HANGMAN", Choice.IMPLICIT);
		
		MainMenu.midlet = midlet;

        append("Start", null);
		append("Nastaveni", null);
		append("Slovni zasoba", null);
		append("Instrukce", null);
		append("O programu", null);
		append("Ukoncit", null);
		
		okCommand = new Command("OK", Command.OK, 0);
		addCommand(okCommand);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		// The case numbers follow the order of the append calls above, so reordering or inserting
		// an entry means renumbering every case below it.
		switch (getSelectedIndex()) {
			case 0:
                // the game needs at least one selected, non-empty category
                if (RecordStoreUtil.countAllWords() > 0)
                	HmMIDlet.display.setCurrent(new PlayerSettingsForm(midlet));
                else 
                	midlet.showAlert("UPOZORNENI", "Nejsou vybrany zadne neprazdne kategorie slov. V NASTAVENI oznacte alespon jedno tema.");
                break;
			case 1:
				HmMIDlet.display.setCurrent(new SettingsForm(midlet, this));
				break;
			case 2:
				HmMIDlet.display.setCurrent(new CategoryList(midlet, this));
				break;
			case 3:
				// The "true" argument gives the form its OK command; without it there would be no
				// way back from this screen.
				InfoForm infoForm = new InfoForm("INSTRUKCE", midlet, this, true);
				infoForm.append("Cilem hry je hadani skrytych slov a terminu z nejruznejsich oblastni lidskeho badani. Umozni vam srovnat vas vseobecny prehled s vasimi prateli.\n");
				infoForm.append("V NASTAVENI zvolte pocet kol, casove omezeni tahu, temata terminu, z kterych bude vybirano a ktere informace budou zobrazeny v prubehu hry.\n");
				infoForm.append("Volbou SLOVNI ZASOBA muzete vytvaret / mazat temata a plnit je vlastnimi slovy a terminy, stahovat novou slovni zasobu z internetu, nebo provest reset do puvodniho stavu.\n");
				infoForm.append("Hru spustite volbou START. Pro spusteni je nutne oznacit alespon jednu neprazdnou kategorii / tema slov. Po vyberu poctu hracu a vyplneni jmen je mozno zacit hrat. Zadavani pismen je obdobne jako pri psani SMS.\n");
				infoForm.append("OVLADANI: V jednotlivych menu klasicky krizovym ovladacem a kontextovymi klavesami, v prubehu hry: 1 - ukonceni hry, 2..9 - zadavani pismen (prip. 2 - nahoru, 5 - potvrzeni, 8 - dolu), * - vlevo, # - vpravo, 0 - potvrzeni pismene");
				HmMIDlet.display.setCurrent(infoForm);
				break;
			case 4:
				InfoForm infoForm2 = new InfoForm("O PROGRAMU", midlet, this, true);
				infoForm2.append("HANGMAN\nverze 1.0\n\n2007 Sample Games\nwww.samplegames.example");
				HmMIDlet.display.setCurrent(infoForm2);
				break;
			case 5:
				// "true" is passed as the unconditional flag, so the MIDlet is asked to end
				// without a chance to refuse.
				midlet.destroyApp(true);
				break;
		}
	}
}
