/*
 * Checks the rules beneath the jobs. The topic record format and the letter conversion are tested
 * as plain calls. The emulated phone is then used to check the word store's refusals, which topics
 * a game may draw from, and how a round ends by quitting, by misses or by the time limit. It also
 * runs the online replace with and without the server. Phone tests start with wiped stores, so new
 * topics get ids from 11 upward.
 */
package hangman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Test;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest
{
	@Test
	public void topicRecordsAndLetterForms() throws Exception
	{
		// A seven-letter name with its selected flag and id gives a 14-byte record that reads back
		// unchanged.
		byte[] record = Category.toBytes("Zvirata", true, 12);
		assertEquals(14, record.length);
		Category category = Category.fromBytes(record);
		assertEquals("Zvirata", category.getName());
		assertTrue(category.isSelected());
		assertEquals(12, category.getId());
		// Null and a truncated three-byte record both give null rather than an exception.
		assertNull(Category.fromBytes(null));
		assertNull(Category.fromBytes(new byte[] {0, 9, 65}));

		Phone.start(true);
		Object font = Phone.get("HangmanCanvas", "bigFont");
		// Text is upper-cased and each accented letter becomes one sign; the comma is dropped
		// while the digit, spaces and full stop stay.
		assertEquals(")LU+OU@K( K/& 1.", Phone.call("HangmanCanvas", "toAscii", "Žluťoučký kůň, 1.", font));
		Phone.set("HangmanCanvas", "word", "B%H$ V!LKA");
		Phone.set("HangmanCanvas", "maskedWord", "____ _____");
		// revealLetter uncovers every form of the letter: E opens both the % and $ places, and A
		// opens both ! and A.
		assertEquals(true, Phone.call("HangmanCanvas", "revealLetter", 'E'));
		assertEquals("_%_$ _____", Phone.get("HangmanCanvas", "maskedWord"));
		assertEquals(true, Phone.call("HangmanCanvas", "revealLetter", 'A'));
		assertEquals("_%_$ _!__A", Phone.get("HangmanCanvas", "maskedWord"));
		// It returns false when nothing new is uncovered, both for a repeat and for a letter the
		// word lacks.
		assertEquals(false, Phone.call("HangmanCanvas", "revealLetter", 'A'));
		assertEquals(false, Phone.call("HangmanCanvas", "revealLetter", 'O'));
	}

	@Test
	public void wordStoreRefusesRepeatsAndEmptyWordsRenamesAndDeletes() throws Exception
	{
		Phone.start(true);
		Phone.choose("Slovni zasoba", "OK");
		Phone.newTopic("Ptaci");
		Phone.command("Pridat slovo");
		Phone.waitFor("Ptaci");
		Phone.type("sýkora");
		Phone.waitFor("INFO");
		Phone.command(Alert.DISMISS_COMMAND.getLabel());
		Phone.waitFor("Ptaci");
		// The repeat check ignores case, so the upper-case spelling is refused.
		Phone.type("SÝKORA");
		assertEquals("Slovo / termin uz existuje, nelze pridat!", ((Alert) Phone.waitFor("INFO")).getString());
		Phone.command(Alert.DISMISS_COMMAND.getLabel());
		Phone.waitFor("Ptaci");
		// An empty word, like Cancel, goes back to the list without storing, so topic 11 keeps one
		// word.
		Phone.type("");
		Phone.waitFor("SLOVNI ZASOBA");
		Phone.command("Pridat slovo");
		Phone.waitFor("Ptaci");
		Phone.command("Cancel");
		Phone.waitFor("SLOVNI ZASOBA");
		assertEquals(1, Phone.words(11));

		Phone.command("Prejmenovat tema");
		Phone.waitFor("PREJMENOVAT TEMA");
		Phone.type("Ptactvo");
		assertEquals("Ptactvo", ((List) Phone.waitFor("SLOVNI ZASOBA")).getString(0));
		// Renaming rewrites the topic's record in the categories store, not just the list entry.
		assertEquals("Ptactvo", Category.fromBytes((byte[]) Phone.call("RecordStoreUtil", "getRecord", "categories", 11)).getName());
		Phone.command("Smazat tema");
		assertEquals(0, ((List) Phone.screen()).size());
		assertEquals(10, Phone.call("RecordStoreUtil", "countRecords", "categories"));
		// Deleting removes both the topic record and its word store.
		assertEquals(false, Phone.call("RecordStoreUtil", "storeExists", "11"));
	}

	@Test
	public void playTakesOnlySelectedTopicsWithWords() throws Exception
	{
		Phone.start(true);
		Phone.choose("Slovni zasoba", "OK");
		Phone.newTopic("Ptaci");
		Phone.newTopic("Ryby");
		Phone.command("Pridat slovo");
		Phone.waitFor("Ryby");
		Phone.type("kapr");
		Phone.waitFor("INFO");
		int[] ids = (int[]) Phone.call("RecordStoreUtil", "listTopicIds");
		java.util.Arrays.sort(ids);
		// Only topics with words are offered: empty topic 11 is missing while Ryby, id 12, is
		// present.
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12}, ids);

		Phone.command(Alert.DISMISS_COMMAND.getLabel());
		Phone.waitFor("Ryby");
		Phone.command("Cancel");
		Phone.waitFor("SLOVNI ZASOBA");
		Phone.command("ZPET");
		Phone.waitFor("HANGMAN");
		Phone.choose("Nastaveni", "OK");
		Phone.waitFor("NASTAVENI");
		String[] topics = {"Zvirata [6]", "Rostliny [5]", "Zeme a mesta [6]", "Sport [6]", "Hudba [5]",
				"Veda a technika [5]", "Historie [5]", "Jidlo a piti [5]", "Povolani [5]", "Film a literatura [5]", "Ryby [1]"};
		for (int i = 0; i < topics.length; i++) Phone.check("Temata:", topics[i], false);
		Phone.command("OK");
		assertEquals("Je nutne oznacit alespon jedno tema!", ((Alert) Phone.waitFor("UPOZORNENI")).getString());
		Phone.command(Alert.DISMISS_COMMAND.getLabel());
		Phone.waitFor("NASTAVENI");
		Phone.check("Temata:", "Ryby [1]", true);
		Phone.command("OK");
		Phone.waitFor("HANGMAN");
		assertArrayEquals(new int[] {12}, (int[]) Phone.call("RecordStoreUtil", "listTopicIds"));

		Phone.choose("Slovni zasoba", "OK");
		Phone.waitFor("SLOVNI ZASOBA");
		// Deleting the only selected topic leaves nothing to play, so Start warns instead of
		// opening the players form.
		Phone.choose("Ryby", "Smazat tema");
		Phone.command("ZPET");
		Phone.waitFor("HANGMAN");
		Phone.choose("Start", "OK");
		assertTrue(((Alert) Phone.waitFor("UPOZORNENI")).getString().startsWith("Nejsou vybrany zadne neprazdne kategorie slov."));
	}

	@Test
	public void quitDialogAnswersNeAndFullFigureEndsRound() throws Exception
	{
		Phone.start(true);
		String word = Phone.play("1", "30 vterin");
		Phone.key('1');
		Phone.key('8');
		Phone.key('2');
		Phone.key('5');
		Phone.key('0');
		// With 8 pressed after 1 the game goes on, so 0 guesses the letter the wheel starts on, A.
		assertEquals("A", guessed());
		String order = (String) Phone.get("HangmanCanvas", "wheelOrder");
		String letters = Phone.letters(word);
		// A counts as the first miss only when the word lacks it.
		int misses = letters.indexOf('A') < 0 ? 1 : 0;
		// Guessing letters the word lacks until six misses completes the figure, which ends the
		// round with a score of 0.
		for (int i = 1; misses < 6; i++)
			if (letters.indexOf(order.charAt(i)) < 0)
			{
				Phone.guess(order.charAt(i));
				misses++;
			}
		Phone.waitFor("VÝSLEDKY:");
		assertEquals("1.HRÁČ: 0\n|", Phone.text());
	}

	@Test
	public void timeLimitGuessesByItself() throws Exception
	{
		Phone.start(true);
		Phone.play("1", "5 vterin");
		// Waits up to 15 s (300 x 50 ms) for the 5-second limit to guess A by itself.
		for (int i = 0; i < 300 && !guessed().equals("A"); i++) Thread.sleep(50);
		assertEquals("A", guessed());
		Thread.sleep(200);
		Phone.key('1');
		Phone.key('2');
		Phone.key('5');
		Phone.waitFor("HANGMAN");
	}

	@Test
	public void downloadFailsWithoutServerAndReplacesOnNewVersion() throws Exception
	{
		Phone.start(true);
		Phone.choose("Slovni zasoba", "OK");
		Phone.waitFor("SLOVNI ZASOBA");
		Phone.command("Nahradit ON-LINE");
		// With no server the replace fails before downloading, so topic 1 keeps its 6 words and
		// the version is unchanged.
		Phone.waitForText("Spojeni se nezdarilo... Nelze zjistit verzi.\n");
		Phone.waitFor("SLOVNI ZASOBA");
		assertEquals(6, Phone.words(1));
		assertEquals("0000", Phone.get("RecordStoreUtil", "wordsVersion"));

		com.sun.net.httpserver.HttpServer server = WordServer.start();
		try
		{
			Phone.command("Nahradit ON-LINE");
			Phone.waitForText("Stazeno 10/ 10");
			Phone.waitFor("SLOVNI ZASOBA");
			// Replace, unlike add, swaps the topic's words for the downloaded ones, so 6 become 5.
			assertEquals(5, Phone.words(1));
			assertEquals("MEDV%D", new String((byte[]) Phone.call("RecordStoreUtil", "getRecord", "1", 3)));
		}
		finally
		{
			server.stop(0);
		}
	}

	private static String guessed() throws Exception
	{
		// Surrounding whitespace is trimmed so that a single guess compares equal to its letter.
		return String.valueOf(Phone.get("HangmanCanvas", "guessedLetters")).trim();
	}
}
