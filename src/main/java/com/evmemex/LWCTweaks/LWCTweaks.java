package com.evmemex.LWCTweaks;

import com.griefcraft.lwc.LWC;
import com.griefcraft.lwc.LWCPlugin;
import com.griefcraft.model.Protection;
import com.evmemex.LWCTweaks.Util.ConfigCreator;
import com.evmemex.LWCTweaks.Util.DataStorage;
import com.evmemex.LWCTweaks.Util.PlMetrics;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Plugin entry point. It hooks into LWC and WorldEdit, stores the names of players who own
 * protections, and periodically unlocks the protections of inactive players.
 */
@SuppressWarnings("deprecation")
public class LWCTweaks extends JavaPlugin{


	//Logic strings/bools/ints
	private boolean debug = false, RemChests = false;
	private List<String> RemChestsW;
	private int ChestDecayPerc = 100, checkPeriod;
	protected long unlockTime;
	protected boolean allowLoginmsg;
	public boolean hasUpdate;
	public String currentversion, newversion;
	private boolean CriticalC = true;

	//Presets
	public String rawprefix ="[LWCTweaks]";
	public String prefix = ChatColor.DARK_PURPLE+"["+ChatColor.GOLD+"LWCTweaks"+ChatColor.DARK_PURPLE+"]"+ChatColor.GOLD;
	//Bukkit things
	protected ConfigCreator c;
	protected PlMetrics plm = new PlMetrics(this);

	//Depends
	private LWC lwc;
	protected WorldEditPlugin we;
	
	//Storage
	private DataStorage ds; 
	
	public void onEnable(){
		//Configuration state
		c = new ConfigCreator(this);
		currentversion = "v"+this.getDescription().getVersion();

		c.createConfig();
		// The data folder is made by createConfig, so the storage file can be created in it.
		ds = new DataStorage(this);

		// Metrics and the update task are started from config values before the hooks are set up.
		if(c.getConfig().getBoolean("Use Metrics")){
			plm.main(true);
		}
		if(c.getConfig().getBoolean("Allow Update Checks")){
			updateThread();
		}
		// The hooks must be in place before reloadConf, which may call checkFiles, and before the
		// upload. Both of those need lwc.
		this.setupPluginToHookInto();
		// When LWC is missing or of the wrong type the plugin has disabled itself, so nothing more is set up.
		if(!this.isEnabled()){
			return;
		}
		this.reloadConf();
		// A period of 0 means the database is checked only at startup, by reloadConf.
		if(checkPeriod > 0){
			checkThread();
		}
		if(c.getConfig().getBoolean("Upload All Protections")){
			uploadAllProtections();
		}
		
		//Register interface
		Bukkit.getPluginManager().registerEvents(new Listeners(this, ds),this);
		this.getCommand("LWCTweaks").setExecutor(new LWCTweaksCmd(this));

	}

	public void setupPluginToHookInto(){
		Plugin plugin = this.getServer().getPluginManager().getPlugin("LWC");
		// Guards against hooking twice. A repeated call only logs and still tries the WorldEdit
		// hook below.
		if (lwc == null){
			if (plugin != null) {
				try{
					this.lwc = ((LWCPlugin)plugin).getLWC();
					Bukkit.getLogger().log(Level.INFO, rawprefix+"Successfully hooked into LWC.");
				}catch(Exception e){
					Bukkit.getLogger().log(Level.SEVERE,"####################################################");
					Bukkit.getLogger().log(Level.SEVERE,rawprefix+"Could NOT hooked into LWC! Error: "+e);
					Bukkit.getLogger().log(Level.SEVERE,"####################################################");
					Bukkit.getLogger().log(Level.SEVERE,rawprefix+"Disable!");
					Bukkit.getLogger().log(Level.SEVERE,"####################################################");
					// The plugin is shut down when LWC is missing or of the wrong type, since most
					// features need it.
					this.onDisable();
					this.getServer().getPluginManager().disablePlugin(this);
					return;
				}
			}else{

				Bukkit.getLogger().log(Level.SEVERE,"####################################################");
				Bukkit.getLogger().log(Level.SEVERE,rawprefix+"Please restart the server, LWCTweaks could not find LWC handle");
				Bukkit.getLogger().log(Level.SEVERE,"####################################################");
				Bukkit.getLogger().log(Level.SEVERE,rawprefix+"Disable!");
				Bukkit.getLogger().log(Level.SEVERE,"####################################################");
				this.onDisable();
				this.getServer().getPluginManager().disablePlugin(this);
			}
		}else{
			Bukkit.getLogger().log(Level.SEVERE,"####################################################");
			Bukkit.getLogger().log(Level.SEVERE,rawprefix+"The plugin setup method has been called while already it has already been called... Restart your server if this message persists.");
			Bukkit.getLogger().log(Level.SEVERE,"####################################################");
		}
		Plugin worldEditPlugin = this.getServer().getPluginManager().getPlugin("WorldEdit");
		// WorldEdit is optional. Failing to hook it only logs and leaves we null.
		if(we == null && worldEditPlugin != null){
			try{
				this.we = (WorldEditPlugin)worldEditPlugin;

				Bukkit.getLogger().log(Level.INFO, rawprefix+"Successfully hooked into WorldEdit");	
			}catch(Exception e){
				this.showSevere("Could NOT hooked into WorldEdit! Error: "+e);
			}
		}
	}

	public void checkFiles(){
		try{
			// Without the LWC hook there is no database to query, so the check is skipped.
			if(lwc == null){
				showSevere("LWCTweaks has not been initiated properly. Please restart your server.");
				return;
			}
			if(!lwc.getPhysicalDatabase().isConnected()){
				showSevere("LWC is not connected to it's database! Attempting to connect the database.");
				// After a reconnect attempt this run stops. The next scheduled run does the check.
				lwc.getPhysicalDatabase().connect();
				return;
			}
			showDebug("Checking database...");
			for(String s : ds.getStringList("List")){
				OfflinePlayer p = Bukkit.getOfflinePlayer(s);
				if(p != null){
					//Permissions can only be checked while the player is online
					Player online = p.getPlayer();
					// Players who are offline cannot be exempted this way, so they are always
					// subject to the time check.
					if(online != null && (online.hasPermission("LWCTweaks.ignore") || online.isOp())){
						continue;
					}
					long lastPlayed = p.getLastPlayed();
					// A player unlocks once the time since their last play exceeds unlockTime.
					if(lastPlayed+unlockTime<System.currentTimeMillis()){
						removeProtection(p.getName());
						// The list is read again and written back without this player, so an
						// unlocked player is not processed on later runs.
						List<String> remaining = ds.getStringList("List");
						remaining.remove(s);
						ds.set("List", remaining);
					}
				}	
			}
			showDebug("Done database check.");
		}catch(Exception e){
			showSevere("Error while checking LWC Database! Created an error report! Error: "+e);
			List<String> list = new ArrayList<String>();
			list.add("Error located within method CheckFiles.");
			list.add("Error code: 1");
			list.add("Error thrown: "+e);
			list.add("Stacktrace: ");
			for(StackTraceElement ste:e.getStackTrace()){
				list.add("     "+ste.toString()+" Line #:"+ste.getLineNumber());
			}
			showReport(list);
		}
	}

	/**
	 * Retrieves the protects around a player within a specific radius.
	 * This only includes protections in their current world.
	 * @param player The player to check protections around
	 * @param i Radius around the player's position to check for protections.
	 * @return List of protects found around the player.
	 */
	public List<Protection> getProts(Player player, int i) {
		Location loc = player.getLocation();
		// Coordinates are rounded to the nearest block before the radius search, which stays
		// within the player's world.
		int x = (int) Math.round(loc.getX());
		int y = (int) Math.round(loc.getY());
		int z = (int) Math.round(loc.getZ());
		return lwc.getPhysicalDatabase().loadProtections(player.getWorld().getName(), x, y, z, i);
	}

	public LWC getLWC(){
		return lwc;
	}

	/**
	 * Retrieves the protects from the selection.
	 * @param sel Selection sobject to read the boundries from
	 * @return List of protections found within the player.getSelection.
	 */
	public List<Protection> getProts(Selection sel) {
		List<Protection> protList = new ArrayList<Protection>();
		// Every protection is loaded and tested against the selection one by one, placed in its own
		// world, so protections of other worlds fall outside the selection.
		for(Protection prot : lwc.getPhysicalDatabase().loadProtections()){
			Location loc = new Location(Bukkit.getWorld(prot.getWorld()), prot.getX(), prot.getY(), prot.getZ());
			if(sel.contains(loc)){
				protList.add(prot);
			}
		}
		return protList;
	}

	public void removeProtection(String player){
		for(Protection prot : lwc.getPhysicalDatabase().loadProtectionsByPlayer(player)){
			this.removeProtection(prot);
		}
	}
	//Removes specific protection
	public void removeProtection(Protection prot){
		boolean cdp = true;
		// At exactly 100 no roll is made and the protection is always eligible for removal.
		if(ChestDecayPerc != 100){
			double i = Math.random();
			// ii is uniform in 1..100. A roll above ChestDecayPerc keeps the protection, so
			// removal happens with probability Decay%. For example, Decay 30 removes 30% of the
			// time, and 0 never removes.
			int ii = (int) ((i*100)+1);
			if(ii > ChestDecayPerc){
				cdp =false;
			}
		}
		if(cdp){
			String w = prot.getWorld();
			// Removal happens only in worlds listed under Only In Worlds. An empty list means
			// nothing is ever removed here.
			if(RemChestsW.contains(w)){
				prot.remove();	
				// The block itself is cleared only when Fun Stuff.Remove is set, and only after
				// its protection is gone.
				if(RemChests){
					prot.getBlock().setType(Material.AIR);
				}		
			}
		}
	}

	public boolean isUploading = false;
	//Uploads all protections.
	public void uploadAllProtections() {
		if(lwc == null){
			showSevere("LWCTweaks has not been initiated properly. Please restart your server.");
			return;
		}
		if(!lwc.getPhysicalDatabase().isConnected()){
			showSevere("LWC is not connected to it's database! Aborting");
			return;
		}
		// This flag is written into error reports, and logins are refused while it is set. It is
		// set only once the upload can run, so an aborted upload refuses no one.
		isUploading = true;
		showDebug("Starting LWCTweaks upload. Do not connect to the server.");
		List<String> tempList = new ArrayList<String>();
		List<String> IgPl = c.getConfig().getStringList("Ignored Players");
		// Only players owning at least one protection and not in Ignored Players are stored in the
		// list.
		for(OfflinePlayer p : Bukkit.getOfflinePlayers()){
			if(p == null){
				continue;
			}
			if(IgPl.contains(p.getName())){
				showDebug("Ignoring player "+p.getName()+" because he was disregarded in the configuration file.");
				continue;
			}
			if(lwc.getPhysicalDatabase().getProtectionCount(p.getName())>=1){
				tempList.add(p.getName());
			}
		}
		// The stored list is replaced rather than merged.
		ds.set("List", tempList);
		ds.save();
		isUploading = false;
		showDebug("Done upload. Added "+tempList.size()+" players to the database.");
		showSevere("Please set Upload All Protections to false in the configuration!");
	}

	public void deleteAllFiles(String s){
		ds.delete();
		// The one storage that the listeners hold too is emptied, so later saves hold only new
		// players.
		ds.set("List", new ArrayList<String>());
	}

	/**
	 * Deletes all protections of the players in the stored list!
	 * @param sender Name of the command sender, used in the log.
	 */
	protected void deleteAllProtections(String sender) {
		int count = 0;
		Bukkit.getLogger().log(Level.WARNING,rawprefix+"DELETING ALL PLAYER DATA! Command Sender: "+sender);
		for(String s : ds.getStringList("List")){	
			// Returns the number of protections removed for this player, which is then logged.
			int removed = lwc.getPhysicalDatabase().removeProtectionsByPlayer(s);
			Bukkit.getLogger().log(Level.WARNING,rawprefix+"REMOVED "+removed+" protections by "+s+" because "+sender+" has cleared all protections!");
			// The stored list is emptied, and count ends up equal to the number of players
			// processed.
			ds.set("List", new ArrayList<String>());
			count++;
		}
		Bukkit.getLogger().log(Level.WARNING,rawprefix+"DELETED "+count+" files!! Command Sender: "+sender);		
	}

	
	//Schedules the periodic database check on the main thread, since it may change world blocks
	public void checkThread(){
		Bukkit.getScheduler().runTaskTimer(this,new Runnable() {	
			public void run() {
				checkFiles();
			}
		}, 100, checkPeriod / 1000 * 20L);
	}

	public void reloadConf() {
		//Check version
		if(CriticalC){
			String v = c.getConfig().getString("Version");
			if(!v.equals(currentversion)){
				c.deleteConfig();
				Bukkit.getLogger().log(Level.SEVERE,rawprefix+"Your config file was out of date! You had "+v+" while LWCTweaks is on "+currentversion);
				c.createConfig();
			}
		}
		//Config stuff
		RemChests = c.getConfig().getBoolean("Fun Stuff.Remove");
		RemChestsW = c.getConfig().getStringList("Fun Stuff.Only In Worlds");
		ChestDecayPerc = c.getConfig().getInt("Fun Stuff.Decay");
		debug = c.getConfig().getBoolean("Debug");
		allowLoginmsg = c.getConfig().getBoolean("Fun Stuff.Login Message");
		int a = c.getConfig().getInt("Time before unlock");
		// Days are converted to milliseconds in long arithmetic because 24L widens the product.
		// For example, 30 days gives 2,592,000,000 ms, which would overflow an int.
		unlockTime = a*(24L*60*60*1000);

		int b = c.getConfig().getInt("Time between checks");
		//Check period, in milliseconds
		b *= 60;
		b *= 1000;
		if(b > 0){
			checkPeriod = b;
			showDebug("Checking database every: "+(b/60/1000)+" minutes.");
		}else if(b == 0) {
			showDebug("Checking database only at startups.");
			this.checkFiles();
		}
		showDebug("Unlocking chests after "+a+" days of player inactivity.");

		Bukkit.getServer().getLogger().log(Level.INFO,rawprefix+"Reloaded the config file!");
	}


	public void showReport(List<String> ls){
		// The millisecond timestamp keeps reports from overwriting each other.
		File f = new File(this.getDataFolder(),"Report-"+System.currentTimeMillis()+".log");
		BufferedWriter bw = null;
		try{
			f.createNewFile();
			FileWriter fw = new FileWriter(f);
			bw = new BufferedWriter(fw);
			bw.write("###################ERROR REPORT#################");
			for(String s:ls){
				bw.write(s);
				bw.newLine();
				// Each line is flushed so that a later failure still leaves the earlier lines on
				// disk.
				bw.flush();
			}
			bw.write("#####################LWC STUFF#####################");
			bw.newLine();
			// These lines need lwc to be set. Otherwise the exception is caught below, only the
			// message is logged and the file is closed at the end.
			bw.write("LWC DB Connected: "+lwc.getPhysicalDatabase().isConnected());
			bw.newLine();
			bw.write("LWC is: "+lwc);
			bw.newLine();
			bw.write("LWC Version"+lwc.getVersion());
			bw.newLine();
			bw.write("Is uploading "+isUploading);
			bw.newLine();

			bw.write("#####################CONFIGURATION#####################");
			ConfigurationSection cst = c.getConfig();
			if(cst != null){
				for(String key : cst.getKeys(true)){
					if(key != null){
						bw.newLine();
						bw.write(key+": "+c.getConfig().get(key));
					}
				}
			}			
			bw.write("###################END OF REPORT#################");
			bw.close();
			fw.close();
		}catch(Exception e){
			Bukkit.getLogger().log(Level.SEVERE,"####################################################");
			Bukkit.getLogger().log(Level.SEVERE,rawprefix+"Error while creating a report!! Error: "+e);
			Bukkit.getLogger().log(Level.SEVERE,"####################################################");
		}finally{
			try{
				if(bw != null){
					bw.close();
				}
			}catch(Exception e){
			}
		}
	}

	public void showSevere(String m){
		Bukkit.getLogger().log(Level.SEVERE,"#######################################");
		Bukkit.getLogger().log(Level.SEVERE,rawprefix+m);
		Bukkit.getLogger().log(Level.SEVERE,"#######################################");
	}
	
	public void showDebug(String msg){
		if(debug){
			Bukkit.getLogger().log(Level.INFO, rawprefix+msg);
		}
	}
	
	public String getVersion(String current){
		try{
			URL url = new URL("http://dev.bukkit.org/server-mods/lwc-tweaks/files.rss");
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			//Do not resolve external entities or DTDs from the remote feed
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(url.openConnection().getInputStream());
			doc.getDocumentElement().normalize();
			NodeList nodes = doc.getElementsByTagName("item");
			Node firstNode = nodes.item(0);

			// Only the first item's first title text is read as the newest version.
			if (firstNode != null && firstNode.getNodeType() == Node.ELEMENT_NODE) {
				Element firstElement = (Element) firstNode;
				NodeList firstElementTagName = firstElement.getElementsByTagName("title");
				Element firstNameElement = (Element) firstElementTagName.item(0);
				NodeList firstNodes = firstNameElement.getChildNodes();
				return firstNodes.item(0).getNodeValue();
			}
		}catch(Exception e){
			// Any network or parse failure returns the current version, so no update is flagged.
			return current;
		}
		return current;
	}

	public void updateThread(){
		Bukkit.getScheduler().runTaskTimerAsynchronously(this, new Runnable(){
			public void run(){
				newversion = getVersion(currentversion);
				int nv = toInteger(newversion);
				int od = toInteger(currentversion);
				// Versions compare as the digit strings turned into numbers, so hasUpdate is true
				// only when the feed's number is larger.
				if(od < nv){
					hasUpdate = true;
				}else{
					hasUpdate = false;
				}

			}
		}, 100, /*Plugin update check interval in ticks*/432000);
	}

	/**
	 * All non-digits are stripped before parsing, so "v1.2.3" becomes 123. A string with no
	 * digits, or one too large for an int, gives 0.
	 */
	public int toInteger(String str){
		int ret = 0;
		try{
			ret = Integer.parseInt(str.replaceAll("[^0-9]", ""));
		}catch(Exception ex){
			Bukkit.getLogger().log(Level.SEVERE,"####################################################");
			Bukkit.getLogger().log(Level.SEVERE,rawprefix+"Exception occured while checking your version! Consider updating!");
			Bukkit.getLogger().log(Level.SEVERE,"####################################################");
		}
		return ret;

	}
}
