package telleRa;

import java.util.concurrent.ConcurrentHashMap;

public class SharedState {
	public int maxTcpTime = 0;
	public int over3000Count = 0;
	public int referenceTime = 0;
	public ConcurrentHashMap<String, int[]> intervalsByKey = new ConcurrentHashMap<String, int[]>();
	public Object countLock = new Object();
	public Object listLock = new Object();
	public StatLines holder = null;
	public Object mapLock = new Object();
	public ConcurrentHashMap<String, Alert> alertsByMessage = new ConcurrentHashMap<String, Alert>();
}
