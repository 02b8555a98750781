/*
 * Lists stored topics in an implicit list and edits them through commands. The constructor fills
 * the list and topicIds side by side, so list index i and topicIds element i name the same topic,
 * and every branch that adds or removes an entry changes both. Commands needing text open an
 * InputForm with a mode, and the form calls inputDone with the text and that mode: 1 adds a word,
 * 2 creates a topic, 3 renames one.
 */
package hangman;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class CategoryList extends List implements CommandListener,Alerter
{
	static HmMIDlet midlet;	
	private Displayable previousScreen;
	private Command backCommand;
	private Command addWordCommand;
	private Command newTopicCommand;
	private Command renameCommand;
	private Command deleteCommand;
	private Command addOnlineCommand;
	private Command replaceOnlineCommand;
	private Command resetCommand;
	/**
	 * Static, so each new CategoryList starts it over.
	 */
	private static Vector topicIds;	
	
	public CategoryList(HmMIDlet midlet,Displayable previousScreen)
	{
		super("SLOVNI ZASOBA",Choice.IMPLICIT);		
		this.midlet = midlet;		
		this.previousScreen = previousScreen;
		topicIds = new Vector();				
		
		// RecordStoreUtil keeps one shared enumeration, so it is closed before any other use; the
		// loop ends when nextRecordBytes returns null.
		RecordStoreUtil.openEnumeration("categories");
		Category category = Category.fromBytes(RecordStoreUtil.nextRecordBytes());	
				
		while (category != null)
		{
			if (category.getId() > 10) // topics with id up to 10 are not listed
			{
			    topicIds.addElement(new Integer(category.getId()));
			    append(category.getName(),null);
			}
		    category = Category.fromBytes(RecordStoreUtil.nextRecordBytes());
		}	
		
		RecordStoreUtil.closeEnumeration();		
		
		// With no topics nothing is selected and getSelectedIndex returns -1, which the word,
		// rename and delete commands check.
		if (size() > 0)
		{
			setSelectedIndex(0,true);
		}					
		
	    backCommand = new Command("ZPET",Command.BACK,0);
	    addWordCommand = new Command("Pridat slovo",Command.SCREEN,1);				
	   	newTopicCommand = new Command("Nove tema",Command.SCREEN,1);
	   	renameCommand = new Command("Prejmenovat tema",Command.SCREEN,1);	    	    	
        deleteCommand = new Command("Smazat tema",Command.SCREEN,1);
        addOnlineCommand = new Command("Pridat ON-LINE",Command.SCREEN,1);
        replaceOnlineCommand = new Command("Nahradit ON-LINE",Command.SCREEN,1);  
        resetCommand = new Command("RESET",Command.SCREEN,1);
	    	
	    addCommand(backCommand);		    		    
   		addCommand(addWordCommand);
   		addCommand(newTopicCommand);
   		addCommand(renameCommand);
   		addCommand(deleteCommand);
   		addCommand(addOnlineCommand);
   		addCommand(replaceOnlineCommand);
   		addCommand(resetCommand);
   		
	    setCommandListener(this);
	}
	
	public void commandAction(Command command, Displayable screen)
	{		
		if (command.equals(backCommand))
	    {
	    	midlet.display.setCurrent(previousScreen);
	    }
	    
	    if (command.equals(newTopicCommand))
	    {
	    	midlet.display.setCurrent(new InputForm("NOVE TEMA","Nazev:",this,2));
	    }
	    
	    if (command.equals(deleteCommand) && getSelectedIndex() > -1)
	    {	    	    	
	    	// The word store is found from the id inside the category record, so it is deleted
	    	// before that record. All four removals use the same selected index, which stays valid
	    	// because the list entry is deleted last.
	    	RecordStoreUtil.deleteStore(String.valueOf(Category.fromBytes(RecordStoreUtil.getRecord("categories",((Integer) topicIds.elementAt(getSelectedIndex())).intValue())).getId()));	    	
	    	RecordStoreUtil.deleteRecord("categories",(Integer) topicIds.elementAt(getSelectedIndex()));
	        topicIds.removeElementAt(getSelectedIndex());
	        delete(getSelectedIndex());	        	        	        	        
	    }
	    
	    if (command.equals(addWordCommand) && getSelectedIndex() > -1)
	    {
	    	// Mode 1 tells inputDone() to add a word to the selected topic.
	    	midlet.display.setCurrent(new InputForm(getString(getSelectedIndex()),"Nove slovo / termin:",this,1));
	    }
	    
	    if (command.equals(renameCommand) && getSelectedIndex() > -1)
	    {
	    	InputForm form = new InputForm("PREJMENOVAT TEMA","Novy nazev:",this,3);
	    	form.input.setString(getString(getSelectedIndex()));
	    	midlet.display.setCurrent(form);
	    }
	    
	    if (command.equals(resetCommand))
	    {	    	
	    	midlet.display.setCurrent(new ResetForm(midlet,this));
	    }
	    
	    if (command.equals(addOnlineCommand))
        {
           // The download runs on its own thread, so commandAction returns at once; the two
           // ON-LINE commands differ only in the flag passed.
           new DownloadThread(midlet,this,false).start();
        }
        
        if (command.equals(replaceOnlineCommand))
        {
           new DownloadThread(midlet,this,true).start();
        }	    

	} // commandAction
		
	public void inputDone(String val, int mode)
	{								
		if (mode == 1)
		{			
		    // The word store's name is the topic id in decimal, e.g. id 12 gives store "12".
		    String topicId = String.valueOf(((Integer) topicIds.elementAt(getSelectedIndex())).intValue());
		    
		    if (val != null && !val.equals(""))
		    {
		    	// Duplicates are compared after this conversion, so inputs that convert to the
		    	// same text count as one word.
		    	val = midlet.canvas.toAscii(val,HangmanCanvas.bigFont);
		    	boolean newWord = true;
				String word = null;				
				
				RecordStoreUtil.openEnumeration(topicId);
					        			
				// Stops at the first match or when nextRecordBytes returns null; e.g. with stored
				// A, B and input B it reads A, then B, sets newWord false and exits.
				do
				{
				    byte [] record = RecordStoreUtil.nextRecordBytes();
				    if (record != null)
				    {				
					    word = new String(record);
					    if (word.equals(val))
					        newWord = false;
					}
					else
					{
					    word = null;					            
					}
				}
				while (word != null && newWord);
			
                RecordStoreUtil.closeEnumeration();				
	
				if (newWord)
				{
				    midlet.showAlert("INFO","Slovo / termin byl ulozen.");
				    RecordStoreUtil.addRecord(topicId, val.getBytes());
				}
				else
				{
			    	midlet.showAlert("INFO","Slovo / termin uz existuje, nelze pridat!");				 				    
			    }
			}
			else
			{
				midlet.display.setCurrent(this);
			}
		}
		
		if (mode == 2)
		{
			if (val != null && !val.equals(""))
			{
				append(val,null);
				// The id comes from getNextRecordID before addRecord, so it equals the record's
				// own id and can be stored inside it; the empty word store named after it is
				// created at once.
				int id = RecordStoreUtil.nextRecordId("categories",true);
                RecordStoreUtil.addRecord("categories",Category.toBytes(val,true,id));
			    topicIds.addElement(new Integer(id));
			    RecordStoreUtil.createStore(String.valueOf(id));
			    setSelectedIndex(size() - 1,true);			    
			}
			midlet.display.setCurrent(this);
		}
	
		if (mode == 3)
		{
			if (val != null && !val.equals(""))
			{
				set(getSelectedIndex(),val,null);
				int id = ((Integer) topicIds.elementAt(getSelectedIndex())).intValue();
				// The record keeps the same id, and selected is always written as true.
				RecordStoreUtil.setRecord("categories",id,Category.toBytes(val,true,id));
			}
			midlet.display.setCurrent(this);
		}
		
	} // inputDone	
} // CategoryList
