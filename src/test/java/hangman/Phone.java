package hangman;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs target/hangman.jar in MicroEmulator's headless phone, its record stores in files under
 * target/phone, and works its screens as a user does. The MIDlet's own classes live in the
 * emulator's class loader, so they are reached by name.
 */
class Phone
{
	/**
	 * start(true) empties this folder; the reset test expects it to be empty afterwards.
	 */
	static final File STORES = new File(System.getProperty("user.home"), ".microemulator/suite-Hangman");

	/** Starts the MIDlet and waits for its menu; a first start finds no record stores. */
	static List start(boolean firstStart) throws Exception
	{
		File[] files = STORES.listFiles();
		// Only files directly in the folder are deleted. With false the stores stay, so the MIDlet
		// sees the last run's data.
		for (int i = 0; firstStart && files != null && i < files.length; i++) files[i].delete();
		// "--rms file" keeps the record stores as files, which start(false) relies on.
		Headless.main(new String[] {"--rms", "file", "target/hangman.jar"});
		return (List) waitFor("HANGMAN");
	}

	static Displayable screen()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	static Displayable waitFor(String title) throws Exception
	{
		// 600 polls of 50 ms give a 30 second limit.
		for (int i = 0; i < 600; i++)
		{
			Displayable d = screen();
			if (d != null && title.equals(d.getTitle())) return d;
			Thread.sleep(50);
		}
		throw new AssertionError("no screen " + title + ", but " + screen().getTitle());
	}

	/** Presses the command with that label on the current screen. */
	static void command(String label) throws Exception
	{
		Displayable d = screen();
		// getCommands is not public, so it is reached by reflection.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector v = (Vector) commands.invoke(d);
		for (int i = 0; i < v.size(); i++)
		{
			Command c = (Command) v.elementAt(i);
			if (c.getLabel().equals(label))
			{
				// Goes through the display as a key press does, not straight to the listener.
				MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, d);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d.getTitle());
	}

	/** Selects the entry of the current list, then presses the command. */
	static void choose(String entry, String command) throws Exception
	{
		List list = (List) screen();
		for (int i = 0; i < list.size(); i++)
			if (list.getString(i).equals(entry)) list.setSelectedIndex(i, true);
		command(command);
	}

	/** Types into the current form's first text field and presses OK. */
	static void type(String text) throws Exception
	{
		((TextField) ((Form) screen()).get(0)).setString(text);
		command("OK");
	}

	/** The choice group or text field with that label on the current form. */
	static Item item(String label)
	{
		Form form = (Form) screen();
		for (int i = 0; i < form.size(); i++)
			if (label.equals(form.get(i).getLabel())) return form.get(i);
		throw new AssertionError("no item " + label);
	}

	static void check(String group, String entry, boolean selected)
	{
		ChoiceGroup choices = (ChoiceGroup) item(group);
		for (int i = 0; i < choices.size(); i++)
			if (choices.getString(i).equals(entry)) choices.setSelectedIndex(i, selected);
	}

	/** The text lines of the current form. */
	static String text()
	{
		Form form = (Form) screen();
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < form.size(); i++)
			if (form.get(i) instanceof StringItem) text.append(((StringItem) form.get(i)).getText()).append('|');
		return text.toString();
	}

	/** Waits until the current form shows the text. */
	static void waitForText(String part) throws Exception
	{
		for (int i = 0; i < 600 && !(screen() instanceof Form && text().contains(part)); i++) Thread.sleep(50);
		// Checked again after the wait ends, so that a timeout reports what the form shows.
		if (!text().contains(part)) throw new AssertionError("no text " + part + " in " + text());
	}

	static Object call(String className, String method, Object... args) throws Exception
	{
		// Takes the first declared method with that name and argument count; parameter types are
		// not compared.
		Method[] methods = midletClass(className).getDeclaredMethods();
		for (int i = 0; i < methods.length; i++)
			if (methods[i].getName().equals(method) && methods[i].getParameterTypes().length == args.length)
			{
				methods[i].setAccessible(true);
				// Reflection ignores the receiver for a static method. An instance method here
				// must belong to the canvas's class.
				return methods[i].invoke(canvas(), args);
			}
		throw new AssertionError("no method " + method);
	}

	static Object get(String className, String field) throws Exception
	{
		Field f = midletClass(className).getDeclaredField(field);
		f.setAccessible(true);
		return f.get(canvas());
	}

	static void set(String className, String field, Object value) throws Exception
	{
		Field f = midletClass(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(canvas(), value);
	}

	static Class midletClass(String className) throws Exception
	{
		// The MIDlet's classes come from the emulator's class loader. The test's own copies are
		// separate classes, so only plain values such as bytes and strings may cross.
		return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("hangman." + className);
	}

	/** Adds a topic from the word store's list and waits for the list again. */
	static void newTopic(String name) throws Exception
	{
		waitFor("SLOVNI ZASOBA");
		command("Nove tema");
		waitFor("NOVE TEMA");
		type(name);
		waitFor("SLOVNI ZASOBA");
	}

	static Object canvas() throws Exception
	{
		Field f = MIDletBridge.getCurrentMIDlet().getClass().getDeclaredField("canvas");
		// The null receiver requires canvas to be a static field.
		return f.get(null);
	}

	/** The number of words stored for a topic. */
	static int words(int topic) throws Exception
	{
		return ((Integer) call("RecordStoreUtil", "countRecords", String.valueOf(topic))).intValue();
	}

	/** Presses a key on the game screen, waits until the round has taken it, then as long as a hand. */
	static void key(char key) throws Exception
	{
		// The char is widened to an int, and reflection unboxes it for keyPressed.
		call("HangmanCanvas", "keyPressed", (int) key);
		// A nonzero keyAction means the canvas has not handled the key yet; this waits up to 5
		// seconds.
		for (int i = 0; i < 500 && ((Integer) get("HangmanCanvas", "keyAction")).intValue() != 0; i++)
			Thread.sleep(10);
		Thread.sleep(100);
	}

	/**
	 * The wheel position this class believes the game is at. guess moves from it, so it must match
	 * the canvas.
	 */
	static int wheel;

	/** Sets the rounds and time limit, starts a game from the menu and waits for its first word. */
	static String play(String rounds, String timeLimit) throws Exception
	{
		choose("Nastaveni", "OK");
		waitFor("NASTAVENI");
		check("Pocet kol:", rounds, true);
		check("Casovy limit:", timeLimit, true);
		command("OK");
		waitFor("HANGMAN");
		choose("Start", "OK");
		waitFor("NASTAVENI HRACU");
		command("START");
		return word();
	}

	/** Waits for the game's first word; keys pressed from then on reach its round. */
	static String word() throws Exception
	{
		wheel = 0;
		// Waits up to 30 seconds. The result is null if no word appears.
		for (int i = 0; i < 600 && get("HangmanCanvas", "word") == null; i++) Thread.sleep(50);
		return (String) get("HangmanCanvas", "word");
	}

	/** The wheel letters that uncover the word: its own, and the vowels of its accent marks. */
	static String letters(String word) throws Exception
	{
		String order = (String) get("HangmanCanvas", "wheelOrder");
		String vowels = "A!E$%I^O*U?/Y(";
		StringBuffer letters = new StringBuffer();
		for (int i = 0; i < order.length(); i++)
		{
			char letter = order.charAt(i);
			boolean found = word.indexOf(letter) > -1;
			// Scans the characters after a plain vowel up to the next plain vowel. For 'E' these
			// are '$' and '%'; for 'Y' only '('. A letter absent from the string starts at j = 0
			// and never loops.
			for (int j = vowels.indexOf(letter) + 1; j > 0 && j < vowels.length() && "AEIOUY".indexOf(vowels.charAt(j)) < 0; j++)
				found = found || word.indexOf(vowels.charAt(j)) > -1;
			if (found) letters.append(letter);
		}
		return letters.toString();
	}

	/** Turns the wheel to the letter with # and *, then guesses it with 0. */
	static void guess(char letter) throws Exception
	{
		// The letter must be in wheelOrder. Each '#' moves one step forward and each '*' one step
		// back.
		int target = ((String) get("HangmanCanvas", "wheelOrder")).indexOf(letter);
		for (; wheel < target; wheel++) key('#');
		for (; wheel > target; wheel--) key('*');
		key('0');
	}
}
