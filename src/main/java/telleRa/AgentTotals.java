package telleRa;

import com.cloud.analysis.entity.UserInfoOver5Summary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * gathering the result of agent count
 */
public class AgentTotals {

	public String taskDes = null;
	public String displayName = null;
	public long totalNumber = 0;
	public ArrayList<int[]> agentTotalNumberList = null;
	boolean inOrder = false;

	public void merge(AgentTotals aTotals) {
		totalNumber += aTotals.totalNumber;
		if (aTotals.agentTotalNumberList != null) {
			inOrder = false;
			if (this.agentTotalNumberList == null) {
				this.agentTotalNumberList = aTotals.agentTotalNumberList;
			} else {
				int size = aTotals.agentTotalNumberList.size();
				for (int i = 0; i < size; i++) {
					this.agentTotalNumberList.add(aTotals.agentTotalNumberList.get(i));
				}
			}
		}
	}

	public void sortIfNeeded() {
		if (agentTotalNumberList != null && !inOrder) {
			// descending by count
			Comparator<int[]> com = new Comparator<int[]>() {
				@Override
				public int compare(int[] o1, int[] o2) {
					return Integer.compare(o2[1], o1[1]);
				}
			};
			Collections.sort(agentTotalNumberList, com);
		}
		inOrder = true;
	}

	public void initSample() {
		agentTotalNumberList = new ArrayList<int[]>();
		int[] work = new int[2];
		work[0] = 0;
		work[1] = 10;
		agentTotalNumberList.add(work);
		for (int i = 0; i < 10; i++) {
			work = new int[2];
			work[0] = 1;
			work[1] = 20;
			agentTotalNumberList.add(work);
		}
	}

	public String getTaskDes() {
		return taskDes;
	}

	public void setTaskDes(String taskDes) {
		this.taskDes = taskDes;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public long getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(long totalNumber) {
		this.totalNumber = totalNumber;
	}

	public ArrayList<int[]> getAgent_totalNumberList() {
		return agentTotalNumberList;
	}

	/**
	 * set the list of agents and the PET number counted at the leaf node
	 * 
	 * @param agentTotalNumberList
	 *            list of {agent index, PET number} pairs
	 */
	public void setAgent_totalNumberList(ArrayList<int[]> agentTotalNumberList) {
		this.agentTotalNumberList = agentTotalNumberList;
	}

	public boolean isInOrder() {
		return inOrder;
	}

	public void setInOrder(boolean inOrder) {
		this.inOrder = inOrder;
	}

	public AgentTotals copy(String taskDes) {
		AgentTotals wkTotals = new AgentTotals();
		wkTotals.taskDes = taskDes;
		wkTotals.displayName = this.displayName;
		wkTotals.totalNumber = this.totalNumber;
		wkTotals.inOrder = this.inOrder;

		return wkTotals;
	}

	public UserInfoOver5Summary toSummary(HashMap<Integer, String> agentMap) {
		UserInfoOver5Summary summary = new UserInfoOver5Summary();
			summary.setName(displayName);
			summary.setTask(taskDes);
			summary.setTotal(totalNumber);
			if (agentTotalNumberList != null) {
				final int n = agentTotalNumberList.size();
				ArrayList<String[]> list = new ArrayList<String[]>(n);
				for (int i = 0; i < n; i++) {
					int[] base = agentTotalNumberList.get(i);
					String[] target = new String[base.length];
					target[0] = agentMap.get(base[0]);
					for (int j = 1; j < target.length; j++) {
						target[j] = String.valueOf(base[j]);
					}
					list.add(target);
				}
				summary.setAgent(list);
			}
		return summary;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("number = ").append(totalNumber);
		if (agentTotalNumberList != null) {
			int size = agentTotalNumberList.size();
			for (int i = 0; i < size; i++) {
				builder.append(", agentIndex = ").append(agentTotalNumberList.get(i)[0])
						.append(", num = ").append(agentTotalNumberList.get(i)[1]);
			}
		}
		return builder.toString();
	}

}
