/*
 * Converts topic records to and from byte arrays with Data streams, so fields are read back in
 * exactly the order toBytes writes them: name, selected flag, id. fromBytes returns null for a
 * null array, which callers treat as the end of an enumeration, and also when decoding fails.
 * toBytes is static and takes the raw values, so a record can be written before any Category
 * exists.
 */
package hangman;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A topic record, stored as a UTF name, then a boolean selected flag, then an int id.
 */
public class Category
{
	private String name;
	private boolean selected;
	private int id;
	
	private Category(String name, boolean selected, int id)
	{
	    this.name = name;
	    this.selected = selected;
	    this.id = id;	
	}
	
	public static Category fromBytes(byte [] b)
	{		
		if (b == null)
		{
			return null;
		}
		else
		{
			Category category = null;					
			ByteArrayInputStream bi = null;			
			DataInputStream ds = null; 
		
			try
			{				   				   							
				bi = new ByteArrayInputStream(b);
				ds = new DataInputStream(bi);						
				// Arguments are evaluated left to right, so this reads name, flag and id in stored
				// order; e.g. the bytes of toBytes("Animals", true, 11) give back "Animals", true,
				// 11.
				category = new Category(ds.readUTF(), ds.readBoolean(), ds.readInt());
			}
			catch (Exception ex)
			{ 
				ex.printStackTrace();
			}
			finally
			{
				try
				{
					ds.close();
					bi.close();
				}		
				catch (Exception e)
				{ 
				    e.printStackTrace();
				}
			}
			
			return category;
		}
	}
	
	public static Category create(String name, boolean selected, int id)
	{
		return new Category(name,selected,id);
	}
	
	public void setName(String name)
	{
	    this.name = name;	
	}

	public String getName()
	{
		return name;	
	}
	
	public void setSelected(boolean selected)
	{
	    this.selected = selected;	
	}
	
	public boolean isSelected()
	{
		return selected;	
	}	
	
	public int getId()
	{
		return id;
	}
	
	public static byte [] toBytes(String name, boolean selected, int id)
	{
		byte [] record = null;
		
		try
	    {	    
    	    ByteArrayOutputStream b = new ByteArrayOutputStream();
		    DataOutputStream s = new DataOutputStream(b);		    		    
		    s.writeUTF(name);
		    s.writeBoolean(selected);	 	    	    
		    s.writeInt(id);
		    record = b.toByteArray();
		    s.close();
		    b.close();
        }
        catch (Exception e)
	    { 
	        e.printStackTrace();
	    }	    
	    
	    return record;
	} // toBytes	
}
