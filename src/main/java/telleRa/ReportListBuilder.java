package telleRa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 汇总合并后：由各Map重建报告的列表，并补上所属的名称 */
public class ReportListBuilder {
	public void rebuild(AppState data) {
		data.items = new ArrayList<TaskStats>();
		for (Map.Entry<String, TaskStats> e : data.itemsByName.entrySet()) {
			e.getValue().name = e.getKey();
			data.items.add(e.getValue());
		}
		data.configs = new ArrayList<ErrorStats>();
		for (Map.Entry<String, HashMap<String, ErrorStats>> e : data.configsByName.entrySet()) {
			for (Map.Entry<String, ErrorStats> c : e.getValue().entrySet()) {
				c.getValue().taskDes = e.getKey();
				c.getValue().displayName = c.getKey();
				data.configs.add(c.getValue());
			}
		}
		data.prints = new ArrayList<AgentTotals>();
		for (Map.Entry<String, HashMap<String, AgentTotals>> e : data.printsByName.entrySet()) {
			for (Map.Entry<String, AgentTotals> c : e.getValue().entrySet()) {
				c.getValue().taskDes = e.getKey();
				c.getValue().displayName = c.getKey();
				data.prints.add(c.getValue());
			}
		}
	}
}
