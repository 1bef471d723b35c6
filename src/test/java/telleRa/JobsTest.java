package telleRa;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cloud.analysis.entity.AnalysisQueryConfig;
import com.cloud.config.LoadResult;
import com.cloud.config.TestcaseTasks;
import com.cloud.config.UserInfo;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each job of PET39, run as the start runs it, against load agent stand-ins on loopback. */
public class JobsTest {
	static final String URLS = "ref 150\nurl 1 http://127.0.0.1/index.html\nurl 2 http://127.0.0.1/logo.png\n"
			+ "url 50 login 120\nurl 51 login 121\n";
	// agent 1 alternates: 2 ok users (4 requests) / 1 failed user (1 request); agent 2: 1 ok user (2 requests) a second,
	// whose second request is to a URL (77) that no URL table holds
	static final String AGENT1 = URLS + "sec 2 2 0 120,80 20480 4096 4 4 2 0 0\ntx login 1 0 120\n"
			+ "user 0 ok 50:0:0:0:0:0:0:0 1:0:5:20:120:2048:0:200 51:0:0:0:120:0:0:0\nuser 1 ok 2:0:4:18:80:1024:0:200\n"
			+ "sec 1 0 1 - 10240 2048 1 0 1 1 1\nlog 0 connection failed\nuser 0 fail 1:0:0:0:3000:0:2:0\n";
	static final String AGENT2 = URLS + "sec 1 1 0 200 8192 1024 2 2 1 0 1\ntx login 1 0 200\n"
			+ "user 0 ok 1:0:10:40:200:4096:0:404 77:200:205:210:220:100:0:0\n";
	// agent 2 as above, its page loads an embedded resource; its first /index.html is agent 1's (the URL times agree)
	static final String EMBED = URLS + "url 10001 http://127.0.0.1/app.css\nsec 1 1 0 140 8192 1024 2 2 1 0 1\n"
			+ "user 0 ok 1:0:5:20:120:2048:0:200 10001:120:120:130:140:300:0:200\n";

	PET39 pet = new PET39();

	@BeforeClass
	public static void resultFolder() {
		new File("ResultData").mkdirs();
	}

	static int agent(String scenario) throws Exception {
		File f = File.createTempFile("scenario", ".txt");
		Files.write(f.toPath(), scenario.getBytes("utf-8"));
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		Thread t = new Thread(() -> {
			try {
				Class.forName("AgentStub").getMethod("main", String[].class).invoke(null, (Object) new String[] { "" + port, f.getPath() });
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return port;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		return port;
	}

	static TestcaseTasks test(String name, int saveMode, int runTime, int port1, int port2) {
		return JSON.parseObject("{'name':'" + name + "','saveMode':" + saveMode + ",'webDetail':1,'logLevel':2,'testcaseTasks':[{"
				+ "'name':'web','scripter':'template=1\\ntcp=true\\ntransactions=login','paraFile':'users.csv',"
				+ "'model':{'isCaps':1,'modelType':5,'totalUsers':'4','caps':'2','limit':'4','keepTime':'1','step':'1'},"
				+ "'startConfig':{'sleepTime':'0'},'stopConfig':{'stopUser':'0','stopPercent':'0','runTime':'" + runTime + "'},"
				+ "'iteratorTimes':{'loopTimes':'1'},'rendezvous':{},'loadAgent':[{'ip':'127.0.0.1','port':" + port1
				+ ",'name':'a1'},{'ip':'127.0.0.1','port':" + port2 + ",'name':'a2'}]}]}", TestcaseTasks.class);
	}

	LoadResult run(String user, int taskNum, TestcaseTasks test) {
		UserInfo u = new UserInfo();
		u.setName(user);
		u.setTaskNum(taskNum);
		return pet.loadConfigAndRun(u, test);
	}

	LoadResult run(String user, String name, int saveMode, int runTime) throws Exception {
		return run(user, 1, test(name, saveMode, runTime, agent(AGENT1), agent(AGENT2)));
	}

	/** the result files are written; a test that ends by itself is also analysed (idle is set last) */
	String finished(String user, String name) throws Exception {
		ResultSession s = pet.getTestcase(user, name);
		for (int i = 0; i < 300 && (s.summary == null || !s.idle || s.webDetailReport == null); i++)
			Thread.sleep(50);
		return pet.getReportSummary(user, name);
	}

	static JSONObject line(JSONObject status, String name) {
		for (Object o : status.getJSONArray("tasks").getJSONObject(0).getJSONArray("lines"))
			if (((JSONObject) o).getString("name").equals(name))
				return (JSONObject) o;
		return null;
	}

	/** the requests of the first user of agent a2 in the test's user list */
	JSONObject userOfA2(String user, String name) {
		for (Object o : JSON.parseObject(pet.doUserInfoAnalysis(user, name, "web", 0, null)).getJSONArray("list")) {
			JSONObject row = (JSONObject) o;
			if (row.getString("agent").equals("a2"))
				return JSON.parseObject(pet.getOneUser(user, name, "a2", row.getLongValue("file"), row.getIntValue("len")));
		}
		fail("no user of a2");
		return null;
	}

	static String finishedRun;

	/** one saveMode 0 run of 3 seconds, shared by the jobs that read a finished test */
	String finishedRun() throws Exception {
		synchronized (JobsTest.class) {
			if (finishedRun == null) {
				assertEquals(0, run("ann", "done", 0, 3).getErrorType());
				finishedRun = finished("ann", "done");
			}
		}
		return finishedRun;
	}

	@Test
	public void runSplitsTheUsersAmongTheAgents() throws Exception {
		assertEquals(0, run("rob", "split", 0, 30).getErrorType());
		ResultSession s = pet.getTestcase("rob", "split");
		StatTreeNode task = (StatTreeNode) s.rootNode.getChildAt(0);
		StatTreeNode a1 = (StatTreeNode) task.getChildAt(0), a2 = (StatTreeNode) task.getChildAt(1);
		assertEquals("2", a1.settings.totalUsers);
		assertEquals("2", a2.settings.totalUsers);
		assertEquals(2, a1.settings.seed + a2.settings.seed);
		pet.quickStop("rob", "split");
	}

	@Test
	public void runErrorPaths() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		int nobody = closed.getLocalPort();
		closed.close();
		LoadResult r = run("eve", 1, test("down", 0, 30, agent(AGENT1), nobody));
		assertEquals(2, r.getErrorType());
		assertEquals("connect failed!", r.getFailedAgents().get(0).getError());
		r = run("eve", 1, test("busy", 0, 30, agent(AGENT1), agent("busy\n" + AGENT2)));
		assertEquals(2, r.getErrorType());
		assertEquals("in use", r.getFailedAgents().get(0).getError());
		assertEquals(0, run("eve", 1, test("one", 0, 30, agent(AGENT1), agent(AGENT2))).getErrorType());
		assertEquals(1, run("eve", 1, test("two", 0, 30, agent(AGENT1), agent(AGENT2))).getErrorType());
		pet.quickStop("eve", "one");
	}

	@Test
	public void queriesOfAnUnknownTestAnswerNull() {
		assertNull(pet.getJson("nobody", "none", false, true, false));
		assertNull(pet.getReportSummary("nobody", "none"));
		assertNull(pet.doUserInfoAnalysis("nobody", "none", "web", 0, null));
		assertNull(pet.getOneUser("nobody", "none", "a1", 0, 10));
	}

	@Test
	public void statusAddsUpTheAgents() throws Exception {
		run("sam", "live", 0, 3);
		Thread.sleep(1800);
		JSONObject live = JSON.parseObject(pet.getJson("sam", "live", false, true, false));
		assertTrue(live.getIntValue("seconds") >= 1);
		finished("sam", "live");
		JSONObject end = JSON.parseObject(pet.getJson("sam", "live", false, true, true));
		assertTrue(end.getIntValue("seconds") > live.getIntValue("seconds"));
		// agent 1 plays its seconds 1,2,1 and agent 2 three times its one second
		assertEquals(7, line(end, "成功数").getIntValue("total"));
		assertEquals(1, line(end, "失败数").getIntValue("total"));
		assertEquals(9 + 6, line(end, "请求数").getIntValue("total"));
		assertEquals(9 + 6, line(end, "TCP发送").getIntValue("total")); // the tcp=true group of the script
		assertTrue(end.getJSONArray("logs").toString().contains("connection failed"));
	}

	@Test
	public void stopFinishesAndWritesTheResultFiles() throws Exception {
		run("tom", "halt", 0, 60);
		Thread.sleep(1500);
		pet.stop("tom", "halt");
		assertTrue(pet.isStop("tom", "halt"));
		assertNotNull(finished("tom", "halt"));
		File dir = new File(pet.getTestcase("tom", "halt").resultDir);
		for (String f : new String[] { "summary.txt", "result.rpet", "halt.cpet", "record.txt" })
			assertTrue(f, new File(dir, f).length() > 0);
		assertTrue(pet.getTestcase("tom", "halt").runSeconds < 10);
	}

	@Test
	public void quickStopEndsTheThreadsAtOnce() throws Exception {
		run("quin", "quick", 0, 60);
		Thread.sleep(1500);
		pet.quickStop("quin", "quick");
		ResultSession s = pet.getTestcase("quin", "quick");
		for (int i = 0; i < 60 && s.getPendingCount() > 0; i++)
			Thread.sleep(50);
		assertEquals(0, s.getPendingCount());
		assertNotNull(finished("quin", "quick"));
	}

	@Test
	public void summaryHoldsTheTotals() throws Exception {
		String summary = finishedRun();
		// finished 8 = 7 succeeded + 1 failed; 15 requests
		assertTrue(summary, summary.contains("<td>web</td><td>8</td><td>7</td><td>1</td><td>0</td><td>15</td>"));
		assertTrue(summary.contains("<td>200</td><td>4</td>"));
		assertTrue(summary.contains("<td>404</td><td>3</td>"));
	}

	@Test
	public void usersListAndFilters() throws Exception {
		finishedRun();
		JSONObject all = JSON.parseObject(pet.doUserInfoAnalysis("ann", "done", "web", 0, null));
		assertEquals(8, all.getIntValue("total"));
		assertEquals(8, all.getJSONArray("list").size());
		AnalysisQueryConfig failed = new AnalysisQueryConfig();
		failed.setSuccess(1);
		JSONObject page = JSON.parseObject(pet.doUserInfoAnalysis("ann", "done", "web", 8, failed));
		assertEquals(1, page.getIntValue("total"));
		assertEquals("a1", page.getJSONArray("list").getJSONObject(0).getString("agent"));
		AnalysisQueryConfig agent2 = new AnalysisQueryConfig();
		agent2.setAgent("a2");
		agent2.setStartTime(2);
		agent2.setEndTime(3);
		assertEquals(2, JSON.parseObject(pet.doUserInfoAnalysis("ann", "done", "web", 8, agent2)).getIntValue("total"));
		AnalysisQueryConfig nobody = new AnalysisQueryConfig();
		nobody.setAgent("nobody");
		JSONObject none = JSON.parseObject(pet.doUserInfoAnalysis("ann", "done", "web", 8, nobody));
		assertEquals(0, none.getIntValue("total"));
		assertEquals(0, none.getJSONArray("list").size());
	}

	@Test
	public void oneUsersRequests() throws Exception {
		finishedRun();
		JSONArray urls = userOfA2("ann", "done").getJSONArray("list");
		JSONObject url = urls.getJSONObject(0);
		assertEquals("/index.html", url.getString("name"));
		assertEquals(4096, url.getIntValue("bytes"));
		assertEquals("404", url.getString("response"));
		assertNull(urls.getJSONObject(1).getString("name")); // listed without its URL
		assertEquals(100, urls.getJSONObject(1).getIntValue("bytes"));
	}

	@Test
	public void webDetailDownloadedAndMerged() throws Exception {
		run("dan", "down", 1, 2);
		finished("dan", "down");
		File dir = new File(pet.getTestcase("dan", "down").resultDir);
		assertTrue(new File(dir, "web_1_webInfo").length() > 0);
		assertTrue(new File(dir, "web__0__download_del").exists());
		assertEquals(5, JSON.parseObject(pet.doUserInfoAnalysis("dan", "down", "web", 0, null)).getIntValue("total"));
	}

	@Test
	public void webDetailAskedFromTheAgents() throws Exception {
		run("rae", 1, test("kept", 2, 2, agent(AGENT1), agent(EMBED)));
		finished("rae", "kept");
		ResultSession s = pet.getTestcase("rae", "kept");
		assertTrue(s.reportData.loaded);
		assertFalse(new File(s.resultDir, "web_1_webInfo").exists());
		assertEquals(5, s.reportData.itemsByName.get("web").totalN);
		JSONObject users = JSON.parseObject(pet.doUserInfoAnalysis("rae", "kept", "web", 0, null));
		assertEquals(5, users.getIntValue("total"));
		JSONArray urls = userOfA2("rae", "kept").getJSONArray("list");
		assertEquals("/index.html", urls.getJSONObject(0).getString("name"));
		assertEquals("http://127.0.0.1/app.css", urls.getJSONObject(1).getString("name"));
		assertEquals(120, urls.getJSONObject(0).getIntValue("recordT"));
		assertEquals(2048, urls.getJSONObject(0).getIntValue("recordB"));
	}

	@Test
	public void startPauseAndMonitorAsWritten() throws Exception {
		finishedRun();
		assertFalse(pet.start("ann", "done"));
		assertFalse(pet.pause("ann", "done"));
		pet.startMonitor();
		assertTrue(pet.monitor.isAlive());
	}
}
