/*
 * Starts the game: on first start it loads settings, shows the canvas and starts a splash thread.
 * display and canvas are static fields that other screens read through the midlet, and settings
 * are saved on exit unless saveSettings is false.
 */
package hangman;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class HmMIDlet extends MIDlet
{	
	public static Display display;
	public static HangmanCanvas canvas;		
	boolean saveSettings = true;
	
	public void startApp()
	{								
		display = Display.getDisplay(this);				
		// A resume after pauseApp calls startApp again: the screens and the game go on as they were.
		if (display.getCurrent() != null) return;
		RecordStoreUtil.loadSettings();
		canvas = new HangmanCanvas(this);
		display.setCurrent(canvas);
	    new SplashThread(this).start();
	}	
	
	public void pauseApp()
	{		
	}

	public void destroyApp(boolean unconditional)
	{		
		if (saveSettings)
		{
			RecordStoreUtil.saveSettings();
		}
		notifyDestroyed();
	}		
	
	public void showAlert(String title, String text)
	{		
		Alert alert = new Alert(title, text, null, null);
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert);
	}
	
	public String getWordsUrl()
	{
		return getAppProperty("Words-URL");
	}	
}
