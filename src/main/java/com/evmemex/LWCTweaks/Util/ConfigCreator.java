/*
 * Manages the YAML file Configuration.yml in the plugin's data folder: it creates the file, fills
 * it from the bundled resource of the same name, reads it and deletes it. createConfig and
 * loadDefaults call each other, so either can start the process: createConfig makes the folder and
 * an empty file, then loadDefaults overwrites that file with the bundled copy. Failures are logged
 * at SEVERE between banner lines and also passed to the plugin's showReport as a list of lines
 * that ends with the stack trace. Each method builds the file path again from the data folder
 * instead of keeping it.
 */
package com.evmemex.LWCTweaks.Util;

import com.evmemex.LWCTweaks.LWCTweaks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigCreator 
{
	private LWCTweaks plugin;
	
	public ConfigCreator(LWCTweaks plugin)
	{
		this.plugin = plugin;
	}
	
	public void updateConfig()
	{
		
	}
	
	/**
	 * On a first run there is no data folder, so the folder is made and the method calls itself.
	 * The folder now exists but the file does not, so an empty file is created and loadDefaults
	 * copies the bundled contents into it. When the file already exists nothing is done, so the
	 * user's edits are kept.
	 */
	public void createConfig()
	{
		File des = this.plugin.getDataFolder();
		if(des.exists())
		{
			File file = new File( this.plugin.getDataFolder(), "Configuration.yml");
			if(!file.exists())
			{
				try
				{
					file.createNewFile();
					loadDefaults();

				}
				catch (Exception e) 
				{
	    		Bukkit.getLogger().log(Level.SEVERE, "####################################################");
	    		Bukkit.getLogger().log(Level.SEVERE, this.plugin.rawprefix + "Error occured while creating a config... Error: " + e );
	    		Bukkit.getLogger().log(Level.SEVERE, "####################################################");
			        List<String> list = new ArrayList<String>();
			        list.add("Error located within method createConfig.");
							list.add("Error code: a1");
							list.add("Error thrown: " + e);
			        list.add("Stacktrace: ");
			        // Each stack frame becomes one report line, indented five spaces.
			        for (StackTraceElement ste : e.getStackTrace()) 
			        {
			            list.add("     " + ste.toString() + " Line #:" + ste.getLineNumber());
			        }
		    	this.plugin.showReport(list);
				}
			}
		}
		else
		{
        	des.mkdir();
    		this.createConfig();
		}
	}
	
	public void deleteConfig()
	{
		File des = this.plugin.getDataFolder();
		if(des.exists())
		{
			File file = new File( plugin.getDataFolder(), "Configuration.yml");
			if(file.exists())
			{
				try
				{
					file.delete();
				}
				catch (Exception e) 
				{
	    		Bukkit.getLogger().log(Level.SEVERE, "####################################################");
	    		Bukkit.getLogger().log(Level.SEVERE, this.plugin.rawprefix + "Error occured while deleting a config... Error: " + e );
	    		Bukkit.getLogger().log(Level.SEVERE, "####################################################");
			        List<String> list = new ArrayList<String>();
			        list.add("Error located within method deleteConfig.");
							list.add("Error code: a2");
							list.add("Error thrown: " + e);
			        list.add("Stacktrace: ");
			        for (StackTraceElement ste : e.getStackTrace()) 
			        {
			            list.add("     " + ste.toString() + " Line #:" + ste.getLineNumber());
			        }
		    	this.plugin.showReport(list);
				}
			}
		}
		else
		{
        	// With no folder there is no file to delete, so only the folder is made.
        	des.mkdir();
		}
	}

	public File getConfigFile()
	{
		return new File( this.plugin.getDataFolder(), "Configuration.yml");
	}
	
	/**
	 * Returns null when the file is missing, so callers must check for it. Each call parses the
	 * file again, so changes to the returned object are not written back to disk.
	 */
	public FileConfiguration getConfig()
	{
		File file = new File( this.plugin.getDataFolder(), "Configuration.yml");
		if(!file.exists())
		{
			return null;
		}
		else
		{
			return YamlConfiguration.loadConfiguration(file);
		}
	}
	
	public void loadDefaults()
	{
		File file = new File( this.plugin.getDataFolder(), "Configuration.yml");
		if(file.exists())
		{
			try
        {
            // Opening the stream truncates the existing file, so every call replaces its contents
            // with the bundled defaults and any edits are lost.
            OutputStream out = new FileOutputStream(file);
            InputStream is = this.plugin.getResource("Configuration.yml");
            byte buf[] = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
            out.close();
            is.close();
        }
        catch (Exception e) 
        {
    		Bukkit.getLogger().log(Level.SEVERE, "####################################################");
    		Bukkit.getLogger().log(Level.SEVERE, this.plugin.rawprefix + "Error occured while loading defaults to a config... Error: " + e );
    		Bukkit.getLogger().log(Level.SEVERE, "####################################################");
		        List<String> list = new ArrayList<String>();
		        list.add("Error located within method loadDefaults.");
						list.add("Error code: a3");
						list.add("Error thrown: " + e);
		        list.add("Stacktrace: ");
		        for (StackTraceElement ste : e.getStackTrace()) 
		        {
		            list.add("     " + ste.toString() + " Line #:" + ste.getLineNumber());
		        }
	    	this.plugin.showReport(list);
        }
		}
		else
		{
			// A missing file is created by createConfig, which then calls back into this method.
			this.createConfig();
		}
	}

}
