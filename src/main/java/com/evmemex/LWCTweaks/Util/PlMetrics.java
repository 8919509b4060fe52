/*
 * Starts plugin statistics reporting through Metrics when main is called with true, and adds one
 * graph whose plotter reports the current value of chs each time it is read. Passing false, an
 * opt-out in the Metrics config, or an IOException while setting up or starting Metrics leaves the
 * stats unsent, and each case logs one line.
 */
package com.evmemex.LWCTweaks.Util;

import com.evmemex.LWCTweaks.LWCTweaks;

import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class PlMetrics 
{
	private LWCTweaks plugin;
	/**
	 * Value shown in the "Number of Channels" graph. The plotter reads the field each time instead
	 * of a copy, so later changes show up in later readings.
	 */
	private int chs;
	
	public PlMetrics(LWCTweaks plugin)
	{
		this.plugin = plugin;
	}
	
	public void main(boolean send)
	{
        if (send) 
        {
            try 
            {
                Metrics metrics = new Metrics(this.plugin);
                if (metrics.isOptOut()) 
                {
                	Bukkit.getLogger().log(Level.SEVERE,this.plugin.rawprefix + "Metrics is opted-out in it's config file! Not sending data!");
                } 
                else 
                {
                    Metrics.Graph graph = metrics.createGraph("Number of Channels");
                    graph.addPlotter(new Metrics.Plotter("Channel(s)") 
                    {
                        @Override
                        public int getValue() {return chs;}
                    });
                    metrics.start();
                }
            } 
            catch (IOException e)
            {
           	 Bukkit.getLogger().log(Level.SEVERE,this.plugin.rawprefix + "Failed to submit the stats to MCStats.org Error: " + e);
            }
        } 
        else 
        {
       	 Bukkit.getLogger().log(Level.INFO,this.plugin.rawprefix + "You have decided not to send data to MCStats.org Not sending.");
        }
	}

}
