/*
 * Runs two Swing timers for the plugin: one clears plugin.s after 15 ticks of 1250 ms, the other
 * calls plugin.checkFiles every checkPeriod milliseconds.
 */
package com.evmemex.LWCTweaks.Util;

import com.evmemex.LWCTweaks.LWCTweaks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class ExpireCmd {

	private LWCTweaks plugin;
	private Timer timer;
	private Timer timer2;
	
	public ExpireCmd(LWCTweaks plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Each 1250 ms tick of the first timer adds one, so 15 ticks expire the command after about
	 * 18.75 seconds.
	 */
	public int commandExpire = 0;
	
	public void main(){
		timer = new Timer(1250, new TimerListener());
		timer.start();
	}
	
	public void main2(){
		// A zero or negative checkPeriod starts no timer, leaving timer2 null.
		if(plugin.checkPeriod > 0){
			timer2 = new Timer(plugin.checkPeriod, new TimerListener2());
			timer2.start();
		}
	}
	private class TimerListener implements ActionListener {

		// After 15 ticks the pending command expires and the timer stops itself.
		public void actionPerformed(ActionEvent evt) {
			commandExpire++;
			if(commandExpire == 15){
				plugin.s = false;
				((Timer)evt.getSource()).stop();
			}
		}
	}
	
	private class TimerListener2 implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent evt) {
			plugin.checkFiles();
		}
		
	}
	
	/**
	 * Stops only the file-check timer.
	 */
	public void StopTimers(){
		if(timer2 != null){
			timer2.stop();
		}
	}
}
