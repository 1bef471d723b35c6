/*
 * Manages load-test sessions per user in the shared SessionRegistry.sessions map and contacts the
 * load agents for a new session. loadConfigAndRun checks the user's limit of non-idle sessions,
 * calls runAgents to reach every configured agent in parallel, and registers and starts the new
 * ResultSession only when no agent failed. The other public methods find a session by user and
 * task name through getTestcase and then either change its idle or running flag or pass a query to
 * it, returning null or false when no session matches.
 */
package telleRa;

import com.cloud.analysis.entity.AnalysisQueryConfig;
import com.cloud.config.LoadAgentConfig;
import com.cloud.config.LoadResult;
import com.cloud.config.TestcaseTask;
import com.cloud.config.TestcaseTasks;
import com.cloud.config.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class PET39 {
	/**
	 * Created once by startMonitor and kept, so later calls do not start a second thread.
	 */
	public ClearCacheThread monitor;

	/**
	 * Returns errorType 1 when the limit is reached and errorType 2 when any agent failed;
	 * otherwise the failed-agent list is empty and the new session has been started.
	 */
	public LoadResult loadConfigAndRun(UserInfo userInfo,
			TestcaseTasks testcaseTasks) {
		LoadResult ret = new LoadResult();
		List<ResultSession> test_cases = SessionRegistry.sessions.get(userInfo.getName());
		if (test_cases == null || test_cases.size() == 0) {
			test_cases = new ArrayList<ResultSession>();
		} else {
			// Only sessions not marked idle count toward the limit, so a session ended through
			// stop frees a slot.
			int now_task_num = 0;
			int size = test_cases.size();
			for (int index = 0; index < size; ++index) {
				ResultSession cur_incase = test_cases.get(index);
				if (!cur_incase.idle)
					now_task_num++;
			}
			// For example, a task number of 2 with two non-idle sessions rejects the request
			// before any agent is contacted.
			if (userInfo.getTaskNum() == now_task_num) {
				ret.setErrorType(1);
				return ret;
			}
		}
		ResultSession new_test_cases = new ResultSession(
				userInfo.getName(), testcaseTasks.getName());
		runAgents(ret, testcaseTasks, new_test_cases);
		// The session is started and stored only on full success, so a failed attempt leaves the
		// registry unchanged.
		if (ret.getFailedAgents().size() == 0) {
			new_test_cases.start(ret, testcaseTasks);
			test_cases.add(new_test_cases);
			// Needed when the list was newly created above; for an existing list this stores the
			// same object again.
			SessionRegistry.sessions.put(userInfo.getName(), test_cases);
		} else {
			ret.setErrorType(2);
		}
		return ret;
	}

	public boolean start(String userName, String taskName) {
		final ResultSession testcase = getTestcase(userName, taskName);
		if (testcase == null)
			return false;
		return false;
	}

	public boolean pause(String userName, String taskName) {
		final ResultSession testcase = getTestcase(userName, taskName);
		if (testcase == null)
			return false;
		return false;
	}

	public boolean stop(String userName, String taskName) {
		ResultSession testcase = getTestcase(userName, taskName);
		if (testcase == null)
			return false;
		// Marks the session idle, which isStop reports and which removes it from the count in
		// loadConfigAndRun.
		testcase.idle = true;
		return true;
	}

	public boolean quickStop(String userName, String taskName) {
		ResultSession testcase = getTestcase(userName, taskName);
		if (testcase == null)
			return false;
		// Clears only the running flag and leaves idle unchanged, so the session still counts
		// toward the user's limit.
		testcase.running = false;
		return true;
	}

	public String getJson(String userName, String taskName,
			boolean includeHeaders, boolean includeBody, boolean lightweight) {
		ResultSession testcase = getTestcase(userName, taskName);
		if (testcase == null)
			return null;
		return testcase.toJson(includeHeaders, includeBody, lightweight);
	}

	public boolean isStop(String userName, String taskName) {
		ResultSession testcase = getTestcase(userName, taskName);
		if (testcase != null) {
			return testcase.idle;
		} else {
			// An unknown session is reported as not stopped.
			return false;
		}
	}

	public String getReportSummary(String userName, String taskName) {
		ResultSession testcase = getTestcase(userName, taskName);
		if (testcase == null)
			return null;
		return testcase.summary;
	}

	public String doUserInfoAnalysis(String userName, String taskName,
			String queryType, int offset, AnalysisQueryConfig config) {
		ResultSession testcase = getTestcase(userName, taskName);
		if (testcase == null)
			return null;
		return testcase.queryAnalysis(queryType, offset, config);
	}

	public String getOneUser(String userName, String taskName,
			String queryType, long timeStamp, int offset) {
		ResultSession testcase = getTestcase(userName, taskName);
		if (testcase == null)
			return null;
		return testcase.queryByTime(queryType, timeStamp, offset);
	}

	public String getName() {
		return "PET39";
	}

	/**
	 * Starts one thread per configured agent and blocks until every one has answered or failed.
	 * Each thread connects, sends the five-byte frame 0,0,0,0,1 and waits up to 5 seconds for a
	 * one-byte reply. A reply of 0 adds the connection to testcase.agents; any other reply marks
	 * the agent "in use". Failures are passed to ret.addFail.
	 */
	public void runAgents(final LoadResult ret,
			final TestcaseTasks testcaseTasks, final ResultSession testcase) {
		try {
			// A one-element array lets the anonymous threads change the pending count; it also
			// serves as the lock and the wait monitor.
			final int[] reply_num = new int[1];
			List<TestcaseTask> tasks = testcaseTasks.getTestcaseTasks();
			int size = tasks.size();
			for (int m = 0; m < size; ++m) {
				TestcaseTask tt = tasks.get(m);
				List<LoadAgentConfig> la_list = tt.getLoadAgent();
				if (la_list != null) {
					int la_size = la_list.size();
					for (int i = 0; i < la_size; ++i) {
						final LoadAgentConfig la = la_list.get(i);
						// Incremented before the thread starts, so the wait loop below cannot see
						// zero while a thread has yet to run.
						synchronized (reply_num) {
							reply_num[0]++;
						}
						new Thread() {
							public void run() {
								boolean success = false;
								AgentConnection conn = new AgentConnection(
										testcase);
								conn.host = la.getIp();
								conn.port = String.valueOf(la.getPort());
								// The key uses the agent name, or the IP when the name is null or
								// empty, joined with the address by buildAgentKey.
								if (la.getName() == null
										|| la.getName().length() == 0)
									conn.agentId = buildAgentKey(la.getIp(),
											la.getAddress());
								else
									conn.agentId = buildAgentKey(la.getName(),
											la.getAddress());
								conn.connect(false);
								// Runs at most once, since every exit path breaks; the loop only
								// serves as a block that can be left early.
								while (true) {
									if (!conn.isConnected()) {
										la.setError("connect failed!");
										break;
									}
									conn.fixedFrame = true;
									conn.sendData(new byte[] { 0, 0, 0, 0, 1 });
									byte[] reply = null;
									long utc = System.currentTimeMillis() + 5000;//默认超时
									do {
										if(System.currentTimeMillis() >= utc)
											break;
										reply = conn.readFixedFrame();//接收服务
									} while (reply == null || reply.length != 1);
									// no one-byte reply before the timeout
									if (reply == null || reply.length != 1) {
										conn.closeSocket();
										break;
									}
									if (reply[0] == 0) {
										success = true;
										testcase.agents.add(conn);//加入循环体
									} else {
										la.setError("in use");
										conn.closeSocket();
									}
									break;
								}
								// An error set earlier, such as "connect failed!", is kept;
								// otherwise the failure is recorded as "in use", which also covers
								// a reply timeout.
								if (!conn.isConnected() || success == false) {
									if (la.getError() == null)
										la.setError("in use");
									ret.addFail(la);//失败累加
								}
								// Each finishing thread must decrement the count, or the wait loop
								// below never ends.
								synchronized (reply_num) {
									reply_num[0]--;
								}
							}
						}.start();
					}
				}
			}
			synchronized (reply_num) {
				// reply_num is local and nothing calls notify on it, so the 50 ms timeout is what
				// re-checks the count.
				while (reply_num[0] > 0)
					reply_num.wait(50);
			}
			// All or nothing: if any agent failed, the connections that succeeded are closed and
			// removed, so no partial agent set stays on the session.
			if (ret.getFailedAgents().size() > 0) {
				int num = testcase.agents.size();
				for (int i = 0; i < num; ++i)
					testcase.agents.get(i).closeSocket();
				testcase.agents.clear();
			}
		} catch (Exception e) {
			Log.error(getName(), "public void meth44()", e);
		}
	}

	/**
	 * For example, ("host1", "zoneA") gives "host1@zoneA", and a null or empty address gives just
	 * the name.
	 */
	public String buildAgentKey(String name, String address) {
		return address != null && address.length() > 0 ? name + "@" + address
				: name;
	}

	/**
	 * Searches the user's sessions in order and returns the first whose resultPrefix equals
	 * taskName, or null for an unknown user or task.
	 */
	public ResultSession getTestcase(String userName, String taskName) {
		List<ResultSession> test_cases = SessionRegistry.sessions.get(userName);
		if (test_cases != null) {
			int size = test_cases.size();
			for (int index = 0; index < size; ++index) {
				ResultSession cur_incase = test_cases.get(index);
				if (cur_incase.resultPrefix.equals(taskName))
					return cur_incase;
			}
		}
		return null;
	}

	public void startMonitor() {
		if (monitor == null) {
			monitor = new ClearCacheThread();
			monitor.start();
		}
	}
}
