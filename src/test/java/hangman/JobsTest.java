/*
 * Drives the packaged game through each menu job in the emulated phone, one test per job. Each
 * test checks screens and forms, and reads the MIDlet's record-store state by reflection through
 * Phone. Most tests begin with Phone.start(true), which wipes the stores so the first-start import
 * runs again. The online test starts WordServer and stops it in finally, so port 8000 is free
 * again.
 */
package hangman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test for each job a user can do, run in the emulated phone. */
public class JobsTest
{
	@Test
	public void firstStartImportsTopicsAndShowsMenu() throws Exception
	{
		// A first start imports 10 topics holding 53 words in all, which the next asserts check
		// through RecordStoreUtil.
		List menu = Phone.start(true);
		String[] entries = {"Start", "Nastaveni", "Slovni zasoba", "Instrukce", "O programu", "Ukoncit"};
		assertEquals(entries.length, menu.size());
		for (int i = 0; i < entries.length; i++) assertEquals(entries[i], menu.getString(i));
		assertEquals(10, Phone.call("RecordStoreUtil", "countRecords", "categories"));
		assertEquals(53, Phone.call("RecordStoreUtil", "countAllWords"));
		// Words are stored in the game's own letter form, not as typed; record 2 of topic store 1
		// is compared byte for byte.
		assertEquals("KO@KA", new String((byte[]) Phone.call("RecordStoreUtil", "getRecord", "1", 2)));
		Object canvas = Phone.canvas();
		// Pausing and resuming must reuse the same canvas and leave the menu current, not rebuild
		// them.
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		assertSame(canvas, Phone.canvas());
		assertSame(menu, Phone.screen());
	}

	@Test
	public void playersFormStartsGameForThem() throws Exception
	{
		Phone.start(true);
		Phone.choose("Start", "OK");
		Phone.waitFor("NASTAVENI HRACU");
		// The count choice's index is the count minus one, so index 0 means one player; names
		// default to numbered labels.
		assertEquals(0, ((ChoiceGroup) Phone.item("Pocet hracu")).getSelectedIndex());
		assertEquals("4.HRÁČ", ((TextField) Phone.item("Jmeno 4. hrace")).getString());
		Phone.check("Pocet hracu", "2 hraci", true);
		((TextField) Phone.item("Jmeno 2. hrace")).setString("Adam");
		Phone.command("START");
		// Phone.word waits until the canvas has picked its first word and resets the tracked wheel
		// position to 0.
		Phone.word();
		assertEquals(Phone.canvas(), Phone.screen());
		assertEquals(2, Phone.get("RecordStoreUtil", "playerCount"));
		assertEquals("Adam", ((String[]) Phone.get("RecordStoreUtil", "playerNames"))[1]);
		// Keys 1, 2 and 5 in this order leave the game, which the wait for the menu title
		// confirms.
		Phone.key('1');
		Phone.key('2');
		Phone.key('5');
		Phone.waitFor("HANGMAN");
	}

	@Test
	public void playGuessesWordAndShowsScores() throws Exception
	{
		Phone.start(true);
		String word = Phone.play("1", "30 vterin");
		String letters = Phone.letters(word);
		// Phone.letters yields every wheel letter the word needs and no others, so guessing them
		// all wins the single round without a miss.
		for (int i = 0; i < letters.length(); i++) Phone.guess(letters.charAt(i));
		Phone.waitFor("VÝSLEDKY:");
		// Phone.text ends each string item with '|', so this is one item: player one with a score
		// of 1.
		assertEquals("1.HRÁČ: 1\n|", Phone.text());
		Phone.command("OK");
		Phone.waitFor("HANGMAN");
	}

	@Test
	public void settingsSaveRoundsAndTopics() throws Exception
	{
		Phone.start(true);
		Phone.choose("Nastaveni", "OK");
		Phone.waitFor("NASTAVENI");
		ChoiceGroup topics = (ChoiceGroup) Phone.item("Temata:");
		assertEquals(10, topics.size());
		assertTrue(topics.isSelected(9));
		Phone.check("Pocet kol:", "1", true);
		// The bracketed number is the topic's word count, so this entry names a topic of 6 words.
		Phone.check("Temata:", "Zvirata [6]", false);
		Phone.check("Zobrazit:", "kolo", false);
		Phone.command("OK");
		Phone.waitFor("HANGMAN");
		Phone.choose("Nastaveni", "OK");
		Phone.waitFor("NASTAVENI");
		assertEquals(0, ((ChoiceGroup) Phone.item("Pocet kol:")).getSelectedIndex());
		assertFalse(((ChoiceGroup) Phone.item("Zobrazit:")).isSelected(1));
		topics = (ChoiceGroup) Phone.item("Temata:");
		for (int i = 0; i < topics.size(); i++) assertEquals(topics.getString(i), !topics.getString(i).equals("Zvirata [6]"), topics.isSelected(i));
		// Only selected topics are counted, so dropping the 6-word topic leaves 53 - 6 = 47.
		assertEquals(47, Phone.call("RecordStoreUtil", "countAllWords"));
	}

	@Test
	public void wordStoreAddsTopicAndWord() throws Exception
	{
		Phone.start(true);
		Phone.choose("Slovni zasoba", "OK");
		// The list starts empty after the import, so imported topics are not listed here.
		assertEquals(0, ((List) Phone.waitFor("SLOVNI ZASOBA")).size());
		Phone.newTopic("Ptaci");
		assertEquals("Ptaci", ((List) Phone.screen()).getString(0));
		Phone.command("Pridat slovo");
		Phone.waitFor("Ptaci");
		Phone.type("Čáp bílý");
		assertEquals("Slovo / termin byl ulozen.", ((Alert) Phone.waitFor("INFO")).getString());
		// The new topic gets store 11, and its first record holds the converted word.
		assertEquals("@!P B^L(", new String((byte[]) Phone.call("RecordStoreUtil", "getRecord", "11", 1)));
	}

	@Test
	public void onlineWordsAreAddedOnce() throws Exception
	{
		Phone.start(true);
		com.sun.net.httpserver.HttpServer server = WordServer.start();
		try
		{
			Phone.choose("Slovni zasoba", "OK");
			Phone.waitFor("SLOVNI ZASOBA");
			Phone.command("Pridat ON-LINE");
			Phone.waitFor("DOWNLOAD");
			Phone.waitFor("SLOVNI ZASOBA");
			// The download adds five words to topic 1 (6 to 11) and four to topic 10 (5 to 9), and
			// raises the stored version.
			assertEquals(11, Phone.words(1));
			assertEquals("LI>KA", new String((byte[]) Phone.call("RecordStoreUtil", "getRecord", "1", 11)));
			assertEquals("DUB", new String((byte[]) Phone.call("RecordStoreUtil", "getRecord", "2", 6)));
			assertEquals(9, Phone.words(10));
			assertEquals("0001", Phone.get("RecordStoreUtil", "wordsVersion"));
			// A second download finds no newer version, so the counts stay as they are and nothing
			// is added twice.
			Phone.command("Pridat ON-LINE");
			Phone.waitFor("DOWNLOAD");
			Phone.waitForText("Zadna nova verze slovni zasoby neni dostupna...\n");
			Phone.waitFor("SLOVNI ZASOBA");
			assertEquals(11, Phone.words(1));
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void resetDeletesEverythingAndNextStartImportsAgain() throws Exception
	{
		Phone.start(true);
		Phone.choose("Slovni zasoba", "OK");
		Phone.newTopic("Ptaci");
		Phone.command("RESET");
		Phone.waitFor("RESET");
		// OK without ticking the confirmation box returns to the list and deletes nothing.
		Phone.command("OK");
		Phone.waitFor("SLOVNI ZASOBA");
		Phone.command("RESET");
		Phone.waitFor("RESET");
		Phone.check("", "ANO, resetovat!", true);
		Phone.command("OK");
		// With the box ticked every record store file is gone, and a plain next start imports the
		// 10 topics again.
		assertEquals(0, Phone.STORES.list().length);
		Phone.start(false);
		assertEquals(10, Phone.call("RecordStoreUtil", "countRecords", "categories"));
	}

	@Test
	public void instructionsAndAboutGoBackToMenu() throws Exception
	{
		Phone.start(true);
		Phone.choose("Instrukce", "OK");
		Phone.waitFor("INSTRUKCE");
		assertTrue(Phone.text().startsWith("Cilem hry"));
		Phone.command("OK");
		Phone.waitFor("HANGMAN");
		Phone.choose("O programu", "OK");
		Phone.waitFor("O PROGRAMU");
		assertTrue(Phone.text().startsWith("HANGMAN\nverze 1.0"));
		Phone.command("OK");
		Phone.waitFor("HANGMAN");
	}

	@Test
	public void exitSavesPlayersForNextStart() throws Exception
	{
		Phone.start(true);
		((String[]) Phone.get("RecordStoreUtil", "playerNames"))[0] = "Eva";
		// The names array is changed in place and the count set directly, so exit has player data
		// to write.
		Phone.set("RecordStoreUtil", "playerCount", 3);
		Phone.choose("Ukoncit", "OK");
		Phone.start(false);
		Phone.choose("Start", "OK");
		Phone.waitFor("NASTAVENI HRACU");
		assertEquals("Eva", ((TextField) Phone.item("Jmeno 1. hrace")).getString());
		// A saved count of 3 shows as index 2 after the restart.
		assertEquals(2, ((ChoiceGroup) Phone.item("Pocet hracu")).getSelectedIndex());
	}
}
