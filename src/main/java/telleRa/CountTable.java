package telleRa;

import java.util.HashMap;
import java.util.Map;

public class CountTable {

	HashMap<String, Integer> counts = new HashMap<String, Integer>();
	long total = 0;
	StatTreeNode owner = null;

	public int sumCounts() {
		int total = 0;
		for (Map.Entry<String, Integer> entry : counts.entrySet()) {
			total += entry.getValue();
		}
		return total;
	}

}
