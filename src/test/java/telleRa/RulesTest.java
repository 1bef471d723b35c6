package telleRa;

import static org.junit.Assert.*;

import com.cloud.analysis.entity.UserAnalysisEntity;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

/** The rules that the jobs rest on. */
public class RulesTest {
	ServerSocket server;

	AgentConnection connected(ResultSession owner) throws Exception {
		if (server == null)
			server = new ServerSocket(0);
		AgentConnection a = new AgentConnection(owner);
		a.agentId = "a" + System.nanoTime();
		a.socket = new Socket("127.0.0.1", server.getLocalPort());
		return a;
	}

	StatTreeNode task(ResultSession s, int agents) throws Exception {
		StatTreeNode task = new StatTreeNode("t");
		for (int i = 0; i < agents; i++)
			task.add(new StatTreeNode(connected(s)));
		return task;
	}

	@Test
	public void countDistributorSplitsUsersStartAndEndEvenly() throws Exception {
		ResultSession s = new ResultSession("u", "t");
		StatTreeNode task = task(s, 3);
		task.settings.modelType = 5;
		task.settings.totalUsers = "10";
		task.settings.caps = "5";
		task.settings.limit = "7";
		new CountDistributor(task).distribute(task);
		String[] users = new String[3], caps = new String[3], limits = new String[3];
		for (int i = 0; i < 3; i++) {
			LoadSettings st = ((StatTreeNode) task.getChildAt(i)).settings;
			users[i] = st.totalUsers;
			caps[i] = st.caps;
			limits[i] = st.limit;
		}
		assertArrayEquals(new String[] { "4", "3", "3" }, users);
		assertArrayEquals(new String[] { "2", "2", "1" }, caps);
		assertArrayEquals(new String[] { "3", "2", "2" }, limits);

		// model 0: the time units decide the shares, and they add up to the task's total
		StatTreeNode fixed = task(s, 2);
		fixed.settings.totalUsers = "9";
		fixed.settings.caps = "2";
		new CountDistributor(fixed).distribute(fixed);
		assertEquals(9, users(fixed, 2));

		// a child without an agent and a disconnected last child get no share and no correction
		StatTreeNode mixed = task(s, 2);
		mixed.add(new StatTreeNode("group"));
		mixed.add(new StatTreeNode(new AgentConnection(s)));
		mixed.settings.totalUsers = "9";
		mixed.settings.caps = "2";
		new CountDistributor(mixed).distribute(mixed);
		assertEquals(9, users(mixed, 2));

		// a ramp without an increment keeps its start count
		StatTreeNode flat = task(s, 2);
		flat.settings.modelType = 1;
		flat.settings.totalUsers = "8";
		flat.settings.caps = "2";
		flat.settings.limit = "2";
		flat.settings.step = "0";
		new CountDistributor(flat).distribute(flat);
		assertEquals(8, users(flat, 2));

		// a falling ramp whose end count no agent of the task can take keeps the end at the start
		StatTreeNode root = new StatTreeNode("Total"), falling = task(s, 2), next = new StatTreeNode("next");
		root.add(falling);
		root.add(next);
		next.settings.limit = "10";
		falling.settings.modelType = 2;
		falling.settings.totalUsers = "20";
		falling.settings.caps = "10";
		falling.settings.limit = "2";
		new CountDistributor(falling).distribute(falling);
		assertEquals("5", ((StatTreeNode) falling.getChildAt(1)).settings.limit);
		assertEquals("10", next.settings.limit);
		assertEquals(20, users(falling, 2));

		// one agent shares the task's settings
		StatTreeNode single = task(s, 1);
		new CountDistributor(single).distribute(single);
		assertSame(single.settings, ((StatTreeNode) single.getChildAt(0)).settings);
	}

	static int users(StatTreeNode task, int agents) {
		int sum = 0;
		for (int i = 0; i < agents; i++)
			sum += Integer.parseInt(((StatTreeNode) task.getChildAt(i)).settings.totalUsers);
		return sum;
	}

	@Test
	public void analysisStopRulesAndRoundValues() throws Exception {
		ResultSession s = new ResultSession("u", "t");
		s.runner = new LogRunner(s, s.reportData);
		s.idle = false;
		StatTreeNode task = task(s, 2);
		task.view.timeLine.failCount.total = 5;
		task.view.timeLine.startCount.total = 10;
		AnalysisThread analysis = new AnalysisThread(null, s.runner, s);

		task.settings.stopIndex = 1;
		task.settings.stopUser = "6";
		analysis.checkStop(task);
		assertFalse(s.idle);
		task.settings.stopUser = "5";
		analysis.checkStop(task);
		assertTrue(s.idle);

		s.idle = false;
		task.settings.stopIndex = 2;
		task.settings.stopPercent = "60";
		analysis.checkStop(task);
		assertFalse(s.idle);
		task.settings.stopPercent = "50";
		analysis.checkStop(task);
		assertTrue(s.idle);

		s.idle = false; // before any user started
		task.view.timeLine.startCount.total = 0;
		analysis.checkStop(task);
		assertFalse(s.idle);

		// a custom transaction's time of this round: 400 ms over its 2 new successes
		StatsGroup segment = new StatsGroup(true, 0);
		segment.timeStats.total = 900;
		segment.successStats.total = 6;
		analysis.resetSummary(segment, 500, 4);
		assertEquals(200, segment.timeStats.value);
	}

	static ByteBuffer statFrame(int second, long success, long failed, long started, long timeSum, int requests, long bytesIn) {
		ByteBuffer b = ByteBuffer.allocate(220);
		b.putInt(second).putLong(success).putLong(failed).putLong(0).putLong(0).putLong(started);
		b.putLong(timeSum).putLong(0).putInt(50).putInt(150);
		for (int i = 0; i < 10; i++)
			b.putInt(i == 1 ? (int) success : 0).putLong(i == 1 ? timeSum : 0);
		b.putLong(requests).putLong(requests - 1).putLong(bytesIn).putLong(1024);
		return b;
	}

	@Test
	public void recordParserReadsEachKindOfFrame() throws Exception {
		ResultSession s = new ResultSession("u", "t");
		StatTreeNode node = new StatTreeNode("t");
		node.nodeInfo.level = 1;
		node.refresh();
		ConcurrentHashMap<String, Long> servers = new ConcurrentHashMap<String, Long>(), codes = new ConcurrentHashMap<String, Long>();
		Recorder recorder = new Recorder(s);
		RecordParser p = new RecordParser(node, AgentRunThread.frameLength(node.nodeInfo), servers, codes, recorder, s);

		assertFalse(p.parse(statFrame(1, 5, 1, 9, 500, 10, 2048).array()));
		assertFalse(p.parse(statFrame(2, 8, 1, 12, 800, 16, 4096).array()));
		StatLines v = node.view;
		assertEquals(3, v.timeLine.successCount.value);
		assertEquals(8, v.timeLine.successCount.total);
		assertEquals(3, v.timeLine.runningCount.value); // started 12 - finished 9
		assertEquals(100f, v.responseTimeLine.responseTime.average, 0.01);
		assertEquals(16, v.requestLine.requestCount.total);
		assertEquals(2, v.throughputLine.value); // KB
		assertEquals(2, recorder.queue.size());

		assertFalse(p.parse(new byte[40])); // too short for a statistics frame
		assertEquals(8, v.timeLine.successCount.total);

		ByteBuffer fin = ByteBuffer.allocate(52);
		fin.put("fin\0\0h".getBytes()).putInt(7).putInt(2).putInt(150).putShort((short) 0).putShort((short) 0);
		fin.put((byte) 0).putShort((short) 12).put((byte) 4).put(new byte[] { 127, 0, 0, 1 }).putLong(5);
		fin.put((byte) 1).putShort((short) 3).put("200".getBytes()).putLong(4);
		assertTrue(p.parse(fin.array()));
		assertEquals(Long.valueOf(5), servers.get("127.0.0.1"));
		assertEquals(Long.valueOf(4), codes.get("200"));
		assertEquals(7, s.stats.maxTcpTime);
		assertEquals(150, s.stats.referenceTime);
		assertTrue(p.parse("fin\0\0h".getBytes()));
	}

	@Test
	public void logPacketsGoToTheLog() throws Exception {
		ResultSession s = new ResultSession("u", "t");
		LogFileWriter w = new LogFileWriter(s, s.reportData);
		byte[] text = "connection failed".getBytes();
		ByteBuffer b = ByteBuffer.allocate(11 + text.length);
		b.put((byte) 0).put((byte) -1).putInt(3).put((byte) 0).put((byte) 0).put((byte) 0).putShort((short) text.length).put(text);
		w.parsePacket("a1", b.array(), 0);
		assertEquals(1, w.typeZeroCount);
		StringBuilder sb = new StringBuilder("[");
		w.drain(sb, false);
		assertTrue(sb.toString(), sb.toString().contains("\"name\":\"a1\",\"level\":\"error\"") && sb.toString().contains("connection failed"));
	}

	static byte[] rendezvous(String text) {
		ByteBuffer b = ByteBuffer.allocate(11 + text.length());
		b.put((byte) 19).put(new byte[6]).putInt(text.length()).put(text.getBytes());
		return b.array();
	}

	/** the command that the controller sent to an agent: [length:4]['e'][text] */
	static String release(Socket peer) throws Exception {
		peer.setSoTimeout(5000);
		DataInputStream in = new DataInputStream(peer.getInputStream());
		byte[] text = new byte[in.readInt()];
		assertEquals('e', in.readUnsignedByte());
		in.readFully(text);
		return new String(text, "utf-8");
	}

	@Test
	public void rendezvousReleasesTheTaskAtThePolicyThreshold() throws Exception {
		// a task of 6 users over two agents; agent 1 reports 2 users waiting at "meet", then agent 2 reports 1
		for (int[] policy : new int[][] { { 1, 3 }, { 2, 50 }, { 0, 0 } }) {
			ResultSession s = new ResultSession("u", "t");
			s.rootNode = new StatTreeNode(StatTreeNode.totalLabel);
			StatTreeNode task = task(s, 2);
			s.rootNode.add(task);
			Socket[] peers = { server.accept(), server.accept() };
			task.settings.modelType = 5;
			task.settings.totalUsers = "6";
			new CountDistributor(task).distribute(task);
			String a1 = ((StatTreeNode) task.getChildAt(0)).agent.agentId, a2 = ((StatTreeNode) task.getChildAt(1)).agent.agentId;
			LogFileWriter w = new LogFileWriter(s, s.reportData);
			String head = "rendezvous:meet`" + policy[0] + "`" + policy[1] + "`";
			s.groupManager.update(head + 2, "stranger"); // no group: nothing is counted
			w.parsePacket(a1, rendezvous(head + 2), 0);
			w.parsePacket(a2, rendezvous(head + 1), 0);
			if (policy[0] == 0) // policy 0 waits for all 6: agent 2's first release comes only now
				w.parsePacket(a2, rendezvous(head + 4), 0);
			assertEquals("rend:meet:2:", release(peers[0]));
			// a release after agent 1 alone would have sent agent 2 "rend:meet:null:"
			assertEquals("rend:meet:" + (policy[0] == 0 ? 4 : 1) + ":", release(peers[1]));
		}
	}

	@Test
	public void statItemAggregates() {
		StatItem sum = new StatItem(true, 1), max = new StatItem(true, 1), min = new StatItem(true, 1);
		sum.initPoints();
		max.initPoints();
		min.initPoints();
		int[] values = { 30, 0, 15, 45 };
		for (int i = 0; i < values.length; i++) {
			sum.setValue(values[i], 57 + i, 0);
			max.setValue(values[i], 57 + i, 1);
			min.setValue(values[i], 57 + i, 2);
		}
		assertEquals(90, sum.total);
		assertEquals(45, sum.max);
		assertEquals(15, sum.min); // zero is not a minimum
		assertTrue(points(sum).contains("[60,1.5]")); // 90 in 60 s
		assertTrue(points(max).contains("[60,45.0]"));
		assertTrue(points(min).contains("[60,15.0]"));
		assertEquals(0, sum.aggregate); // cleared after cycle 60

		StatItem counter = new StatItem(true, 7);
		counter.addDelta(10, 1, 0);
		counter.addDelta(25, 2, 0);
		assertEquals(15, counter.value);
		assertEquals(25, counter.total);
		assertEquals(10, counter.min);
	}

	static String points(StatItem item) {
		StringBuilder sb = new StringBuilder("[");
		item.appendJson(sb, true, false, false);
		return sb.toString();
	}

	@Test
	public void reportWriterSummaryNumbersAndAlerts() throws Exception {
		ResultSession s = new ResultSession("u", "t");
		s.tasks = new com.cloud.config.TestcaseTasks();
		s.runner = new LogRunner(s, s.reportData);
		s.rootNode = new StatTreeNode("Total");
		StatTreeNode task = new StatTreeNode("web");
		s.rootNode.add(task);
		s.rootNode.add(new StatTreeNode(new AgentConnection(s))); // no task descriptor
		task.view.timeLine.finishedCount = 12;
		task.view.timeLine.successCount.total = 10;
		task.view.timeLine.failCount.total = 2;
		task.view.requestLine.requestCount.total = 40;
		task.view.lineIndex = 4;
		task.view.throughputLine.total = 80;
		s.codeCounts.put("500", 1L);
		s.codeCounts.put("401", 2L);
		String summary = new ReportWriter(".", s).buildSummary(false);
		assertTrue(summary, summary.contains("<td>web</td><td>12</td><td>10</td><td>2</td><td>0</td><td>40</td><td>10</td><td>80</td><td>20</td>"));
		assertTrue(summary.contains("<font color=red>500</font>"));
		assertFalse(summary.contains("401</font>"));
		assertTrue(summary.contains("web" + Messages.bundle.getString("resultDes7") + "2"));
	}

	@Test
	public void parseRecordDecodesAWebInfoEntry() {
		ByteBuffer b = ByteBuffer.allocate(30);
		b.position(6);
		b.putShort((short) 51).put((byte) (2 << 6 | 3)).put(new byte[] { 0, 0, 7 });
		b.put(new byte[] { 0, 0, 10, 0, 0, 15, 0, 0, 40, 0, 0, 90 });
		b.putInt(4096).putShort((short) (1 << 11 | 404));
		RequestRecord e = WebDetailSummaryTask.parseRecord(6, b.array(), false);
		assertEquals(51, e.id);
		assertEquals(2, e.tcpFlag);
		assertEquals(3, e.code);
		assertEquals(7, e.dns);
		assertEquals(10, e.startTime);
		assertEquals(15, e.tcpTime);
		assertEquals(40, e.firstTime);
		assertEquals(90, e.endTime);
		assertEquals(4096, e.bytes);
		assertEquals(1, e.status);
		assertEquals("404", e.response);
		// a first byte before the connection counts as at the connection
		b.put(20, (byte) 12);
		assertEquals(15, WebDetailSummaryTask.parseRecord(6, b.array(), false).endTime);
	}

	static byte[] record(int agent, int second, boolean ok, int duration, int urls) {
		ByteBuffer b = ByteBuffer.allocate(4 + 27 + 24 * urls);
		b.putInt(27 + 24 * urls).putShort((short) agent).putInt(second).putLong(0).putLong(second * 10 + agent);
		b.put((byte) (ok ? 0 : 1)).putInt(24 * urls);
		for (int i = 0; i < urls; i++) {
			b.putShort((short) 1).put((byte) (ok ? 0 : 2)).put(new byte[6]);
			b.put(new byte[] { 0, 0, 1, 0, 0, 2 });
			b.put((byte) (duration >> 16)).putShort((short) duration).putInt(100).putShort((short) (ok ? 200 : 0));
		}
		return b.array();
	}

	@Test
	public void webInfoParserFilters() throws Exception {
		File dir = Files.createTempDirectory("webinfo").toFile();
		java.io.FileOutputStream out = new java.io.FileOutputStream(new File(dir, "t_1_webInfo"));
		out.write(record(0, 1, true, 100, 1));
		out.write(record(1, 2, true, 300, 2));
		out.write(record(0, 3, false, 3000, 1));
		out.write(record(1, 4, true, 200, 1));
		out.close();
		ResultSession s = new ResultSession("u", "t");
		s.reportData.indexNames.put(1, "a2");
		assertEquals(4, parse(s, dir, -1, 0, 0, 0, 0, 0, 0, -1).rowCount);
		WebInfoParser agent = parse(s, dir, 1, 0, 0, 0, 0, 0, 0, -1);
		assertEquals(2, agent.rowCount);
		assertEquals("a2", agent.entries.get(0).getAgent());
		assertEquals(2, parse(s, dir, -1, 2, 3, 0, 0, 0, 0, -1).rowCount);
		assertEquals(2 + 1, parse(s, dir, -1, 0, 0, 150, 400, 0, 0, -1).rowCount); // failed users are not held to the time range
		assertEquals(1, parse(s, dir, -1, 0, 0, 0, 0, 2, 5, -1).rowCount);
		assertEquals(3, parse(s, dir, -1, 0, 0, 0, 0, 0, 0, 0).rowCount);
		WebInfoParser failed = parse(s, dir, -1, 0, 0, 0, 0, 0, 0, 1);
		assertEquals(1, failed.rowCount);
		UserAnalysisEntity row = failed.entries.get(0);
		assertEquals(1, row.getSuccess());
		assertEquals(Messages.bundle.getString("overTime"), row.getFailed());
		assertEquals(0, parse(s, dir, 7, 0, 0, 0, 0, 0, 0, -1).entries.size());
	}

	@Test
	public void webDetailFailuresAndFiles() throws Exception {
		// a transaction that ends failed before any request gave a protocol
		TaskStats transaction = new TaskStats();
		transaction.type = 2;
		java.util.ArrayList<TaskStats> open = new java.util.ArrayList<TaskStats>();
		open.add(transaction);
		new WebDetailSummaryTask("web", "web_1", ".", null, 0, null, new AppState()).addCount(open, true, -1, -1);
		assertEquals(0, transaction.failed[0]);

		File dir = Files.createTempDirectory("merge").toFile();
		Files.write(new File(dir, "pageNumber").toPath(), "5\n".getBytes());
		AppState state = new AppState();
		state.loadPageConfig(dir.getPath());
		assertEquals(5, state.pageNumber);

		// one of an agent's downloads can't be read: nothing is marked merged
		Files.write(new File(dir, "web__0__download").toPath(), record(0, 1, true, 100, 1));
		new File(dir, "web__1__download").mkdir();
		new FileMerger(new File(dir, "result.rpet").getPath()).run();
		assertTrue(new File(dir, "web__0__download").exists());
		assertEquals("failed", new String(Files.readAllBytes(new File(dir, "mergeResult").toPath())));
	}

	static WebInfoParser parse(ResultSession s, File dir, int agent, int fromSecond, int toSecond, int minTime, int maxTime,
			int minUrls, int maxUrls, int result) {
		WebInfoParser p = new WebInfoParser(s, "t_1", 0, 0, dir.getPath());
		p.configure(agent, fromSecond, toSecond, minTime, maxTime, minUrls, maxUrls, result, -1, null, false);
		p.run();
		return p;
	}

	@Test
	public void ipAddressRangesListsAndReaders() {
		assertEquals(4, IpAddressUtils.countIpv4Entries("10.0.0.1-10.0.0.3,10.0.0.9"));
		int[] split = new int[2];
		byte[][] ips = IpAddressUtils.expandIpv4List("10.0.0.1-10.0.0.3,10.0.0.9", 1, 100, split);
		assertEquals(4, ips.length);
		assertEquals("10.0.0.3", IpAddressUtils.ipv4ToString(ips[2]));
		assertEquals("10.0.0.9", IpAddressUtils.ipv4ToString(ips[3]));
		assertEquals(3, IpAddressUtils.expandIpv4Range("10.0.0.1", "10.0.0.3", null, 1, 100, split).length);
		assertEquals(3, IpAddressUtils.countIpv6Entries("fe80::1-fe80::2,fe80::9"));
		assertEquals(3, IpAddressUtils.expandIpv6List("fe80::1-fe80::2,fe80::9", 1, 100, split).length);

		byte[] b = { (byte) 0xff, 0x01, 0x02, 0x03, 0, 0, 0, 0, 0, 0, 1, 0 };
		assertEquals(0xff010203, IpAddressUtils.readUnsignedBE(b, 0, 4));
		assertEquals(0x0102, IpAddressUtils.readUnsignedBE(b, 1, 2));
		assertEquals(0x0302, IpAddressUtils.readUnsignedLE(b, 2, 2));
		assertEquals(256, IpAddressUtils.readLongBE(b, 4));
		IpAddressUtils.writeLongBE(-1, 4, b, 0);
		assertEquals(-1, IpAddressUtils.readUnsignedBE(b, 0, 4));
		assertEquals((char) 0x0180, IpAddressUtils.readCharLE(new byte[] { (byte) 0x80, 0x01 }, 0));
		assertEquals((char) 0x00ff, IpAddressUtils.readCharLE(new byte[] { (byte) 0xff, 0 }, 0));

		// the third octet carries into the second
		ips = IpAddressUtils.expandIpv4Range("10.0.255.253", "10.1.0.2", null, 1, 100, split);
		assertEquals("10.1.0.1", IpAddressUtils.ipv4ToString(ips[2]));
		ips = IpAddressUtils.expandIpv4List("10.0.255.253-10.1.0.2", 1, 100, split);
		assertEquals("10.1.0.2", IpAddressUtils.ipv4ToString(ips[3]));
		// lists by line, and addresses above 127 told apart
		ips = IpAddressUtils.expandIpv4List("192.168.1.200\r\n192.168.1.201", 1, 100, split);
		assertEquals(2, ips.length);
		assertEquals(1, IpAddressUtils.findIndex(null, ips[0], 0, false, "list"));
		assertEquals(2, IpAddressUtils.findIndex(null, ips[1], 0, false, "list"));
		assertEquals(2, IpAddressUtils.countIpv6Entries("fe80::1\nfe80::2"));
		assertEquals(3, IpAddressUtils.expandIpv6List("::1-::3", 1, 100, split).length);
		assertTrue(IpAddressUtils.isValidIpv6("fe80::1"));
		assertTrue(IpAddressUtils.isValidIpv6("1:2:3:4:5:6:7:8"));
		assertFalse(IpAddressUtils.isValidIpv6("1:2:3"));
	}

	@Test
	public void pbeCryptoRoundTrip() throws Exception {
		byte[] plain = "{\"task\":{}}".getBytes("utf-8");
		byte[] secret = PbeCrypto.encrypt(plain, "<SECRET_KEY>", IpAddressUtils.filler);
		assertFalse(java.util.Arrays.equals(plain, secret));
		assertArrayEquals(plain, PbeCrypto.decrypt(secret, "<SECRET_KEY>", IpAddressUtils.filler));
		try {
			PbeCrypto.decrypt(secret, "other", IpAddressUtils.filler);
			fail("a wrong password decrypted");
		} catch (Exception expected) {
		}
	}

	@Test
	public void agentConnectionReadsMaskedAndShortFrames() throws Exception {
		ServerSocket ss = new ServerSocket(0);
		AgentConnection a = new AgentConnection(new ResultSession("u", "t"));
		a.host = "127.0.0.1";
		a.port = "" + ss.getLocalPort();
		a.connect(false);
		Socket peer = ss.accept();
		OutputStream out = peer.getOutputStream();
		out.write(new byte[] { (byte) 255, 0 }); // masked length, sent in pieces
		out.flush();
		Thread.sleep(30);
		out.write(new byte[] { 0, 3, 'a' });
		out.flush();
		Thread.sleep(30);
		out.write(new byte[] { 'b', 'c', 0, 0, 0, 1, 9 });
		out.flush();
		assertArrayEquals("abc".getBytes(), a.readFixedFrame());
		assertTrue(a.masked);
		assertArrayEquals(new byte[] { 9 }, a.readFixedFrame());
		assertFalse(a.masked);
		assertNull(a.readFixedFrame()); // nothing yet
		assertTrue(a.isConnected());
		peer.close();
		assertNull(a.readFixedFrame());
		assertFalse(a.isConnected());

		// the connection breaks in the middle of a frame: no frame
		a.connect(false);
		Socket broken = ss.accept();
		broken.getOutputStream().write(new byte[] { 0, 0, 0, 10, 'a', 'b', 'c' });
		new Thread(() -> {
			try {
				Thread.sleep(300);
				broken.setSoLinger(true, 0);
				broken.close();
			} catch (Exception e) {
			}
		}).start();
		assertNull(a.readFixedFrame());
		ss.close();
	}

	@Test
	public void remoteTaskPagesAndCounts() {
		ResultSession s = new ResultSession("u", "t");
		s.reportData.pageNumber = 10;
		RemoteTask r = new RemoteTask(s, "result.rpet", false);
		StatSample group = new StatSample();
		group.id = 1;
		group.sum = 5;
		group.samples = new java.util.ArrayList<Long>(java.util.Arrays.asList(0L, 100L));
		r.groups = new java.util.ArrayList<StatSample>();
		r.groups.add(group);
		r.total = 20; // the groups hold fewer rows than a page
		r.setPage(1);
		assertEquals(5, r.pageGroups.get(1).sampleIndex);

		r.type = 4; // a count query that no agent answered
		r.process();
		assertEquals(0, r.pairs.size());
	}

	@Test
	public void taskThreadFailsOnAnUnreadableResult() throws Exception {
		ServerSocket ss = new ServerSocket(0);
		ResultSession s = new ResultSession("u", "t");
		AgentConnection a = new AgentConnection(s);
		a.host = "127.0.0.1";
		a.port = "" + ss.getLocalPort();
		a.connect(false);
		Socket peer = ss.accept();
		File dir = Files.createTempDirectory("remote").toFile();
		TaskThread t = new TaskThread(a, new File(dir, "result.rpet").getPath(), "web", 0, new RemoteTask(s, dir.getPath(), true), 1, s);
		t.start();
		peer.getOutputStream().write(new byte[] { 0, 0, 0, 3, 'a', 'b', 'c' }); // not a gzip stream
		t.join(5000);
		assertEquals(4, t.state);
		peer.close();
		ss.close();
	}
}
