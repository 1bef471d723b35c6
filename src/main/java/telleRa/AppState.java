/*
 * Holds the application's shared, mutable state: counters, two-way lookup maps between names,
 * indexes and ids, concurrent per-name maps of statistics, and paging and retry fields. The config
 * loaders read small text files from a folder and override the defaults declared here. addBytes
 * serializes updates to the byte total by locking the stringValues map. centerWindow positions a
 * window over its parent.
 */
package telleRa;

public class AppState {

	public int printMode = 1;

	public int printCount = 0;

	public int totalCount = 0;

	public java.util.HashMap<String,String> stringValues;

	public java.util.HashMap<String,Integer> intValues;

	public java.util.HashMap<Integer, String> indexNames;

	public java.util.HashMap<String,Integer> nameIndex;
	
	public int selectedIndex = 0;
	
	public java.util.HashMap<Integer,String> idNames;

	public java.util.HashMap<String,Integer> nameIds;

	public java.util.concurrent.ConcurrentHashMap<String,java.util.HashMap<Integer,ResourceInfo>> nameToTimeSeries;

	public java.util.concurrent.ConcurrentHashMap<Integer,java.util.HashMap<Integer,ResourceInfo>> idToTimeSeries;

	public String currentName = null;

	public String currentKey = null;

	public long totalBytes = 0;

	public long lastBytes = 0;
	
	public java.util.HashSet<String> filterSet;

	public java.util.concurrent.ConcurrentHashMap<String,TaskStats> itemsByName;

	public java.util.concurrent.ConcurrentHashMap<String,java.util.ArrayList<UrlStats>> listsByName;

	public java.util.concurrent.ConcurrentHashMap<String,Boolean> enabledByName;
	
	public java.util.concurrent.ConcurrentHashMap<String,java.util.HashMap<String,ErrorStats>> configsByName;

	public java.util.concurrent.ConcurrentHashMap<String,java.util.HashMap<String,AgentTotals>> printsByName;
	
	/**
	 * Default limits. loadPageConfig can replace both from the overConfig file: the first token
	 * sets overLimit and an optional second token sets overThreshold.
	 */
	public int overLimit = 5000;

	public int overThreshold = 2000;
	
	public java.util.concurrent.ConcurrentHashMap<String,Integer> countByName;

	public boolean running = false;

	public boolean paused = false;

	public WebDetailSummaryTask[] summaryTasks;

	public java.util.concurrent.ConcurrentHashMap<String,java.util.ArrayList<Long>> timesByName;

	public java.util.ArrayList<Long> times;

	public int pageNumber = 100;

	public java.util.ArrayList<TaskStats> items = null;

	public java.util.ArrayList<ErrorStats> configs = null;

	public java.util.ArrayList<AgentTotals> prints = null;

	public int selectedPage = 0;

	public int totalPages = 0;

	public int retries = 0;

	public java.util.HashMap<Integer,Integer> pageCounts;

	public RemoteTask remoteTask;

	public boolean loaded = false;

	public int errorCount = 0;

	public String lastError = null;

	/**
	 * Allocates every map and list field so callers can use them at once. items, configs, prints,
	 * summaryTasks, remoteTask and the string fields stay null until something else assigns them.
	 */
	public AppState() {
		stringValues = new java.util.HashMap<String,String>();
		intValues = new java.util.HashMap<String,Integer>();
		indexNames = new java.util.HashMap<Integer,String>();
		nameIndex = new java.util.HashMap<String,Integer>();
		idNames = new java.util.HashMap<Integer,String>();
		nameIds = new java.util.HashMap<String,Integer>();

		nameToTimeSeries = new java.util.concurrent.ConcurrentHashMap<String,java.util.HashMap<Integer,ResourceInfo>>();
		idToTimeSeries = new java.util.concurrent.ConcurrentHashMap<Integer,java.util.HashMap<Integer,ResourceInfo>>();

		filterSet = new java.util.HashSet<String>();

		itemsByName = new java.util.concurrent.ConcurrentHashMap<String,TaskStats>();
		listsByName = new java.util.concurrent.ConcurrentHashMap<String,java.util.ArrayList<UrlStats>>();
		enabledByName = new java.util.concurrent.ConcurrentHashMap<String,Boolean>();
		configsByName = new java.util.concurrent.ConcurrentHashMap<String,java.util.HashMap<String,ErrorStats>>();
		printsByName = new java.util.concurrent.ConcurrentHashMap<String,java.util.HashMap<String,AgentTotals>>();
		countByName = new java.util.concurrent.ConcurrentHashMap<String,Integer>();

		timesByName = new java.util.concurrent.ConcurrentHashMap<String,java.util.ArrayList<Long>>();
		times = new java.util.ArrayList<Long>();

		pageCounts = new java.util.HashMap<Integer,Integer>();
	}

	/**
	 * Each read is in its own try block, so a missing or unparsable file leaves that setting at
	 * its previous value without affecting the other. If the read yields null, the default also
	 * stays.
	 */
	public void loadPageConfig(String folder) {
		try {
			byte[] buf = IpAddressUtils.readFileBytes(folder+"/pageNumber");
			if (buf!=null) pageNumber=Integer.valueOf(new String(buf).trim());
		} catch(Exception ex) {
		}
		try {
			byte[] buf = IpAddressUtils.readFileBytes(folder+"/overConfig");
			if (buf!=null) {
				String txt = new String(buf).trim();
				// Tokens are split on commas and spaces, and runs of delimiters count as one. For
				// example, "6000, 2500" gives overLimit 6000 and overThreshold 2500. If the second
				// token fails to parse, overLimit has already been updated.
				java.util.StringTokenizer tk= new java.util.StringTokenizer(txt,", ");
				this.overLimit=Integer.valueOf(tk.nextToken());
				if (tk.hasMoreTokens())
					this.overThreshold=Integer.valueOf(tk.nextToken());
			}
		} catch(Exception ex) {
		}
	}

	/**
	 * Line one of user_print sets printMode and an optional line two sets printCount. Because both
	 * CR and LF are delimiters, CRLF and LF files parse alike and blank lines are skipped.
	 */
	public void loadPrintConfig(String folder) {
		try {
			byte[] buf = IpAddressUtils.readFileBytes(folder+"/user_print");
			if (buf!=null) {
				java.util.StringTokenizer tk=new java.util.StringTokenizer(new String(buf),"\r\n");
				this.printMode=Integer.valueOf(tk.nextToken());
				if (tk.hasMoreTokens()) {
					this.printCount=Integer.valueOf(tk.nextToken());
				}
			}
		} catch(Exception ex) {
		}
	}
	
	/**
	 * The += on a long is not atomic, so it is done under the lock on stringValues. Other code
	 * sees a consistent total only if it takes the same lock.
	 */
	public void addBytes(int n) {
		synchronized(stringValues) {
			totalBytes += n;
		}
	}

	/**
	 * Centers form over the parent using the given size rather than the form's own size. For
	 * example, a parent at x 100 with width 800 and cx 400 gives px = 100 + (800 - 400) / 2 = 300.
	 * A child wider than its parent gets a px left of the parent's x.
	 */
	public void centerWindow(javax.swing.JFrame jformParent, java.awt.Window form, int cx, int cy) {
		int px, py;
		px = jformParent.getX() + (jformParent.getWidth() - cx) / 2;
		py = jformParent.getY() + (jformParent.getHeight() - cy) / 2;
		form.setLocation(px, py);
	}

}
