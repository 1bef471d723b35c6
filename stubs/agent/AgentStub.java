/*
 * AgentStub: a plain STAND-IN for a PET load agent, the remote load generator that the controller drives over TCP.
 * It generates no load. It plays a small scenario file second by second and speaks the agent side of telleRa's own
 * protocol, as telleRa's readers and writers define it (PET39.runAgents, AgentRunThread, RecordParser,
 * LogFileWriter, DownloadThread, TaskThread/RemoteTask). Every number it sends is computed from the scenario file.
 *
 *   java -cp target/telleRa.jar AgentStub PORT SCENARIO
 *
 * Scenario lines ('#' starts a comment):
 *   busy                           answer the controller's handshake with "in use"
 *   ref MS                         reference time of the transactions (ms)
 *   url ID URL [TYPE]              web-detail URL table; ID > 10000 is an embedded resource;
 *                                  TYPE 120 / 121 marks the begin / end of a transaction named URL
 *   sec STARTED OK FAILED TIMES IN OUT REQUESTS RESPONSES TCPOK TCPFAIL TCPCLOSED
 *                                  one second; TIMES = the response times (ms) of the OK ones, comma-separated
 *   tx NAME OK FAILED TIMES        a custom transaction (named in the script's transactions=) in the last second
 *   log LEVEL TEXT                 a log line in the last second (0 error, 1 warn, 2 info, 3 debug)
 *   rend KEY COUNT                 COUNT of this agent's users wait at rendezvous point KEY in the last second
 *                                  (reported when the task has rendezvous enabled; releases are printed)
 *   user USER ok|fail ENTRY...     a user iteration that starts in the last second;
 *                                  ENTRY = ID:START:TCP:FIRST:END:BYTES:ERROR:STATUS (ms from the iteration's start)
 * The seconds are played in order, repeated until the task's run time (stopConfig.runTime, seconds) is over,
 * or played once when it is 0. Web-detail records go to the controller at once (saveMode 0) or are kept by the
 * stand-in for download (saveMode 1) and remote queries (saveMode 2).
 */
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import telleRa.AppState;
import telleRa.TaskResult;
import telleRa.IpAddressUtils;
import telleRa.NodeInfo;
import telleRa.PbeCrypto;
import telleRa.ResultSession;
import telleRa.WebDetailSummaryTask;
import telleRa.WebInfoParser;
import com.cloud.analysis.entity.UserAnalysisEntity;

public class AgentStub {
	static class Second {
		long[] v = new long[11];
		int[] times = new int[0];
		List<String[]> txs = new ArrayList<String[]>();
		List<String[]> logs = new ArrayList<String[]>();
		List<String[]> rends = new ArrayList<String[]>();
		List<String[]> users = new ArrayList<String[]>();
	}

	/** what the stand-in keeps of one test (one result directory) for saveMode 1 and 2 */
	static class Kept {
		String task;
		int index;
		File dir;
		int pageNumber = 100;
	}

	boolean busy;
	int ref;
	Map<Integer, String[]> urls = new TreeMap<Integer, String[]>();
	List<Second> seconds = new ArrayList<Second>();
	Map<String, Kept> kept = new ConcurrentHashMap<String, Kept>();
	File work;
	volatile boolean running;

	public static void main(String[] args) throws Exception {
		AgentStub stub = new AgentStub(Files.readAllLines(Paths.get(args[1])));
		stub.work = Files.createTempDirectory("agentstub").toFile();
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));
		System.out.println("agent stand-in on port " + args[0]);
		while (true) {
			final Socket socket = server.accept();
			new Thread(() -> stub.serve(socket)).start();
		}
	}

	AgentStub(List<String> lines) {
		for (String line : lines) {
			String[] f = line.trim().split("\\s+");
			if (f[0].length() == 0 || f[0].startsWith("#"))
				continue;
			Second last = seconds.isEmpty() ? null : seconds.get(seconds.size() - 1);
			if (f[0].equals("busy"))
				busy = true;
			else if (f[0].equals("ref"))
				ref = Integer.parseInt(f[1]);
			else if (f[0].equals("url"))
				urls.put(Integer.valueOf(f[1]), new String[] { f[2], f.length > 3 ? f[3] : "100" });
			else if (f[0].equals("sec")) {
				Second s = new Second();
				for (int i = 0; i < 11; i++)
					s.v[i] = i == 3 ? 0 : Long.parseLong(f[i + 1]);
				s.times = ints(f[4]);
				seconds.add(s);
			} else if (f[0].equals("tx"))
				last.txs.add(f);
			else if (f[0].equals("log"))
				last.logs.add(line.trim().split("\\s+", 3));
			else if (f[0].equals("user"))
				last.users.add(f);
			else if (f[0].equals("rend"))
				last.rends.add(f);
		}
	}

	static int[] ints(String csv) {
		if (csv.equals("-"))
			return new int[0];
		return Arrays.stream(csv.split(",")).mapToInt(Integer::parseInt).toArray();
	}

	/** one connection: commands are [length:4][type:1][body], answers are [length:4][data] */
	void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			Run run = null;
			while (true) {
				int len = in.readInt();
				int type = in.readUnsignedByte();
				byte[] body = new byte[len];
				in.readFully(body);
				if (type == 1) {
					send(out, new byte[] { (byte) (busy || running ? 1 : 0) }, false);
				} else if (type == 2) {
					run = new Run(new String(body, "utf-8"), out);
					run.start();
				} else if (type == 3 && run != null) {
					run.stopped = true;
				} else if (type == 110) {
					download(body, out);
					socket.close();
					return;
				} else if (type == 111) {
					send(out, query(body), false);
				} else if (type == 'e') {
					System.out.println(new String(body, "utf-8"));
				}
			}
		} catch (Exception e) {
			// the controller closed the connection
		}
	}

	static void send(OutputStream out, byte[] data, boolean masked) throws Exception {
		byte[] head = new byte[4];
		IpAddressUtils.writeLongBE(data.length, 4, head, 0);
		if (masked)
			head[0] = (byte) (255 - head[0]);
		synchronized (out) {
			out.write(head);
			out.write(data);
			out.flush();
		}
	}

	static void put(ByteArrayOutputStream b, long value, int len) {
		byte[] buf = new byte[len];
		IpAddressUtils.writeLongBE(value, len, buf, 0);
		b.write(buf, 0, len);
	}

	static void put(ByteArrayOutputStream b, String text, int lenBytes) throws Exception {
		byte[] t = text.getBytes("utf-8");
		put(b, t.length, lenBytes);
		b.write(t);
	}

	static int field(String[] entry, int i) {
		return Integer.parseInt(entry[i]);
	}

	/** plays the scenario for one task */
	class Run extends Thread {
		OutputStream out;
		String dirName, task;
		int index, saveMode, webDetail, runTime, rendezvous, policy, policyValue;
		long seed;
		NodeInfo layout = new NodeInfo();
		volatile boolean stopped;
		long[] totals = new long[11];
		long timeSum, timeSquares, connectDelay;
		int timeMin = Integer.MAX_VALUE, timeMax, maxOnline, over3000;
		long[][] buckets = new long[10][2];
		long[] codeRanges = new long[4];
		Map<String, long[]> txTotals = new HashMap<String, long[]>();
		Map<String, long[][]> txBuckets = new LinkedHashMap<String, long[][]>();
		Map<String, Long> codes = new TreeMap<String, Long>();
		Map<String, Long> servers = new TreeMap<String, Long>();
		Map<Integer, List<int[]>> urlTimes = new TreeMap<Integer, List<int[]>>();
		List<String> logTexts = new ArrayList<String>();
		FileOutputStream keep;
		Kept info = new Kept();

		Run(String task, OutputStream out) throws Exception {
			String[] f = task.split("\n", 7);
			this.out = out;
			dirName = f[0];
			this.task = f[1];
			index = Integer.parseInt(f[2]);
			saveMode = Integer.parseInt(f[3].split(" ")[0]);
			webDetail = Integer.parseInt(f[3].split(" ")[1]);
			JSONObject load = JSON.parseObject(f[4]);
			seed = load.getLongValue("seed");
			rendezvous = load.getIntValue("reserved3");
			policy = load.getIntValue("reserved2");
			policyValue = load.getIntValue("reserved1");
			String rt = load.getString("stopCount");
			runTime = rt == null || rt.length() == 0 ? 0 : Integer.parseInt(rt);
			layout.parse(f[6]);
		}

		public void run() {
			running = true;
			try {
				if (webDetail > 0 && saveMode > 0) {
					info.task = task;
					info.index = index;
					info.dir = new File(work, dirName);
					info.dir.mkdirs();
					keep = new FileOutputStream(new File(info.dir, task + "_1_webInfo"));
					Files.write(new File(info.dir, task + "_1_url_index").toPath(), urlIndex(false));
					kept.put(dirName, info);
				}
				if (webDetail > 0 && !urls.isEmpty())
					sendUrlTable();
				long start = System.currentTimeMillis();
				int count = runTime > 0 ? runTime : seconds.size();
				for (int sec = 1; sec <= count && !stopped && !seconds.isEmpty(); sec++) {
					long wait = start + sec * 1000L - System.currentTimeMillis();
					if (wait > 0)
						Thread.sleep(wait);
					play(sec, seconds.get((sec - 1) % seconds.size()), start);
				}
				if (keep != null)
					keep.close();
				if (webDetail > 0 && !urlTimes.isEmpty())
					send(out, httpInfo(), true);
				if (!logTexts.isEmpty()) {
					ByteArrayOutputStream b = new ByteArrayOutputStream();
					b.write(new byte[] { 40, 0, 0, 0, 0, 0, 0 });
					put(b, String.join("\n", logTexts), 4);
					send(out, b.toByteArray(), true);
				}
				send(out, finish(), false);
			} catch (Exception e) {
				// connection lost: the run ends
			}
			running = false;
		}

		void play(int sec, Second s, long start) throws Exception {
			for (int i = 0; i < 11; i++)
				totals[i] += s.v[i];
			maxOnline = (int) Math.max(maxOnline, totals[8] - totals[10]);
			for (int t : s.times) {
				timeSum += t;
				timeSquares += (long) t * t;
				timeMin = Math.min(timeMin, t);
				timeMax = Math.max(timeMax, t);
				buckets[Math.min(9, t / 100)][0]++;
				buckets[Math.min(9, t / 100)][1] += t;
			}
			for (String[] tx : s.txs) {
				long[] x = txTotals.computeIfAbsent(tx[1], k -> new long[] { 0, 0, 0, 0, Integer.MAX_VALUE, 0 });
				long[][] q = txBuckets.computeIfAbsent(tx[1], k -> new long[8][2]);
				x[0] += Long.parseLong(tx[2]);
				x[1] += Long.parseLong(tx[3]);
				for (int t : ints(tx[4])) {
					x[2] += t;
					x[3] += (long) t * t;
					x[4] = Math.min(x[4], t);
					x[5] = Math.max(x[5], t);
					q[Math.min(7, t / 100)][0]++;
					q[Math.min(7, t / 100)][1] += t;
				}
			}
			for (String[] log : s.logs) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				b.write(Integer.parseInt(log[1]));
				b.write(-1);
				put(b, sec, 4);
				b.write(0);
				b.write(0);
				put(b, log[2], 3);
				send(out, b.toByteArray(), true);
				if (!logTexts.contains(log[2]))
					logTexts.add(log[2]);
			}
			for (String[] rend : s.rends) {
				if (rendezvous != 1)
					break;
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				b.write(new byte[] { 19, 0, 0, 0, 0, 0, 0 });
				put(b, "rendezvous:" + rend[1] + "`" + policy + "`" + policyValue + "`" + rend[2], 4);
				send(out, b.toByteArray(), true);
			}
			for (String[] user : s.users)
				user(sec, user, start);
			send(out, statFrame(sec), false);
		}

		/** a user iteration: [stamp:4][start ms:8][user:8][failed:1][n:4] + n/24 entries, see WebDetailSummaryTask.parseRecord */
		void user(int sec, String[] user, long start) throws Exception {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			put(b, sec, 4);
			put(b, start + (sec - 1) * 1000L, 8);
			put(b, seed + Long.parseLong(user[1]), 8);
			b.write(user[2].equals("ok") ? 0 : 1);
			put(b, 24 * (user.length - 3), 4);
			for (int i = 3; i < user.length; i++) {
				String[] e = user[i].split(":");
				int id = field(e, 0), begin = field(e, 1), tcp = field(e, 2), end = field(e, 4), error = field(e, 6), status = field(e, 7);
				String[] url = urls.get(id);
				int kind = url != null && url[1].equals("120") ? 2 : url != null && url[1].equals("121") ? 3 : error > 0 ? 1 : 0;
				put(b, id, 2);
				b.write(((tcp > begin ? 1 : 0) << 6) | (error & 63));
				put(b, 0, 3);
				for (int k = 1; k <= 4; k++)
					put(b, field(e, k), 3);
				put(b, field(e, 5), 4);
				put(b, (kind << 11) | (status & 0x7ff), 2);
				if (kind < 2) {
					urlTimes.computeIfAbsent(id, k -> new ArrayList<int[]>()).add(new int[] { end - begin, field(e, 5), error, status });
					if (end - begin > 3000)
						over3000++;
					connectDelay += Math.max(0, tcp - begin);
					if (status > 0) {
						codes.merge(String.valueOf(status), 1L, Long::sum);
						codeRanges[status >= 200 && status < 500 ? status / 100 - 2 : 3]++;
					}
					String host = url == null ? "" : url[0].replaceFirst("^[a-z]+://", "").replaceFirst("[:/].*$", "");
					if (host.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"))
						servers.merge(host, 1L, Long::sum);
				}
			}
			byte[] record = b.toByteArray();
			if (keep != null) {
				put(b = new ByteArrayOutputStream(), record.length + 2, 4);
				b.write(new byte[] { 0, 1 });
				b.write(record);
				keep.write(b.toByteArray());
			} else if (webDetail > 0) {
				b = new ByteArrayOutputStream();
				b.write(new byte[] { 11, 1 });
				b.write(record);
				send(out, b.toByteArray(), true);
			}
		}

		/** the statistics frame, in the order RecordParser.parse reads it; counters are totals since the start */
		byte[] statFrame(int sec) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			put(b, sec, 4);
			put(b, totals[1], 8);
			put(b, totals[2], 8);
			put(b, 0, 8);
			put(b, 0, 8);
			put(b, totals[0], 8);
			put(b, timeSum, 8);
			put(b, timeSquares, 8);
			put(b, timeMin == Integer.MAX_VALUE ? 0 : timeMin, 4);
			put(b, timeMax, 4);
			for (int i = 0; i < 10; i++) {
				put(b, buckets[i][0], 4);
				put(b, buckets[i][1], 8);
			}
			put(b, totals[6], 8);
			put(b, totals[7], 8);
			put(b, totals[4], 8);
			put(b, totals[5], 8);
			if (layout.kind == 1 || layout.kind == 2)
				for (int i = 0; i < 4; i++)
					put(b, codeRanges[i], 8);
			if (layout.hasSubItems) {
				for (String name : layout.subItems) {
					long[] x = txTotals.getOrDefault(name, new long[] { 0, 0, 0, 0, 0, 0 });
					for (int i = 0; i < 6; i++)
						put(b, i == 4 && x[4] == Integer.MAX_VALUE ? 0 : x[i], i < 4 ? 8 : 4);
				}
			}
			if (layout.level == 0) {
				put(b, totals[8], 8);
				put(b, totals[9], 8);
				put(b, connectDelay, 8);
				put(b, totals[10], 8);
				if (layout.hasTcp) {
					put(b, totals[6], 8);
					put(b, totals[7], 8);
				}
			}
			return b.toByteArray();
		}

		/** the last frame: "fin..h", then the totals that RecordParser.parseStats reads */
		byte[] finish() throws Exception {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			b.write("fin\0\0h".getBytes());
			put(b, maxOnline, 4);
			put(b, over3000, 4);
			put(b, ref, 4);
			put(b, 0, 2);
			ByteArrayOutputStream names = new ByteArrayOutputStream();
			for (Map.Entry<String, long[][]> e : txBuckets.entrySet()) {
				byte[] name = e.getKey().getBytes("utf-8");
				names.write(name.length);
				names.write(name);
				put(names, ref, 4);
				for (long[] q : e.getValue()) {
					put(names, q[0], 8);
					put(names, q[1], 8);
				}
			}
			put(b, names.size(), 2);
			b.write(names.toByteArray());
			if (!servers.isEmpty()) {
				b.write(0);
				put(b, servers.size() * 12, 2);
				b.write(4);
				for (Map.Entry<String, Long> e : servers.entrySet()) {
					for (String part : e.getKey().split("\\."))
						b.write(Integer.parseInt(part));
					put(b, e.getValue(), 8);
				}
			}
			b.write(1);
			for (Map.Entry<String, Long> e : codes.entrySet()) {
				put(b, e.getKey(), 2);
				put(b, e.getValue(), 8);
			}
			byte[] embedded = urlIndex(true);
			if (embedded.length > 0) {
				put(b, 65535, 2);
				put(b, embedded.length, 4);
				b.write(embedded);
			}
			return b.toByteArray();
		}

		/** [10][type][0:2][0:2][url_time length:4][url_time][url_index], see LogFileWriter.parsePacket */
		void sendUrlTable() throws Exception {
			ByteArrayOutputStream times = new ByteArrayOutputStream();
			for (Map.Entry<Integer, String[]> e : urls.entrySet()) {
				List<int[]> seen = firstUse(e.getKey());
				if (e.getKey() <= 10000 && seen != null) {
					put(times, e.getKey(), 2);
					put(times, seen.get(0)[0], 4);
					put(times, 0, 2);
					put(times, seen.get(0)[1], 4);
				}
			}
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			b.write(new byte[] { 10, 1, 0, 0, 0, 0 });
			put(b, times.size(), 4);
			b.write(times.toByteArray());
			b.write(urlIndex(false));
			send(out, b.toByteArray(), true);
		}

		/** the first time the scenario uses a URL: [time, bytes, error, status] */
		List<int[]> firstUse(int id) {
			for (Second s : seconds)
				for (String[] user : s.users)
					for (int i = 3; i < user.length; i++) {
						String[] e = user[i].split(":");
						if (field(e, 0) == id)
							return Arrays.asList(new int[] { field(e, 4) - field(e, 1), field(e, 5) });
					}
			return null;
		}

		/** [12][type], then for each URL: [id:2][9 failure counts:4][total:8][time:8][max:4][min:4][ref:4][status:2][10 percentiles:4][0:2] */
		byte[] httpInfo() throws Exception {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			b.write(new byte[] { 12, 1 });
			for (Map.Entry<Integer, List<int[]>> e : urlTimes.entrySet()) {
				List<int[]> list = e.getValue();
				long[] failed = new long[9];
				int[] times = new int[list.size()];
				long sum = 0;
				for (int i = 0; i < times.length; i++) {
					int[] x = list.get(i);
					times[i] = x[0];
					sum += x[0];
					if (x[2] > 0)
						failed[Math.min(8, x[2] - 1)]++;
				}
				Arrays.sort(times);
				put(b, e.getKey(), 2);
				for (long f : failed)
					put(b, f, 4);
				put(b, times.length, 8);
				put(b, sum, 8);
				put(b, times[times.length - 1], 4);
				put(b, times[0], 4);
				put(b, list.get(0)[0], 4);
				put(b, list.get(list.size() - 1)[3], 2);
				for (int p = 1; p <= 10; p++)
					put(b, times[Math.min(times.length - 1, times.length * p / 10)], 4);
				put(b, 0, 2);
			}
			return b.toByteArray();
		}
	}

	/** the URL table in _url_index form: [length:2][url][id:2][type:2][0]; embedded (ID > 10000) or not */
	byte[] urlIndex(boolean embedded) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (Map.Entry<Integer, String[]> e : urls.entrySet()) {
			if ((e.getKey() > 10000) == embedded) {
				put(b, e.getValue()[0], 2);
				put(b, e.getKey(), 2);
				put(b, Integer.parseInt(e.getValue()[1]), 2);
				b.write(0);
			}
		}
		return b.toByteArray();
	}

	/** DownloadThread: [offset:8][directory]; answer the bytes left, then the kept webInfo file from offset, gzipped */
	void download(byte[] body, OutputStream out) throws Exception {
		long offset = IpAddressUtils.readLongBE(body, 0);
		Kept k = kept.get(new String(body, 8, body.length - 8, "utf-8"));
		if (k == null) {
			send(out, new byte[] { 1, 1 }, false);
			return;
		}
		RandomAccessFile raf = new RandomAccessFile(new File(k.dir, k.task + "_1_webInfo"), "r");
		byte[] data = new byte[(int) Math.max(0, raf.length() - offset)];
		raf.seek(offset);
		raf.readFully(data);
		raf.close();
		byte[] left = new byte[8];
		IpAddressUtils.writeLongBE(data.length, 8, left, 0);
		send(out, left, false);
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(data);
		gz.finish();
		out.flush();
	}

	/** TaskThread/RemoteTask: [mode][flag][name length:2][directory][request]; 0 = the summaries, 7 = the pages, 8 = one page, 9 = one record */
	byte[] query(byte[] body) throws Exception {
		int mode = body[0];
		int n = IpAddressUtils.readUnsignedBE(body, 2, 2);
		Kept k = kept.get(new String(body, 4, n, "utf-8"));
		if (k == null)
			return new byte[] { 1, 1 };
		byte[] req = Arrays.copyOfRange(body, 4 + n, body.length);
		String fileKey = k.task + "_1";
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (mode == 0) {
			AppState st = new AppState();
			new WebDetailSummaryTask(k.task, fileKey, k.dir.getPath(), null, ref, new ConcurrentHashMap<String, int[]>(), st).run();
			TaskResult result = new TaskResult();
			result.setTask(st.itemsByName);
			result.setUrls(st.listsByName);
			result.setErrorCode(st.enabledByName);
			result.setTask_error(st.configsByName);
			result.setOver5(st.printsByName);
			b.write(JSON.toJSONString(result).getBytes("utf-8"));
		} else if (mode == 9) {
			RandomAccessFile raf = new RandomAccessFile(new File(k.dir, fileKey + "_webInfo"), "r");
			byte[] record = new byte[IpAddressUtils.readUnsignedBE(req, 8, 4)];
			raf.seek(IpAddressUtils.readLongBE(req, 0) + 4);
			raf.readFully(record);
			raf.close();
			b.write(record);
		} else {
			if (mode == 7)
				k.pageNumber = IpAddressUtils.readUnsignedBE(req, 20, 4);
			ResultSession owner = new ResultSession("agent", k.task);
			owner.reportData.pageNumber = k.pageNumber;
			WebInfoParser p = new WebInfoParser(owner, fileKey, mode == 7 ? 0 : IpAddressUtils.readLongBE(req, 0),
					mode == 7 ? 0 : IpAddressUtils.readLongBE(req, 8), k.dir.getPath());
			int fl = req[56];
			p.configure(-1, IpAddressUtils.readUnsignedBE(req, 24, 4), IpAddressUtils.readUnsignedBE(req, 28, 4),
					IpAddressUtils.readUnsignedBE(req, 32, 4), IpAddressUtils.readUnsignedBE(req, 36, 4),
					IpAddressUtils.readUnsignedBE(req, 40, 4), IpAddressUtils.readUnsignedBE(req, 44, 4),
					IpAddressUtils.readUnsignedBE(req, 48, 4), IpAddressUtils.readUnsignedBE(req, 52, 4),
					fl > 0 ? new String(req, 57, fl, "utf-8") : null, mode == 8);
			p.run();
			if (mode == 7) {
				for (Long offset : owner.reportData.times)
					put(b, offset, 8);
				put(b, p.rowCount, 8);
				put(b, p.maxDuration, 4);
				put(b, p.minDuration, 4);
				put(b, p.maxUrlCount, 4);
				put(b, p.minUrlCount, 4);
				put(b, p.successCount, 4);
			} else {
				int skip = IpAddressUtils.readUnsignedBE(req, 16, 4), take = IpAddressUtils.readUnsignedBE(req, 20, 4);
				for (int i = skip; i < p.entries.size() && i < skip + take; i++) {
					UserAnalysisEntity e = p.entries.get(i);
					put(b, e.getStart(), 4);
					put(b, e.getUser(), 8);
					put(b, k.index, 4);
					put(b, e.getSuccess(), 4);
					put(b, 0, 4);
					put(b, e.getTime(), 4);
					put(b, e.getUrls(), 4);
					put(b, e.getLen(), 4);
					put(b, e.getFile(), 8);
					byte[] failed = e.getFailed() == null ? new byte[0] : e.getFailed().getBytes("utf-8");
					b.write(Math.min(127, failed.length));
					b.write(failed, 0, Math.min(127, failed.length));
				}
			}
		}
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		GZIPOutputStream g = new GZIPOutputStream(gz);
		g.write(b.toByteArray());
		g.close();
		return mode == 0 ? PbeCrypto.encrypt(gz.toByteArray(), "<SECRET_KEY>", IpAddressUtils.filler) : gz.toByteArray();
	}
}
