/*
 * Edits game settings: rounds, time limit, which word categories are used and which game details
 * are displayed. The constructor fills the choices from RecordStoreUtil's static fields. It lists
 * categories by enumerating the "categories" store, counting each category's words in a store
 * named after its id. On OK it demands at least one ticked category. It then rewrites each listed
 * category's selected flag, copies the other choices back into RecordStoreUtil, saves them and
 * returns to the calling screen.
 */
package hangman;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class SettingsForm extends Form implements CommandListener {
    static HmMIDlet midlet;
	
	private Command okCommand;
	private ChoiceGroup roundsGroup;
	private ChoiceGroup timeLimitGroup;
    private ChoiceGroup categoriesGroup;
	private ChoiceGroup displayGroup;
    private static Displayable returnTo;
    /**
     * Parallel to categoriesGroup: element i holds the record id of the category shown at choice
     * index i. For example, with A (3 words), B (0 words) and C (5 words), the list shows "A [3]"
     * and "C [5]" and this holds [idA, idC]. It is static and rebuilt by each constructor.
     */
    private static Vector categoryIds;

    public SettingsForm(HmMIDlet midlet, Displayable returnTo) {
		super("NASTAVENI");
		SettingsForm.midlet = midlet;
        SettingsForm.returnTo = returnTo;

		categoryIds = new Vector();

        roundsGroup = new ChoiceGroup("Pocet kol:", Choice.EXCLUSIVE);
        roundsGroup.append("1", null);
        roundsGroup.append("3", null);
        roundsGroup.append("5", null);
        roundsGroup.append("10", null);
        roundsGroup.append("15", null);
        roundsGroup.append("30", null);
        roundsGroup.append("Do ukonceni", null);
        // The rounds choice is stored as a plain index 0..6; index 6 is "Do ukonceni".
        roundsGroup.setSelectedIndex(RecordStoreUtil.roundsIndex, true);
        
        append(roundsGroup);

        timeLimitGroup = new ChoiceGroup("Casovy limit:", Choice.EXCLUSIVE);
        timeLimitGroup.append("5 vterin", null);
        timeLimitGroup.append("10 vterin", null);
        timeLimitGroup.append("15 vterin", null);
        timeLimitGroup.append("20 vterin", null);
        timeLimitGroup.append("25 vterin", null);
        timeLimitGroup.append("30 vterin", null);
        // The time limit is stored as an index 0..5, i.e. 5 s steps from 5 to 30.
        timeLimitGroup.setSelectedIndex(RecordStoreUtil.timeLimitIndex, true);
        
        append(timeLimitGroup);

        categoriesGroup = new ChoiceGroup("Temata:", Choice.MULTIPLE);

		int recordCount;
		Category category;

		// only non-empty categories are listed; their ids are kept in list order
		RecordStoreUtil.openEnumeration("categories");
		// The loop ends when fromBytes returns null for the next record bytes. The enumeration
		// must be closed afterwards, as done below.
		category = Category.fromBytes(RecordStoreUtil.nextRecordBytes());
		while (category != null) {
		    // Each category's words live in a separate store whose name is the category id as a
		    // decimal string.
		    recordCount = RecordStoreUtil.countRecords(String.valueOf(category.getId()));
		    if (recordCount > 0) {
		        categoriesGroup.append(category.getName() + " [" + recordCount + "]", null);
		        // The item just appended is at size()-1; its tick is restored from the stored
		        // flag.
		        categoriesGroup.setSelectedIndex(categoriesGroup.size() - 1, category.isSelected());
			    categoryIds.addElement(new Integer(category.getId()));
		    }
		    category = Category.fromBytes(RecordStoreUtil.nextRecordBytes());
	    }

        RecordStoreUtil.closeEnumeration();

        append(categoriesGroup);

        displayGroup = new ChoiceGroup("Zobrazit:", Choice.MULTIPLE);
        displayGroup.append("tema", null);
        // The four display options are stored in showTopic, showRound, showScore and showPlayer
        // respectively, in this index order.
        displayGroup.setSelectedIndex(0, RecordStoreUtil.showTopic);
        displayGroup.append("kolo", null);
        displayGroup.setSelectedIndex(1, RecordStoreUtil.showRound);
        displayGroup.append("uhodnute", null);
        displayGroup.setSelectedIndex(2, RecordStoreUtil.showScore);
        displayGroup.append("jmeno", null);
        displayGroup.setSelectedIndex(3, RecordStoreUtil.showPlayer);

        append(displayGroup);

		okCommand = new Command("OK", Command.OK, 0);
		addCommand(okCommand);
		setCommandListener(this);
	}
	
	public void commandAction(Command c, Displayable d) {
	    // Only the listed, non-empty categories count here. If none are listed, the loop finds
	    // nothing and OK can only raise the alert.
	    boolean anySelected = false;
	    for (int i=0; i<categoriesGroup.size(); i++)
	        if (categoriesGroup.isSelected(i)) anySelected = true;
	    if (!anySelected) {
	        midlet.showAlert("UPOZORNENI", "Je nutne oznacit alespon jedno tema!");
	    } else {
            Category category;
            // Categories left out of the list because they are empty are not rewritten, so their
            // stored selected flag stays as it was.
            for (int categoryIndex=0; categoryIndex<categoriesGroup.size(); categoryIndex++) {
                // Each category is reread from its record so only the selected flag changes; the
                // name and id are written back unchanged.
                category = Category.fromBytes(RecordStoreUtil.getRecord("categories", ((Integer)categoryIds.elementAt(categoryIndex)).intValue()));
                category.setSelected(categoriesGroup.isSelected(categoryIndex));
                RecordStoreUtil.setRecord("categories", category.getId(), Category.toBytes(category.getName(), category.isSelected(), category.getId()));
            }

            RecordStoreUtil.roundsIndex = roundsGroup.getSelectedIndex();
            RecordStoreUtil.timeLimitIndex = timeLimitGroup.getSelectedIndex();
            RecordStoreUtil.showTopic = displayGroup.isSelected(0);
            RecordStoreUtil.showRound = displayGroup.isSelected(1);
            RecordStoreUtil.showScore = displayGroup.isSelected(2);
            RecordStoreUtil.showPlayer = displayGroup.isSelected(3);
            // All static settings fields are assigned before saveSettings is called, so the save
            // covers this form's choices.
            RecordStoreUtil.saveSettings();
            HmMIDlet.display.setCurrent(returnTo);
        }
	}
}
