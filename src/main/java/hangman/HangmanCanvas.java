/*
 * Plays a multi-player hangman game on a GameCanvas, drawing all text with the LetterGrid bitmap
 * fonts. run is the game loop, on a thread of its own. keyPressed only stores a code in the static
 * keyAction, and run polls that value and clears it once acted on. Each turn takes a random topic
 * and word from RecordStoreUtil, masks the letters, slides in the tape and letter wheel, and loops
 * while the player chooses letters by digit groups or by stepping the wheel, with an optional
 * per-second countdown. Misses draw the next gallows image into buffer, and after the last round a
 * results form is shown. run relies on loadResources having filled the images, fonts, buffer and
 * letterGroups first.
 */
package hangman;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class HangmanCanvas 
	extends GameCanvas implements Runnable 
{
	String categoryName = null;
	String word = null;
	String maskedWord = null;
	
	/**
	 * Volatile because the event thread writes it in keyPressed while the game thread reads and
	 * clears it.
	 */
	static volatile int keyAction;
	
	static Graphics graphics;
	static int screenWidth;
	static int screenHeight;
	
	static int wheelX;
	
	static Image buffer;
	static Image tapeImage;
	static Image letterboxImage;
	
	static LetterGrid bigFont;
	static LetterGrid smallFont;
	
	/**
	 * drawText locates a glyph cell from the index of a character in the grid's character string,
	 * so this order decides which cell each character draws from.
	 */
	static final String FONT_CHARS =           "A!BC@D#E$%FGHI^JKLMN&O*PQR<S>T+U?/VWXY(Z)_";
	/**
	 * Each accented character maps to the symbol at the same index in ACCENT_REPLACEMENTS, and
	 * both cases map to the same symbol: 'č' and 'Č' both give '@'.
	 */
	static final String ACCENTED_CHARS =       "áčďéěíňóřšťúůýžÁČĎÉĚÍŇÓŘŠŤÚŮÝŽ"; 
	static final String ACCENT_REPLACEMENTS = "!@#$%^&*<>+?/()!@#$%^&*<>+?/()";
	
	/**
	 * A letter's index in this string sets both its x offset on the wheel (index × cell width) and
	 * its slot in guessedLetters, so the spaces keep one cell between letters; 'B' is at index 2.
	 */
	static String wheelLabels = "A B C @ D # E F G H I J K L M N & O P Q R < S > T + U V W X Y Z )";	
	static String guessedLetters = null;
	
	/**
	 * The same letters without spaces, in the order that * and # step through.
	 */
	static String wheelOrder = "ABC@D#EFGHIJKLMN&OPQR<S>T+UVWXYZ)";
	
	/**
	 * Element k is the group for keyAction k+1, which is key k+2; key 2 gives "ABC@".
	 */
	static Vector letterGroups = new Vector();
	
	static HmMIDlet midlet;
	
	public HangmanCanvas(HmMIDlet parent) 
	{
		super(false);
		setFullScreenMode(true);
		midlet = parent;
		
		// The layout uses a fixed 128×128 area, not the canvas's reported size.
		screenWidth = 128;
		screenHeight = 128;
		
		graphics = getGraphics();
	}

	public void  fillScreen(int r,int g, int b)
	{
		graphics.setColor(r,g,b);
		graphics.fillRect(0,0,screenWidth,screenHeight);
	}
	
	public Image loadImage(String imgFile)
	{
		Image tmp = null;

		try 
		{		
			tmp = Image.createImage
				("/hangman/gfx/"+imgFile);
		}
		catch (Exception e) { /* ignore */ }

		return tmp;
	}
	
	public void drawCentered(Image img)
	{
		graphics.drawImage(
				img, 
				screenWidth/2,screenHeight/2,
				Graphics.HCENTER|Graphics.VCENTER);
	}

	public void loadResources()
	{
		try 
		{		
			tapeImage = Image.createImage
				("/hangman/gfx/tape.png");
			
			letterboxImage = Image.createImage
				("/hangman/gfx/letterbox.png");
			
			// Only bigFont also has digits, ':' and '.', so the round and score lines can only be
			// drawn with it.
			bigFont = new LetterGrid(Image.createImage
					("/hangman/gfx/font_1.png"),7,11,FONT_CHARS+"1234567890:.");
			
			smallFont = new LetterGrid(Image.createImage
					("/hangman/gfx/font_2.png"),7,11,FONT_CHARS);
			
			// Sized to the area below the tape, and drawScreen draws it aligned to the bottom of
			// the screen.
			buffer = Image.createImage
				(screenWidth, screenHeight-tapeImage.getHeight());
		}
		catch (Exception e) { e.printStackTrace(); }
		
		// These entries are appended on every call of loadResources.
		letterGroups.addElement("ABC@");
		letterGroups.addElement("D#EF");
		letterGroups.addElement("GHI");
		letterGroups.addElement("JKL");
		letterGroups.addElement("MN&O");
		letterGroups.addElement("PQR<S>");
		letterGroups.addElement("T+UV");
		letterGroups.addElement("WXYZ)");
	}
	
	/**
	 * Draws the base 1.png and then, for stages 2 to 7, the overlay stage.png. Images are loaded
	 * from the jar on each call, and stage 8 or more leaves buffer unchanged.
	 */
	public void drawHangmanStage(int stage)
	{
		if (stage<8)
		{
			buffer.getGraphics().drawImage
				(loadImage("1.png"),0,0,0);
			if (stage>1) 					
				buffer.getGraphics().drawImage
					(loadImage(stage+".png"),0,0,0);
		}
	} 
	
	public void run() 
	{
		// One score per player.
		int[] scores = new int[RecordStoreUtil.playerCount];
		for (int i=0; i<scores.length; i++)
			scores[i] = 0;
		
		int[] topicIds = RecordStoreUtil.listTopicIds();
		int round = 1;
		int thisPlayer = 0;
		boolean continuePlaying = true;
		boolean roundInProgress = true;
		boolean isWinner = false;
		boolean quitGame = false;
		boolean timeElapsed = false;
		
		while (continuePlaying)
		{
			keyAction = 0;
			int currentGroup = 0;
			int currentChar = 0;
			
			int currentLetterIndex = 0;
			char currentLetter = wheelOrder.charAt(currentLetterIndex);
			
			int hangmanStage = 1;


			// Any stored topic may be chosen, with a random word from that topic's store.
			int topicId = topicIds[RecordStoreUtil.randomIndex(topicIds.length)];
			categoryName = Category.fromBytes(RecordStoreUtil.getRecord(
					"categories", topicId)).getName();

			word = new String(RecordStoreUtil.randomRecord(String.valueOf(topicId)));
			
			maskedWord = "";
			
			// Spaces stay visible, so word gaps show and wrapText can break lines there.
			for (int i=0; i<word.length(); i++)
			{
				if (word.charAt(i)==' ') maskedWord+=" ";
				else maskedWord+="_";
			}
			
			drawHangmanStage(hangmanStage);
			
			fillScreen(0,0,0);
			
			
			drawScreen
				(RecordStoreUtil.playerNames[thisPlayer], scores[thisPlayer], categoryName, round, maskedWord, 0, screenHeight);
			repaint();
			
			// The tape slides in by halving its offset each frame. With width 128 the offsets are
			// -64, -32 … -1, then 0, which ends the loop.
			int tapeX = -tapeImage.getWidth();
			
			while (tapeX<0)
			{
				if (Math.abs(tapeX)==1) tapeX = 0;
				
				tapeX/=2;

				graphics.setColor(0,0,0);
				graphics.fillRect(0, 0, screenWidth, tapeImage.getHeight());
				
				graphics.drawImage(tapeImage, tapeX, 0, 0);
				
				repaint();
				
				try { Thread.sleep(25); }
				catch (Exception e) { e.printStackTrace(); }
			}
			
			// Starting the wheel off the right edge makes the labels glide in until drawWheel
			// reports them settled.
			wheelX = screenWidth;
				
			// One blank per wheelLabels position. Blanks are not font characters, so nothing is
			// drawn there until a letter is guessed.
			guessedLetters = "                                                                 ";
			
			while (!drawWheel(currentLetter, 0))
			{
				repaint();

				try { Thread.sleep(25); }
				catch (Exception e) { e.printStackTrace(); }
			}
			

			
			int dx = 0;
			
			// The time limit is off when wheelDelay is 0, which needs timeLimitIndex to be -1. A larger
			// index makes each tick a smaller shift: index 1 gives 10, so each second moves
			// screenWidth/10+1 = 13 px.
			int wheelDelay = (RecordStoreUtil.timeLimitIndex + 1) * 5;
			long lastTime = (new Date()).getTime();
			
			int thisUpdate = 0;
			boolean isSelected = false;
			
			while (roundInProgress)
			{
				// Once the wheel has settled, it is not redrawn each pass until the letter
				// changes.
				if (!isSelected)
				{
					isSelected = drawWheel(currentLetter,dx);
					repaint();
					
					try { Thread.sleep(15); }
					catch (Exception e) { e.printStackTrace(); }
				}
				
				// Stepping the wheel sets currentGroup to -1, so the next digit key starts at the
				// first letter of its group.
				if (keyAction==11)
				{
					currentLetterIndex--;
					if (currentLetterIndex<0) currentLetterIndex = wheelOrder.length()-1;
					
					currentLetter = wheelOrder.charAt(currentLetterIndex);
					
					isSelected = false;
					keyAction = 0;
					
					currentGroup = -1;
				}

				if (keyAction==12)
				{
					currentLetterIndex++;
					if (currentLetterIndex>=wheelOrder.length()) currentLetterIndex = 0;
					
					currentLetter = wheelOrder.charAt(currentLetterIndex);
					
					isSelected = false;
					keyAction = 0;
					
					currentGroup = -1;
				}

				// Read once, so a key pressed meanwhile cannot change the group mid-branch.
				int groupKey = keyAction;
				if (groupKey<9 && groupKey>0)
				{

					// The group's key pressed again moves to its next letter, wrapping. After A
					// was chosen with key 2, the next press of 2 gives B.
					if (groupKey-1 == currentGroup)
					{
						currentChar++;
						if (currentChar >= ((String)letterGroups.elementAt(currentGroup)).length())
							currentChar = 0;
					}
					else
					{
						currentGroup = groupKey-1;
						currentChar = 0;
					}	
					
					currentLetter = ((String)letterGroups.elementAt(currentGroup)).charAt(currentChar);
									
					// Keeps the wheel index in step, so * and # continue from a letter chosen by
					// group.
					currentLetterIndex = wheelOrder.indexOf(currentLetter);
					
					isSelected = false;
					keyAction = 0;
				}

				// On a timeout the letter under the box is submitted even if already guessed, and
				// it then counts as a miss because revealLetter uncovers nothing.
				if (
						(
								keyAction == 13 && 
								guessedLetters.indexOf(currentLetter)<0
						) || timeElapsed
					)
				{	
					StringBuffer gl = new StringBuffer(guessedLetters);
					// The slot is the letter's index in wheelLabels, so the small-font letter
					// lands exactly over its label.
					gl.setCharAt(wheelLabels.indexOf(currentLetter), currentLetter);
					guessedLetters = gl.toString();
					
					isSelected = false;
					
					if (!revealLetter(currentLetter))
					{
						hangmanStage++;
						drawHangmanStage(hangmanStage);
					}
					
					drawScreen
						(RecordStoreUtil.playerNames[thisPlayer], scores[thisPlayer], 
								categoryName, round, maskedWord, 0, screenHeight);
					repaint();
					
					// hangmanStage starts at 1, so the sixth miss ends the round as a loss. The
					// win check comes second and so prevails if both hold.
					if (hangmanStage>6)
					{
						roundInProgress = false;
						isWinner = false;
					}
					if (maskedWord.indexOf('_')<0)
					{
						roundInProgress = false;
						isWinner = true;
					}
					
					// Restores the full countdown by moving the tape back to 0.
					timeElapsed = false;
					dx = 0;
					keyAction = 0;
				}
			
				if (keyAction==10)
				{
					boolean yes = false;
					keyAction = 0;
										
					drawDialog("Ukoncit?",yes);					
					repaint();
					
					// Spins until key 5 (code 4) confirms. Keys 2 and 8 (codes 1 and 7) toggle
					// between yes and no.
					while (keyAction != 4)
					{
						if (keyAction == 1 || keyAction == 7)
						{
							yes = !yes;
							
							drawDialog("Ukoncit?",yes);
							
							repaint();
							
							keyAction = 0;
						}
					}
					// The confirming 5 is used up here, so it does not also pick a letter group.
					keyAction = 0;
					
					// Choosing no repaints the wheel and the screen over the dialog, and the round
					// resumes.
					if (!yes)
					{
						drawWheel(currentLetter,dx);
						drawScreen(RecordStoreUtil.playerNames[thisPlayer], 
								scores[thisPlayer], categoryName, round, maskedWord, 0, screenHeight);
						                        
						repaint();
					}
					else
					{
						isWinner = false;
						roundInProgress = false;
						continuePlaying = false;
						quitGame = true;
					}
				}
				
				// The clock is only read on every eleventh pass. Once more than a second has
				// passed, the tape moves left by screenWidth/wheelDelay+1. With timeLimitIndex 0
				// that is 26 px a second, so after 5 s dx is -130, below -128, and the next pass
				// submits the current letter.
				thisUpdate++;
				
				if (wheelDelay > 0 && thisUpdate > 10)
				{
					thisUpdate = 0;

					if ((new Date()).getTime() - lastTime > 1000)
					{				
							if (wheelDelay>0)
							{
						dx -= (screenWidth/wheelDelay);
						dx--;

						drawWheel(currentLetter,dx);
						repaint();
						
						lastTime = (new Date()).getTime();
						
						if (dx < -screenWidth)
						{
							dx = 0;
								
							timeElapsed = true;
						}
							}
					}
				}
			}
			
			if (!quitGame)
			{
				try { Thread.sleep(1500); }
				catch (Exception e) { e.printStackTrace(); }	
			}
			
			// The win animation runs 22 frames. Grid depth i/2 rises to 10, while wordY moves from
			// the screen bottom toward maskedWordY, so the word rises to the middle as the grid
			// closes. One 11-px row gives maskedWordY = 64+5 = 69.
			if (isWinner)
			{
				int maskedWordRows = wrapText
					(maskedWord,bigFont.getCellWidth()).length;
				int maskedWordY = (screenHeight/2)+
					((maskedWordRows*bigFont.getCellHeight())/2);
				
				for (int i=0; i<22; i++)
				{
					drawScreen(RecordStoreUtil.playerNames[thisPlayer], 
							scores[thisPlayer], categoryName, round, maskedWord, 
							(i/2), (screenHeight-(i*(screenHeight-maskedWordY))/22));
					
					repaint();
					
					try { Thread.sleep(15); }
					catch (Exception e) { e.printStackTrace(); }	
				}
				
				scores[thisPlayer]++;
			}
			
			// Reset here so the next turn's loop runs. quitGame has already stopped the outer loop
			// if it was set.
			roundInProgress = true;
			
			if (!quitGame)
			{
				try { Thread.sleep(1500); }
				catch (Exception e) { e.printStackTrace(); }
			}
			
			// Covers the screen with a closing grid between turns.
			animateGrid(25);
						
			thisPlayer++;
			
			// round counts full passes through all players.
			if (thisPlayer>=RecordStoreUtil.playerCount)
			{
				thisPlayer = 0;
				round++;
			}
			
			// The game ends after the number of full rounds chosen in the settings.
			if (round > RecordStoreUtil.roundCounts[RecordStoreUtil.roundsIndex])
			{				
				continuePlaying = false;
			}
		}
		
		animateGrid(25);
		
		if (!quitGame)
		{
			InfoForm vystupniForm = 
				new InfoForm("VÝSLEDKY:", midlet, new MainMenu(midlet), true);
			
			for (int r=0; r<RecordStoreUtil.playerCount; r++)
			{
				vystupniForm.append(""+
						RecordStoreUtil.playerNames[r]+": "+scores[r]+"\n"
					);
			}
			
			HmMIDlet.display.setCurrent(vystupniForm);
		}
		else
		{
			HmMIDlet.display.setCurrent(new MainMenu(midlet));
		}
	}
	
	/**
	 * Vowels also uncover the symbols that toAscii uses for their accented forms, such as '!' for
	 * 'á' or '$' and '%' for 'é' and 'ě'. Returns true only when at least one position newly
	 * appears, so a repeated letter returns false.
	 */
	public boolean revealLetter(char ch)
	{
		String change = String.valueOf(ch);
		
		if (ch == 'A') change+="!";
		if (ch == 'E') change+="$%";
		if (ch == 'I') change+="^";
		if (ch == 'O') change+="*";
		if (ch == 'U') change+="?/";
		if (ch == 'Y') change+="(";
		
		StringBuffer thisWord = new StringBuffer(maskedWord);
		
		for (int i=0; i<word.length(); i++)
			for (int j=0; j<change.length(); j++)
			{
				if (word.charAt(i) == change.charAt(j))
					thisWord.setCharAt(i, word.charAt(i));
			}
		
		if (maskedWord.equals(thisWord.toString()))
			return false;
		else
		{
			maskedWord = thisWord.toString();
			return true;
		}
	}
	
	/**
	 * Paints buffer over the area below the tape, then the header lines chosen by the settings, an
	 * optional grid, and the masked word. The word's lines are centred, and the last one ends at
	 * wordY.
	 */
	public synchronized void drawScreen
		(
				String currentPlayer, 
				int currentScore, 
				String topic, 
				int round,
				String maskedWord,
				int gridDepth,
				int wordY
		)
	{					
		graphics.drawImage(buffer, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		
		String[] screenBuffer = new String[3]; 
		
		screenBuffer[0] = "";
		screenBuffer[1] = "";
		screenBuffer[2] = "";
		
		// The showTopic, showRound, showPlayer and showScore flags decide which header lines are shown.
		if (RecordStoreUtil.showTopic) screenBuffer[0] += toAscii(topic, bigFont)+"\n";
		if (RecordStoreUtil.showRound) screenBuffer[0] += round+".KOLO"+"\n";
		
		if (RecordStoreUtil.showPlayer) screenBuffer[0] += toAscii(currentPlayer, bigFont)+"\n";
		
		if (RecordStoreUtil.showScore) screenBuffer[0] += "SCORE:"+currentScore+"\n";
		
		drawText(bigFont, 0, tapeImage.getHeight()+2, screenBuffer[0]);
		
		if (gridDepth>0) drawGrid(gridDepth);
		
		   String[] maskedWordParts = wrapText
		   (maskedWord, bigFont.getCellWidth());
		
		   // Line i's top is wordY-(n-i)·cellHeight, so the block of n lines sits just above
		   // wordY.
		   for (int i=0; i<maskedWordParts.length; i++)
		   {
	         drawText(bigFont, screenWidth/2 - bigFont.textWidth(maskedWordParts[i])/2,
		         wordY-(maskedWordParts.length-i)*bigFont.getCellHeight(),maskedWordParts[i]);  	
		   }
	}
	
	/**
	 * Places the chosen letter's wheelLabels column under the centred letter box. wheelX moves
	 * half the remaining distance each call and snaps once within 2 px, and only then returns
	 * true. From 128 toward 20 it takes 74, 47, 34, 27, 24, 22, 21, then snaps to 20. tapeX shifts
	 * the tape for the countdown.
	 */
	public synchronized boolean drawWheel(char letter, int tapeX)
	{
		graphics.setColor(0,0,0);
		graphics.fillRect(0, 0, screenWidth, letterboxImage.getHeight());

		int dx = screenWidth/2 - (letterboxImage.getWidth()/2) - 
				wheelLabels.indexOf(letter)*bigFont.getCellWidth()+2; 			
		
		boolean isDone = false;
		
		if (Math.abs(dx-wheelX)<2) 
		{
			wheelX = dx;
			isDone = true;
		}
		else
			wheelX += (dx-wheelX)/2;
	 
		graphics.drawImage(tapeImage,tapeX,0,
				Graphics.TOP | Graphics.LEFT);
		
		drawText(bigFont,wheelX,(tapeImage.getHeight()-
				bigFont.getCellHeight())/2,wheelLabels);
		
		drawText(smallFont,wheelX,(tapeImage.getHeight()-
				smallFont.getCellHeight())/2,guessedLetters);
		
	    graphics.drawImage(letterboxImage,screenWidth/2,0,
	    		Graphics.TOP | Graphics.HCENTER);
				
		// An already guessed letter is shown in the small font in the box, a fresh one in the big
		// font.
		if (guessedLetters.indexOf(letter)>-1)
				drawText
					(
						smallFont, 
						screenWidth/2-smallFont.getCellWidth()/2+1, 
						(tapeImage.getHeight()-smallFont.getCellHeight())/2, 
						String.valueOf(letter)
					);
		else
			drawText
					(
						bigFont, 
						screenWidth/2-bigFont.getCellWidth()/2+1, 
						(tapeImage.getHeight()-bigFont.getCellHeight())/2, 
						String.valueOf(letter)
					);		
		
		return isDone;
	}
	
	/**
	 * For each character found in the font, drawText clips to one cell and draws the whole font
	 * image shifted so that cell lands at (cx, cy). With 8 columns, index 9 is column 1, row 1.
	 * Other characters, such as spaces, only advance a cell. '\n' goes back to x one row lower,
	 * cells fully off-screen are skipped, and the clip is reset at the end.
	 */
	public synchronized void drawText
		(LetterGrid theFont, int x, int y, String text)
	{
		int cx = x;
		int cy = y;
		
		for (int i=0; i<text.length(); i++)
		{
			int letterChar = theFont.getCharacters().indexOf(text.charAt(i));
			
			if (letterChar>-1)
			{
				graphics.setClip(cx,cy,theFont.getCellWidth(),theFont.getCellHeight());
				
				if (cx+theFont.getCellWidth()>0 && cx < screenWidth)
					graphics.drawImage(theFont.getImage(),
							cx-(letterChar%theFont.getColumns())*theFont.getCellWidth(),
							cy-(letterChar/theFont.getColumns())*theFont.getCellHeight(),
							0);
			}
			
			if (text.charAt(i)=='\n')
			{
				cy+=theFont.getCellHeight();
				cx = x;
			}
			else 
				cx+=theFont.getCellWidth();
		}
		graphics.setClip(0,0,screenWidth,screenHeight);
	}
	
	public String toAscii(String input, LetterGrid font)
	{
		StringBuffer result = new StringBuffer();
		String _input = input.toUpperCase();
		
		for (int i=0; i<_input.length(); i++)
		{
			if (font.getCharacters().indexOf(_input.charAt(i))>-1 || _input.charAt(i)=='\n')
				result.append(_input.charAt(i));
			else {
				int accentIndex = ACCENTED_CHARS.indexOf(_input.charAt(i));
				if (accentIndex>-1) result.append(ACCENT_REPLACEMENTS.charAt(accentIndex));
				if (_input.charAt(i)==' ') result.append(" ");
			}
		}
		
		return result.toString();
	}
	
	// Keys 2-9 pick letter groups 1-8, 1 opens the quit dialog,
	// * and # turn the wheel, 0 confirms the guess.
	protected void keyPressed(int keyCode) 
	{
		// Only the matching line changes keyAction, and keys not listed leave it as it was.
		if (keyCode == KEY_NUM2) keyAction = 1;
		if (keyCode == KEY_NUM3) keyAction = 2;
		if (keyCode == KEY_NUM4) keyAction = 3;
		if (keyCode == KEY_NUM5) keyAction = 4;
		
		if (keyCode == KEY_NUM6) keyAction = 5;
		if (keyCode == KEY_NUM7) keyAction = 6;
		if (keyCode == KEY_NUM8) keyAction = 7;
		if (keyCode == KEY_NUM9) keyAction = 8;
		
		if (keyCode == KEY_NUM1) keyAction = 10;
		
		if (keyCode == KEY_STAR) keyAction = 11;
		if (keyCode == KEY_POUND) keyAction = 12;
		if (keyCode == KEY_NUM0) keyAction = 13;
	}
	
	/**
	 * Splits the text into lines that fit the screen width.
	 */
	private String[] wrapText(String text, int cellWidth) 
	{
		StringBuffer currentLine = null;
		
		Vector output = new Vector();
		Vector words = new Vector();
		
		currentLine = new StringBuffer();
		
		// First pass: words are split at spaces, and any run reaching screenWidth/cellWidth
		// characters is cut into its own word.
		for (int i=0; i<text.length(); i++)
		{
			if (text.charAt(i)!=' ')
			{
				currentLine.append(text.charAt(i));
				
				// Breaks a word once it reaches screenWidth/cellWidth characters, for example
				// 128/7 = 18.
				if (currentLine.length()>=screenWidth/cellWidth)
				{
					if (currentLine.length()>0)
						words.addElement(currentLine.toString());
					currentLine.delete(0,currentLine.length());
				}
			}
			else
			{
				if (currentLine.length()>0)
					words.addElement(currentLine.toString());
				currentLine.delete(0,currentLine.length());
			}
		}
		
		if (currentLine.length()>0)
			words.addElement(currentLine.toString());
		
		currentLine.delete(0,currentLine.length());
		// Text needs at least one non-space character, or elementAt(0) throws
		// ArrayIndexOutOfBoundsException.
		currentLine.append((String)words.elementAt(0));
		
		for (int i=1; i<words.size(); i++)
		{
			// Second pass: a word joins the line while (line + word + space) cells fit the width.
			// With 7-px cells, 2+15+1 = 18 cells make 126 px, which is at most 128, so it fits.
			if ((
					currentLine.length()+
					((String)words.elementAt(i)).length()+1
				)*cellWidth<=screenWidth)
			{
				  currentLine.append
				    (" "+words.elementAt(i));
			}
			else
			{
				output.addElement(currentLine.toString());

				currentLine.delete(0,currentLine.length());
				currentLine.append((String)words.elementAt(i));
			}
		}
		
	   output.addElement(currentLine.toString());
	   
	   String[] result = new String[output.size()];
	   
	   for (int i=0; i<output.size(); i++)
	   {
	   	result[i] = (String)output.elementAt(i);
	   }

	   return result;
	}
	
	/**
	 * Draws a three-row box: the message on grey, then ANO and NE on light grey, with the red bar
	 * on row 1 when yesSelected, otherwise on row 2. It also clears keyAction.
	 */
	public void drawDialog(String message, boolean yesSelected)
	{
		keyAction = 0;
		
		Font df = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		
		graphics.setFont(df);
		
		int theWidth = df.stringWidth(message)+8;
		int itemHeight = df.getHeight()+4;
		
		graphics.setColor(100,100,100);
		graphics.fillRect((screenWidth-theWidth)/2, (screenHeight-itemHeight*3)/2, 
				theWidth, itemHeight*3);
		
		graphics.setColor(200,200,200);
		graphics.fillRect((screenWidth-theWidth)/2, (screenHeight-itemHeight*3)/2+
				itemHeight, theWidth, itemHeight*2);
		
		int itemIndex = 1;
		
		if (!yesSelected) itemIndex = 2;
		
		graphics.setColor(255,0,0);
		graphics.fillRect((screenWidth-theWidth)/2, (screenHeight-itemHeight*3)/2+
				itemHeight*itemIndex, theWidth, itemHeight);
		
		graphics.setColor(255,255,255);

		graphics.drawString(message, 
				screenWidth/2, 
				(screenHeight-itemHeight*3)/2+
				itemHeight-2, Graphics.HCENTER | Graphics.BASELINE);

		graphics.drawString("ANO", 
				screenWidth/2, 
				(screenHeight-itemHeight*3)/2+
				itemHeight*2-2, Graphics.HCENTER | Graphics.BASELINE);

		graphics.drawString("NE", 
				screenWidth/2, 
				(screenHeight-itemHeight*3)/2+
				itemHeight*3-2, Graphics.HCENTER | Graphics.BASELINE);
	
		graphics.setColor(0,0,0);
		graphics.drawRect((screenWidth-theWidth)/2, (screenHeight-itemHeight*3)/2, 
				theWidth, itemHeight*3);
	}

	/**
	 * Each of the 10 steps widens black lines on a 10-px grid by 1 px and repaints, so after the
	 * last step the whole screen is black. Each step waits msDelay.
	 */
	public void animateGrid(int msDelay)
	{
		graphics.setColor(0,0,0);
		
		for (int d=0;d<10;d++)
		{	
			for(int x=0; x<=screenWidth/10; x++)
				graphics.drawLine(x*10+d,0,x*10+d,screenHeight);

			for(int y=0; y<=screenHeight/10; y++)
				graphics.drawLine(0,y*10+d,screenWidth, y*10+d);

			repaint();

			try { Thread.sleep(msDelay); }
			catch (Exception e) { e.printStackTrace(); }
		}
	}

	/**
	 * The same grid at a fixed thickness of gridDepth px without repainting. A depth of 10 blacks
	 * out everything drawn before.
	 */
	public synchronized void drawGrid(int gridDepth)
	{
		graphics.setColor(0,0,0);

		for (int d=0; d<gridDepth; d++)
		{
			for(int x=0; x<=screenWidth/10; x++)
				graphics.drawLine(x*10+d,0,x*10+d,screenHeight);

			for(int y=0; y<=screenHeight/10; y++)
				graphics.drawLine(0,y*10+d,screenWidth, y*10+d);
		}
	}
	
}
