/*
 * Keeps the plugin's key-value data in one YAML object held in memory, which the constructor loads
 * once from the file Data in the data folder. Reads and writes touch only that object, and the
 * file changes only when save() runs.
 */
package com.evmemex.LWCTweaks.Util;

import com.evmemex.LWCTweaks.LWCTweaks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataStorage
{
	private YamlConfiguration data = new YamlConfiguration();
	private LWCTweaks pl;
	
	public DataStorage(LWCTweaks plugin)
	{
		this.pl = plugin;
		File file = new File( this.pl.getDataFolder(), "Data");
		try
		{
			if(file.exists())
			{
				// Load errors fall to the outer catch, which leaves data empty and moves the
				// unreadable file aside, so a later save() does not write over it.
				data.load(file);
			}
			else
			{
				try
				{
					// The first run copies the bundled "Data.yml" into the new file and loads it.
					file.createNewFile();
	       		    OutputStream out = new FileOutputStream(file);
	                InputStream is = this.pl.getResource("Data.yml");
	                byte buf[] = new byte[1024];
	                int len;
	                while ((len = is.read(buf)) > 0)
	                {
	                        out.write(buf, 0, len);
	                }
	                out.close();
	                is.close();
	                data.load(file);
			return;
				}
				catch(Exception e)
				{
					Bukkit.getLogger().log(Level.SEVERE,this.pl.rawprefix + "There was an error loading the defaults for the config! Error: " + e);
				}
			}
		}
		catch(Exception e)
		{
			file.renameTo(new File(this.pl.getDataFolder(), "Data.unreadable"));
			Bukkit.getLogger().log(Level.SEVERE,this.pl.prefix + "There was an error creating the data Storage file! It was kept as Data.unreadable. Error: " + e);
		}
	}
	
	public Set<String> getKeys()
	{
		// Returns keys at every depth: a section "a" that holds "b" gives both "a" and "a.b".
		return this.data.getKeys(true);
	}
	
	public String get(String key)
	{
		// Any stored type comes back through toString, so a list or a number is returned as its
		// text form.
		if(this.data.get(key) != null)
			return this.data.get(key).toString();
		else
			return null;
	}
	
	public List<String> getStringList(String key)
	{
		// A missing key gives an empty list, not null.
		List<String> list = new ArrayList<String>();
		if(this.data.get(key) != null)
			list = this.data.getStringList(key);
		return list;
	}
	
	public void set(String key, Object value)
	{
		this.data.set(key, value);
	}
	
	public boolean exists(String key)
	{
		return this.get(key) != null;
	}
	
	public void save()
	{
		try
		{
			this.data.save(new File(this.pl.getDataFolder(), "Data"));
		}
		catch(IOException e)
		{
			Bukkit.getLogger().log(Level.SEVERE,this.pl.prefix + "There was an error saving the data Storage file! Error: " + e);
		}
	}
	
	public void delete()
	{
			// Only the file is removed. The in-memory data stays, so a later save() writes it
			// back.
			File file = new File( this.pl.getDataFolder(), "Data");
			file.delete();
	}

}
