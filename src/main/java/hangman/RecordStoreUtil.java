/*
 * Static helpers over MIDP record stores, plus game settings kept in static fields. Most helpers
 * open a store, do one operation and close it, catching exceptions and returning null, -1 or 0
 * instead. openEnumeration differs: it keeps a store and enumeration in static fields that
 * nextRecordBytes reads and closeEnumeration releases, so only one enumeration can be open at a
 * time and each open needs a close. Topics are records in "categories", and each topic's words are
 * records in a store named by its id.
 */
package hangman;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class RecordStoreUtil
{
	private static RecordStore store;
	private static RecordEnumeration enumeration;
	static String wordsVersion = "0000";
	private static Random random = new Random();	
	final static int roundCounts[] = {1,3,5,10,15,30,Integer.MAX_VALUE};
	static int roundsIndex = 2;
	static int timeLimitIndex = 2;
	static boolean showTopic = true;
	static boolean showRound = true;
	static boolean showScore = true;
	static boolean showPlayer = true;
	static int playerCount = 1;
	static String playerNames[] = {"1.HR\u00c1\u010c","2.HR\u00c1\u010c","3.HR\u00c1\u010c","4.HR\u00c1\u010c"};
	
	public static void loadSettings()
	{
		try
		{
			// Settings are a single record with id 1, the first id a new store assigns, which
			// saveSettings ensures by recreating the store. A failure part way leaves the fields
			// read so far changed and the rest at their defaults.
			RecordStore settings = RecordStore.openRecordStore("settings",false);
			ByteArrayInputStream b = new ByteArrayInputStream(settings.getRecord(1));
			settings.closeRecordStore();
			DataInputStream s = new DataInputStream(b);
			roundsIndex = s.readInt();
			timeLimitIndex = s.readInt();
			showTopic = s.readBoolean();
			showRound = s.readBoolean();
			showScore = s.readBoolean();
			showPlayer = s.readBoolean();
			playerCount = s.readInt();
			playerNames[0] = s.readUTF();
			playerNames[1] = s.readUTF();
			playerNames[2] = s.readUTF();
			playerNames[3] = s.readUTF();
			wordsVersion = s.readUTF();
			s.close();
			b.close();			
		}
		catch (Exception e) // use defaults if no settings present
		{}
	}
	
	public static void saveSettings()
	{
	    // Recreating the store makes the record get id 1 again; the write order here must match
	    // the read order in loadSettings.
	    deleteStore("settings");
		
		try
		{
			RecordStore settings = RecordStore.openRecordStore("settings",true);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream s = new DataOutputStream(b);
			s.writeInt(roundsIndex);
			s.writeInt(timeLimitIndex);
			s.writeBoolean(showTopic);
			s.writeBoolean(showRound);
			s.writeBoolean(showScore);
			s.writeBoolean(showPlayer);
			s.writeInt(playerCount);
			s.writeUTF(playerNames[0]);
			s.writeUTF(playerNames[1]);
			s.writeUTF(playerNames[2]);
			s.writeUTF(playerNames[3]);
			s.writeUTF(wordsVersion);
			byte[] bytes = b.toByteArray();			
			settings.addRecord(bytes, 0, bytes.length);
			s.close();
			b.close();			
			settings.closeRecordStore();
		}
		catch (Exception ex)
		{}		
	}

	/**
	 * Runs only while no "categories" store exists, so the bundled data is imported once. Each
	 * newline (byte 10) in categories.dat ends a topic name, saved as a selected topic with the
	 * next record id; then /hangman/<id>.txt is read and each line saved as a word in store
	 * "<id>", e.g. id 3 fills store "3" from 3.txt. Bytes below 32 are dropped and bytes are cast
	 * to char singly, so only single-byte text survives; a last line without a newline is not
	 * saved.
	 */
	public static void importCategories(HangmanCanvas canvas)
	{
		if (!storeExists("categories"))
		{
			try
			{
				Object o = new Object();
				InputStream is = o.getClass().getResourceAsStream("/hangman/categories.dat");
				int bt = is.read();
				int b;
				StringBuffer buffer1 = new StringBuffer();
				int id;
				int counter = 0;
				
				while (bt > -1)
				{					
					counter = 0;							
					if (bt == 10)
					{
						id = RecordStoreUtil.nextRecordId("categories",true);
						RecordStoreUtil.addRecord("categories",Category.toBytes(buffer1.toString(),true,id));
						buffer1.delete(0, buffer1.length());
												
						// A missing or unreadable topic file fails here only, so the topic record
						// stays and import continues with the next name.
						try
						{
							// topic file			
							InputStream is2 = o.getClass().getResourceAsStream("/hangman/"+id+".txt");
							b = is2.read();
							StringBuffer buffer2 = new StringBuffer();
															
							while (b > -1)
							{
								if (b == 10)
								{
									RecordStoreUtil.addRecord(String.valueOf(id),buffer2.toString().getBytes());
									buffer2.delete(0, buffer2.length());
									counter++;
									// progress line at the top of the screen
									HangmanCanvas.graphics.setColor(255, 255, 255);
									HangmanCanvas.graphics.fillRect(0, 0, HangmanCanvas.screenWidth, HangmanCanvas.bigFont.getCellHeight());
									canvas.drawText(HangmanCanvas.bigFont, 0, 0, "NA@^T!M " + id + "_" + counter);
									canvas.flushGraphics();
								}
								else
								{
								    if (b > 31)
								        buffer2.append((char) b);
								}
								b = is2.read();								    
							}							
							
							is2.close();
						}
						catch (Exception ex)
						{
						    ex.printStackTrace();
					    }
					}
					else
					{
						if (bt > 31)
						{
							buffer1.append((char) bt);
                        }
					}
				
					bt = is.read();
				}
				
				is.close();
			}
			catch (Exception e)
			{
			    e.printStackTrace();
			}
		}
	}			      
	
    /**
     * Opening with create true makes a missing store; returns the new record id, or -1 on failure.
     */
    public static int addRecord(String storeName,byte [] data)
    {
    	int id = -1;
    	
    	try
		{
	    	RecordStore store = RecordStore.openRecordStore(storeName,true);
			id = store.addRecord(data,0,data.length);
			store.closeRecordStore();			
		}
	    catch (Exception e)
	    {
	        e.printStackTrace(); 
	    }
	    
	    return id;
	}
	
	public static void deleteStore(String storeName)
	{
		try
		{
			RecordStore.deleteRecordStore(storeName);
		}
		catch (Exception e)
		{}
	}
	
    public static void deleteRecord(String storeName,int id)
    {
    	try
		{
	    	RecordStore store = RecordStore.openRecordStore(storeName,false);
			store.deleteRecord(id);
			store.closeRecordStore();			
		}
	    catch (Exception e)
	    {}
	}
	
	public static boolean storeExists(String storeName)
	{	
		boolean storeExists = true;
	    
		try
		{
	    	RecordStore store = RecordStore.openRecordStore(storeName,false);
			store.closeRecordStore();
	    }
	    catch (Exception e)
	    { 	
	    	storeExists = false;
	    	e.printStackTrace();
	    }
	    
	    return storeExists;
	} // storeExists
	
	/**
	 * Returns true when the store exists even if opening the enumeration then fails; the store
	 * stays open until closeEnumeration. When false, nothing is opened and nextRecordBytes ends
	 * with null once its exception is caught.
	 */
	public static boolean openEnumeration(String storeName)
	{
		if (storeExists(storeName))
		{
			try
			{
		    	store = RecordStore.openRecordStore(storeName,false);
				enumeration = store.enumerateRecords(null,null,false);					
			}
		    catch (Exception e)
		    { 	
		        e.printStackTrace();
		    }
		
		    return true;
		}
		else
		{
			return false;
		}
	} // openEnumeration
	
	/**
	 * Null marks both the end and any error; with no comparator the record order is not defined.
	 */
	public static byte [] nextRecordBytes()
	{
	    byte [] bytes = null;
		
		try
		{
			if (enumeration.hasNextElement())
			    bytes = enumeration.nextRecord();
		}
		catch (Exception ex)
		{		    
		    ex.printStackTrace();
		}
		
		return bytes;
	} // nextRecordBytes
	
	/**
	 * Each step has its own try, so the store is closed even if destroying the enumeration fails.
	 */
	public static void closeEnumeration()
	{
	    try
	    {
	        enumeration.destroy();	    		
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    
		try
		{
	        store.closeRecordStore();	    		
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	} // closeEnumeration
	
	/**
	 * Gives the id the next addRecord on this store will receive, or -1 if the store cannot be
	 * opened.
	 */
	public static int nextRecordId(String storeName, boolean create)
	{
	    int id = -1;
		
		try
		{
			RecordStore store = RecordStore.openRecordStore(storeName,create);
			id = store.getNextRecordID();
			store.closeRecordStore();
		}
		catch (Exception e)
		{}
		
		return id;
	} // nextRecordId
	
	/**
	 * Returns null, not an empty array, when no selected topic has any words.
	 */
	public static int[] listTopicIds()
	{
		// Keeps only selected topics whose word store has at least one record, in enumeration
		// order.
		Vector selectedTopicIds = new Vector();
		int[] topicIds = null;
		
		openEnumeration("categories");
	    Category category = Category.fromBytes(nextRecordBytes());	
				
		while (category != null)
		{
			if (category.isSelected() && countRecords(String.valueOf(category.getId())) > 0)
			{
			    selectedTopicIds.addElement(new Integer(category.getId()));
			}
			
		    category = Category.fromBytes(nextRecordBytes());
		}
		
		closeEnumeration();
		
		if (selectedTopicIds.size() > 0)
		{
			topicIds = new int[selectedTopicIds.size()];
			
			for (int i = 0; i < selectedTopicIds.size(); i++)
			{
				topicIds[i] = ((Integer) selectedTopicIds.elementAt(i)).intValue();
			}
        }
        
        return topicIds;
	} // listTopicIds	
	
	public static int randomIndex(int recordsCount)
	{		
	    // recordsCount must be positive. Math.abs keeps negative draws in range: e.g. -7 % 5 is
	    // -2, giving index 2.
	    return Math.abs(random.nextInt() % recordsCount);
	} // randomIndex
	
	public static byte [] randomRecord(String storeName)
	{
	    byte [] bytes = null;
	    int index = randomIndex(countRecords(storeName));
		
		try
		{
	    	RecordStore store = RecordStore.openRecordStore(storeName,true);
		    // Record ids start at 1, so index 0..n-1 is read as ids 1..n, which matches the words
		    // only while the store's ids have no gaps.
		    bytes = store.getRecord(index + 1);
			store.closeRecordStore();			
		}
	    catch (Exception e)
	    { 	
	        e.printStackTrace();
	    }
	    
	    return bytes;
	} // randomRecord
	
	/**
	 * A missing store counts as 0 after its exception is printed.
	 */
	public static int countRecords(String storeName)
	{
	    int records = 0;
		
		try
		{
	        RecordStore store = RecordStore.openRecordStore(storeName,false);
			records = store.getNumRecords();
			store.closeRecordStore();			
		}
	    catch (Exception e)
	    { 	
	        e.printStackTrace();
	    }
	    
	    return records;
	} // countRecords
	
	public static byte [] getRecord(String storeName,int id)
	{
		byte [] bytes = null;
		
		try
		{
	        RecordStore store = RecordStore.openRecordStore(storeName,false);
			bytes = store.getRecord(id);
			store.closeRecordStore();			
		}
	    catch (Exception e)
	    { 	
	        e.printStackTrace();
	    }
	    
	    return bytes;
	} // getRecord
	
	/**
	 * Replaces the bytes under an existing id; any failure is ignored.
	 */
	public static void setRecord(String storeName,int id,byte [] data)
	{
		try
		{
	        RecordStore store = RecordStore.openRecordStore(storeName,false);
			store.setRecord(id,data,0,data.length);
			store.closeRecordStore();			
		}
	    catch (Exception e)
	    {} 
	} // setRecord

	public static void createStore(String storeName)
	{
		try
		{
	        RecordStore store = RecordStore.openRecordStore(storeName,true);
			store.closeRecordStore();
		}
	    catch (Exception e)
	    {} 
	} // createStore
	
	/**
	 * Unlike listTopicIds, a selected topic with no words still counts, adding 0.
	 */
	public static int countAllWords()
	{
		int count = 0;
		
		// Only selected topics are counted.
		openEnumeration("categories");
	    Category category = null;	
				
		do
		{
		    category = Category.fromBytes(nextRecordBytes());		    
		    if (category != null && category.isSelected())
		        count = count + countRecords(String.valueOf(category.getId()));
		}
		while (category != null);
		
		closeEnumeration();
		
	    return count;
	} // countAllWords
}
