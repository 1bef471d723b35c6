package telleRa;

import com.cloud.analysis.entity.OneUserAnalysis;
import com.cloud.analysis.entity.UsersAnalysisEntity;

/** 会话的用户查询：用户列表、按条件过滤的用户页、单个用户的明细 */
public class QueryEngine {
	ResultSession session;

	public QueryEngine(ResultSession session) {
		this.session = session;
	}

	/** 任务what的用户列表的第一页 */
	public UsersAnalysisEntity listUsers(String what) {
		WebUserTable table = new WebUserTable(session, what, -1, 0, 0, 0, 0, 0, 0, -1, null, -1);
		table.load(true);
		return table.analysis;
	}

	/** 按条件过滤：agent名，开始秒数范围，耗时范围(ms)，请求数范围，success(-1全部,0成功,1失败)，失败文字与失败类型 */
	public UsersAnalysisEntity filterUsers(String what, String agent, int startTime, int endTime, int largerThan,
			int smallerThan, int requestStart, int requestEnd, int success, String failedReceive, int failType) {
		int channel = -1;
		if (agent != null) {
			Integer index = session.reportData.nameIndex.get(agent);
			channel = index == null ? Integer.MAX_VALUE : index;
		}
		WebUserTable table = new WebUserTable(session, what, channel, startTime, endTime,
				largerThan, smallerThan, requestStart, requestEnd, success, failedReceive, failType);
		table.load(false);
		return table.analysis;
	}

	/** agent的一个用户：file为记录在webInfo文件中的位置，len为记录长度 */
	public OneUserAnalysis queryUser(String agent, long file, int len) {
		Integer index = session.reportData.nameIndex.get(agent);
		if (index == null)
			return null;
		WebUserTable table = new WebUserTable(session, session.reportData.idNames.get(index), -1, 0, 0, 0, 0, 0, 0, -1, null, -1);
		return table.queryUser(agent, file, len);
	}
}
