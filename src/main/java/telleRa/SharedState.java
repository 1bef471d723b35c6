package telleRa;

import java.util.concurrent.ConcurrentHashMap;

public class SharedState {
	public int agentCount = 0;
	public int agentLimit = 0;
	public int activeCount = 0;
	public ConcurrentHashMap<String, int[]> intervalsByKey = new ConcurrentHashMap<String, int[]>();
	public Object countLock = new Object();
	public Object listLock = new Object();
	public StatLines holder = null;
	public Object mapLock = new Object();
	public ConcurrentHashMap<String, Alert> agentsByName = new ConcurrentHashMap<String, Alert>();
}
