/*
 * Runs on its own thread to refresh the topic word lists from the server, writing progress lines
 * into an InfoForm it puts on screen. It reads version.txt under midlet.getWordsUrl() and compares
 * it with RecordStoreUtil.wordsVersion. Only when they differ does it fetch 1.txt to 10.txt,
 * storing each non-empty line as a record in the store named by that number. It then records the
 * new version, waits, and shows returnScreen again. The constructor writes the three static
 * fields, so run reads whatever the most recently constructed thread set.
 */
package hangman;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Displayable;

public class DownloadThread
	extends Thread
{
	/**
	 * Static, not per instance: constructing a second DownloadThread replaces these values for
	 * every thread that has not yet read them.
	 */
	static HmMIDlet midlet;
	static Displayable returnScreen;
	static boolean forceRefresh;
	
	public DownloadThread
		(HmMIDlet midlet, Displayable returnScreen, boolean forceRefresh) {
		DownloadThread.midlet = midlet;
		DownloadThread.returnScreen = returnScreen;
		DownloadThread.forceRefresh = forceRefresh;
	}
	
	public void run() 
	{
		boolean doDownload = true;
		
		InfoForm dlg = new InfoForm("DOWNLOAD", midlet, null, false);
		
		HmMIDlet.display.setCurrent(dlg);
		
		dlg.append("Kontaktuji "+midlet.getWordsUrl());
		
		// Gives the user 1.5 s to read the URL before the connection is opened.
		try { Thread.sleep(1500); }
		catch (Exception e) { /* ignore errors */ }
		
		dlg.append("Navazuji spojeni...\n");
		
		StringBuffer version = new StringBuffer("");
		
		try {
			HttpConnection conn =
				(HttpConnection) Connector.open
				(midlet.getWordsUrl()+"version.txt");
			InputStream dataStream = conn.openInputStream();
			
			int c;
			
			// The body is kept only on HTTP 200. Bytes below 32, such as CR and LF, are dropped,
			// so a body of "2\r\n" yields "2".
			if (conn.getResponseCode() == HttpConnection.HTTP_OK)
			{
				c = dataStream.read();
				while (c > -1) 
				{
					if (c>31) version.append((char) c);
	
					c = dataStream.read();
				} 
			}
			else 
				dlg.append("Server neodpovida...\n");
			
			dataStream.close();
			conn.close();
			
			// An empty result, from a non-200 reply or an empty file, is treated as the stored
			// version, so no download follows.
			if (version.toString().equals("")) version = new StringBuffer(RecordStoreUtil.wordsVersion);
			
			if (version.toString().equals(RecordStoreUtil.wordsVersion)) 
			{
				doDownload = false;
				dlg.append("Zadna nova verze slovni zasoby neni dostupna...\n");				
			}
			else
				dlg.append("Zjistena nova verze slovni zasoby, zahajuji stahovani.\n");
		}
		catch (Exception e) 
		{
			// Any failure while checking, such as a connection that cannot be opened, cancels the
			// download.
			dlg.append("Spojeni se nezdarilo... Nelze zjistit verzi.\n");
			doDownload = false;
			e.printStackTrace();
		}

		int answered = 0;
		
		if (doDownload)
		{
			// Topics are numbered 1 to 10, and topic i's words go to the record store named
			// String.valueOf(i).
			for (int i=1; i<11; i++)
			{
				// Without forceRefresh, downloaded words are appended to records already in the
				// store.
				if (forceRefresh) RecordStoreUtil.deleteStore(String.valueOf(i));

				RecordStoreUtil.createStore(String.valueOf(i));
				
				try
				{
					// The topic name shown is record i of the "categories" store.
					String tema = Category.fromBytes(
							RecordStoreUtil.getRecord(
									"categories", i)).getName();
					
					int pocet = 0;
					StringBuffer sb = new StringBuffer("");
					
					dlg.append("Stahuji slovni zasobu pro tema: "+tema);
					
					HttpConnection conn =
						(HttpConnection) Connector.open
						(midlet.getWordsUrl()+i+".txt");
					InputStream dataStream = conn.openInputStream();
					
					int c;
					
					if (conn.getResponseCode() == HttpConnection.HTTP_OK)
					{
						answered++;
						
						c = dataStream.read();
						// The loop runs one more pass after end of stream while sb holds text, so
						// a last line without LF is still stored.
						while (c > -1 || sb.length() > 0) 
						{
							// Each LF, and the end of the file, ends one word record. An empty line
							// stores nothing.
							if ((c == 10 || c < 0) && sb.length() > 0)
							{
								RecordStoreUtil.addRecord(String.valueOf(i), sb.toString().getBytes());
								
								sb.delete(0,sb.length());
								pocet++;
								
								dlg.setTitle(tema+" ["+pocet+"]");
							}
							else
							if (c>31) sb.append((char) c);
							c = dataStream.read();
						} 
					}
					else 
						dlg.append("Server neodpovida...\n");
					
					dataStream.close();
					conn.close();					
				}
				catch (Exception e) { e.printStackTrace(); }
			}
			
			// The topics whose file came with HTTP 200 are counted, not the records stored.
			dlg.append("Sthovani dokonceno. Stazeno "+answered+"/ 10");
			// Saved with the settings, so the next check finds this version current.
			RecordStoreUtil.wordsVersion = version.toString();
		}
		
		try { Thread.sleep(1500); }
		catch (Exception e) { /* ignore errors */ }
		
		// Reached in every case, whether or not anything was downloaded.
		HmMIDlet.display.setCurrent(returnScreen);		
	}
}
