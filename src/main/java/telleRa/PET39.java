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
	public IIlIIIllIIllIIII monitor;

	public LoadResult loadConfigAndRun(UserInfo userInfo,
			TestcaseTasks testcaseTasks) {
		LoadResult ret = new LoadResult();
		List<IIIlllIlIIllIIII> test_cases = IlIlllIlIIllIIII._$3.get(userInfo.getName());
		if (test_cases == null || test_cases.size() == 0) {
			test_cases = new ArrayList<IIIlllIlIIllIIII>();
		} else {
			int now_task_num = 0;
			int size = test_cases.size();
			for (int index = 0; index < size; ++index) {
				IIIlllIlIIllIIII cur_incase = test_cases.get(index);
				if (!cur_incase._$25)
					now_task_num++;
			}
			if (userInfo.getTaskNum() == now_task_num) {
				ret.setErrorType(1);
				return ret;
			}
		}
		IIIlllIlIIllIIII new_test_cases = new IIIlllIlIIllIIII(
				userInfo.getName(), testcaseTasks.getName());
		runAgents(ret, testcaseTasks, new_test_cases);
		if (ret.getFailedAgents().size() == 0) {
			new_test_cases._$1(ret, testcaseTasks);
			test_cases.add(new_test_cases);
			IlIlllIlIIllIIII._$3.put(userInfo.getName(), test_cases);
		} else {
			ret.setErrorType(2);
		}
		return ret;
	}

	public boolean start(String userName, String taskName) {
		final IIIlllIlIIllIIII testcase = getTestcase(userName, taskName);
		if (testcase == null)
			return false;
		return false;
	}

	public boolean pause(String userName, String taskName) {
		final IIIlllIlIIllIIII testcase = getTestcase(userName, taskName);
		if (testcase == null)
			return false;
		return false;
	}

	public boolean stop(String userName, String taskName) {
		IIIlllIlIIllIIII testcase = getTestcase(userName, taskName);
		if (testcase == null)
			return false;
		testcase._$25 = true;
		return false;
	}

	public boolean quickStop(String userName, String taskName) {
		IIIlllIlIIllIIII testcase = getTestcase(userName, taskName);
		if (testcase == null)
			return false;
		testcase._$26 = false;
		return false;
	}

	public String getJson(String userName, String taskName,
			boolean includeHeaders, boolean includeBody, boolean lightweight) {
		IIIlllIlIIllIIII testcase = getTestcase(userName, taskName);
		return testcase._$1(includeHeaders, includeBody, lightweight);
	}

	public boolean isStop(String userName, String taskName) {
		IIIlllIlIIllIIII testcase = getTestcase(userName, taskName);
		if (testcase != null) {
			return testcase._$25;
		} else {
			return false;
		}
	}

	public String getReportSummary(String userName, String taskName) {
		IIIlllIlIIllIIII testcase = getTestcase(userName, taskName);
		return testcase._$21;
	}

	public String doUserInfoAnalysis(String userName, String taskName,
			String queryType, int offset, AnalysisQueryConfig config) {
		IIIlllIlIIllIIII testcase = getTestcase(userName, taskName);
		return testcase._$1(queryType, offset, config);
	}

	public String getOneUser(String userName, String taskName,
			String queryType, long timeStamp, int offset) {
		IIIlllIlIIllIIII testcase = getTestcase(userName, taskName);
		return testcase._$1(queryType, timeStamp, offset);
	}

	public String getName() {
		return "PET39";
	}

	public void runAgents(final LoadResult ret,
			final TestcaseTasks testcaseTasks, final IIIlllIlIIllIIII testcase) {
		try {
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
						synchronized (reply_num) {
							reply_num[0]++;
						}
						new Thread() {
							public void run() {
								boolean success = false;
								lllIIIlIllIIIIII conn = new lllIIIlIllIIIIII(
										testcase);
								conn._$14 = la.getIp();
								conn._$13 = String.valueOf(la.getPort());
								if (la.getName() == null
										|| la.getName().length() == 0)
									conn._$15 = buildAgentKey(la.getIp(),
											la.getAddress());
								else
									conn._$15 = buildAgentKey(la.getName(),
											la.getAddress());
								conn._$1(false);
								while (true) {
									if (!conn._$9()) {
										la.setError("connect failed!");
										break;
									}
									conn._$3 = true;
									conn._$2(new byte[] { 0, 0, 0, 0, 1 });
									byte[] reply = null;
									long utc = System.currentTimeMillis() + 5000;//默认超时
									do {
										if(System.currentTimeMillis() >= utc)
											break;
										reply = conn._$6();//接收服务
									} while (reply == null || reply.length != 1);
									// no one-byte reply before the timeout
									if (reply == null || reply.length != 1)
										break;
									if (reply[0] == 0) {
										success = true;
										testcase._$27.add(conn);//加入循环体
									} else {
										la.setError("in use");
										conn._$8();
									}
									break;
								}
								if (!conn._$9() || success == false) {
									if (la.getError() == null)
										la.setError("in use");
									ret.addFail(la);//失败累加
								}
								synchronized (reply_num) {
									reply_num[0]--;
								}
							}
						}.start();
					}
				}
			}
			while (reply_num[0] > 0)
				Thread.sleep(50);
			if (ret.getFailedAgents().size() > 0) {
				int num = testcase._$27.size();
				for (int i = 0; i < num; ++i)
					testcase._$27.get(i)._$8();
				testcase._$27.clear();
			}
		} catch (Exception e) {
			llIIIlIIllIIIIII._$1(getName(), "public void meth44()", e);
		}
	}

	public String buildAgentKey(String name, String address) {
		return address != null && address.length() > 0 ? name + "@" + address
				: name;
	}

	public IIIlllIlIIllIIII getTestcase(String userName, String taskName) {
		List<IIIlllIlIIllIIII> test_cases = IlIlllIlIIllIIII._$3.get(userName);
		if (test_cases != null) {
			int size = test_cases.size();
			for (int index = 0; index < size; ++index) {
				IIIlllIlIIllIIII cur_incase = test_cases.get(index);
				if (cur_incase._$30.equals(taskName))
					return cur_incase;
			}
		}
		return null;
	}

	public void startMonitor() {
		if (monitor == null) {
			monitor = new IIlIIIllIIllIIII();
			monitor.start();
		}
	}
}
