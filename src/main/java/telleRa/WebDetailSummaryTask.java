/*
 * Aggregates one task's binary web detail file into URL, transaction and per-snip statistics and
 * publishes them in shared AppState maps keyed by taskKey. The constructor resolves the file and
 * the level window. run() loads URL metadata if it is absent and calls initStats to build the
 * TaskStats tree. It then streams length-prefixed records and decodes each 24-byte detail with
 * parseRecord. For each record a working list of TaskStats receives hits, failures, samples and
 * histogram bins through the add helpers, while addRecord folds each timed detail into a UrlStats.
 * finish() waits on the shared barrier so that parallel tasks end together.
 */
package telleRa;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;

public class WebDetailSummaryTask implements Runnable {

	String outputDir;
	public String taskKey;
	String fileKey;
	CyclicBarrier barrier;
	public boolean running;
	public boolean hasMultiple;
	/**
	 * Window of record levels to keep: records below minLevel are skipped, and the first record
	 * above maxLevel ends reading. maxLevel stays Integer.MAX_VALUE when context.totalPages is not
	 * positive.
	 */
	int minLevel, maxLevel;
	public ConcurrentHashMap<String, int[]> sessionCounts;
	public ArrayList<UrlStats> statList;
	/**
	 * Finds the UrlStats already in statList by detail id, so each id has only one entry.
	 */
	public HashMap<Integer, UrlStats> statById;
	/**
	 * Maps a resource url to its index. initStats fills it only for resources of resourceType 120,
	 * and run uses it to find the stat that a status 3 detail closes.
	 */
	public HashMap<String, Integer> protocolIndex;
	/**
	 * Per-key AgentTotals that count samples over the limit in recordSlot, keyed by a stat's trans
	 * or by taskKey.
	 */
	public HashMap<String, AgentTotals> entryStats;
	File webInfoFile;
	TaskStats rootStat;
	/**
	 * Keys are the id as a string for type 1 stats, "t"+index for type 2 and id+"-t"+index for
	 * type 3; the map stays null when no such stats are built.
	 */
	public HashMap<String, TaskStats> childStats;
	public String baseKey;
	public int defaultId;
	AppState context;

	/**
	 * Any exception is logged and leaves the defaults set above in place, so a task whose
	 * constructor failed early has no webInfoFile and its run just calls finish.
	 */
	public WebDetailSummaryTask(String taskKey, String fileKey,
			String outputDir, CyclicBarrier barrier, int defaultId,
			ConcurrentHashMap<String, int[]> sessionCounts,
			AppState context) {
		running = true;
		webInfoFile = null;
		childStats = null;
		baseKey = null;
		this.defaultId = 0;
		statList = new ArrayList<UrlStats>();
		statById = new HashMap<Integer, UrlStats>();
		hasMultiple = false;
		minLevel = 0;
		maxLevel = Integer.MAX_VALUE;
		try {
			this.barrier = barrier;
			this.taskKey = taskKey;
			this.outputDir = outputDir;
			this.fileKey = fileKey;
			this.defaultId = defaultId;
			this.sessionCounts = sessionCounts;
			this.context = context;
			// baseKey drops the last underscore suffix, so fileKey "login_3" gives "login"; a key
			// with no underscore, or one only at position 0, is kept whole.
			int j = fileKey.lastIndexOf('_');
			if (j > 0) {
				baseKey = fileKey.substring(0, j);
			} else {
				baseKey = fileKey;
			}
			// hasMultiple turns on the per-snip stats when more than one id is registered under
			// baseKey.
			Integer n = context.nameIds.get(baseKey);
			if (n != null && n.intValue() > 1) {
				hasMultiple = true;
			}
			minLevel = context.selectedPage;
			if (context.totalPages > 0) {
				maxLevel = context.totalPages;
			}
			webInfoFile = new File(outputDir + "/" + fileKey + "_webInfo");
			// A missing file is logged and set to null, so getFileLength reports 0 and run returns
			// right after finish.
			if (!webInfoFile.exists()) {
				Log.error(getLogTag(), "can not find ["
						+ webInfoFile.getAbsolutePath() + "]");
				webInfoFile = null;
			}
		} catch (Exception ex) {
			Log.error(getLogTag(), "", ex);
		}
	}

	public long getFileLength() {
		if (webInfoFile != null)
			return webInfoFile.length();
		return 0L;
	}

	@SuppressWarnings({ "unchecked", "unused" })
	public void run() {
		FileInputStream in;
		// finish must still run on this path, or the other barrier parties would keep waiting for
		// this one.
		if (webInfoFile == null) {
			finish();
			return;
		}
		boolean http2http2 = false;
		HashMap<Integer, ResourceInfo> poles = context.nameToTimeSeries.get(taskKey);
		// URL metadata is loaded once per task key. EmbedUrlLoader runs for every id sharing
		// baseKey only when loadUrlTime returns true, and that same flag later selects how
		// parseRecord builds response strings.
		if (poles == null) {
			UrlIndexLoader summary = new UrlIndexLoader(taskKey, fileKey,
					outputDir, sessionCounts, context);
			summary.loadIndex();
			UrlTimeLoader levelSum = new UrlTimeLoader(taskKey, fileKey,
					outputDir, context);
			http2http2 = levelSum.loadUrlTime();
			if (http2http2) {
				Iterator entryIterator = context.idNames.entrySet().iterator();
				while (entryIterator.hasNext()) {
					Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) entryIterator
							.next();
					if (entry.getValue().equals(baseKey)) {
						int poleId = entry.getKey();
						EmbedUrlLoader http2http = new EmbedUrlLoader(
								poleId, outputDir, context);
						http2http.load();
					}
				}
			}
			// Re-read after the loaders have run; initStats and addRecord also read this map for
			// taskKey.
			poles = (HashMap) context.nameToTimeSeries.get(taskKey);
		}
		initStats();
		// The ErrorStats, AgentTotals and UrlStats collections are registered in context under
		// taskKey before reading starts.
		HashMap stats = new HashMap();
		context.configsByName.put(taskKey, stats);
		entryStats = new HashMap<String, AgentTotals>();
		context.printsByName.put(taskKey, entryStats);
		context.listsByName.put(taskKey, statList);
		in = null;
		try {
			in = new FileInputStream(webInfoFile);
			// Byte offsets into the file start at 0 and gain the end offset of every pageNumber-th
			// kept record; with pageNumber 100 that is the end of the 100th kept record. Skipped
			// records still advance these offsets.
			ArrayList<Long> offsets = new ArrayList<Long>();
			offsets.add(Long.valueOf(0L));
			context.timesByName.put(taskKey, offsets);
			long totalLength = 0L;
			long count = 0L;
			ArrayList tmpStatList = new ArrayList();
			byte[] header = new byte[4];
			// Each record is a 4-byte big-endian length followed by that many bytes. A short
			// header ends the loop, and clearing running stops it between records.
			while ((running) && (in.read(header) >= 4)) {
				// tmpStatList always holds the root, plus the snip's type 1 stat when hasMultiple.
				// Transaction stats are pushed onto it by status 2 details and removed by status 3
				// details.
				tmpStatList.clear();
				tmpStatList.add(rootStat);
				int recordLength = IpAddressUtils.readUnsignedBE(header, 0, 4);
				byte[] recordBytes = new byte[recordLength];
				in.read(recordBytes);
				context.addBytes(recordLength + 4);
				totalLength += recordLength + 4;
				// The level sits in body bytes 2 to 5, after the 2-byte snip. Reading stops at the
				// first level above maxLevel, so later records are never read.
				int level = IpAddressUtils.readUnsignedBE(recordBytes, 2, 4);
				if (level > maxLevel)
					break;
				if (level < minLevel) {
					continue;
				}
				count += 1L;
				if (count % context.pageNumber == 0L) {
					offsets.add(Long.valueOf(totalLength));
				}
				int snip = IpAddressUtils.readUnsignedBE(recordBytes, 0, 2);
				if (hasMultiple) {
					tmpStatList.add(childStats.get(String.valueOf(snip)));
				}
				// A zero at byte 22 counts as success in the record-level hit; a non-zero value
				// adds a failure under lastProto once the details are read.
				boolean dropped = recordBytes[22] == 0;
				addHit(tmpStatList, false, -1, dropped);
				// detail entries of 24 bytes each follow a 27-byte record header
				int pos = 27;
				int rec = 0;
				long firstTime = -1L;
				long lastTime = 0L;
				long gapTime = 0L;
				int lastProto = -1;
				int update;
				while (pos < recordBytes.length) {
					RequestRecord rd = parseRecord(pos, recordBytes,
							http2http2);
					// Only statuses 0, 1 and 10 with a non-zero code feed the error table and
					// update lastProto, which is the code later charged to failures.
					if ((rd.code > 0)
							&& ((rd.status == 0) || (rd.status == 1) || (rd.status == 10))) {
						lastProto = rd.code;
						String pname = protoName(lastProto, rd.response);
						addCounter(stats, lastProto, pname, rd.id, hasMultiple ? snip
								: -1);
					}
					// A tcpFlag of 2 or 3 (the top two bits of the flag byte) is tallied under the
					// fixed id 10000 and the name tcpSyn.
					if (rd.tcpFlag >= 2) {
						addCounter(stats, 10000, "tcpSyn", rd.id,
								hasMultiple ? snip : -1);
					}
					pos += 24;
					// For status 0 the span starts at startTime and ends at the latest endTime,
					// falling back to tcpTime when endTime is 0 or not later.
					if (rd.status == 0) {
						rec++;
						if (firstTime == -1L) {
							firstTime = rd.startTime;
						}
						if (rd.endTime > 0L && lastTime < rd.endTime) {
							lastTime = rd.endTime;
						} else if (lastTime < rd.tcpTime) {
							lastTime = rd.tcpTime;
						}
						bumpCount(tmpStatList);
						addRecord(rd, snip);
						continue;
					}
					// Status 2 opens a transaction: the type 2 stat keyed by the detail id, and
					// with hasMultiple the snip's type 3 stat, join the working list until the
					// matching status 3.
					if (rd.status == 2) {
						update = rd.id;
						tmpStatList.add(childStats.get("t" + update));
						if (!hasMultiple)
							continue;
						tmpStatList.add(childStats.get(snip + "-t" + update));
						continue;
					}
					// Status 3 closes a transaction: the id maps through poles to a url and then
					// through protocolIndex to an index. Code 0 records success with a duration of
					// endTime minus firstTime; any other code records a failure under lastProto.
					// The stats are then taken off the working list.
					if (rd.status == 3) {
						update = rd.id;
						String entryName = poles
								.get(update).url;
						int pidx = protocolIndex.get(entryName)
								.intValue();
						addHit(tmpStatList, true, pidx, rd.code == 0);
						if (rd.code == 0)
							addSample(tmpStatList, true, pidx,
									(int) (rd.endTime - rd.firstTime),
									hasMultiple ? snip : -1);
						else {
							addCount(tmpStatList, true, pidx, lastProto);
						}
						TaskStats stat = childStats
								.get("t" + pidx);
						removeStat(tmpStatList, stat);
						if (!hasMultiple)
							continue;
						stat = childStats.get(snip + "-t"
								+ pidx);
						removeStat(tmpStatList, stat);
						continue;
					}
					// A status 4 detail gives a gap, endTime minus tcpTime, which is subtracted
					// from the record duration.
					if (rd.status == 4) {
						gapTime += rd.endTime - rd.tcpTime;
						continue;
					}
					// Status 10 ends at tcpTime; any other status uses firstTime and endTime as
					// its span.
					if (rd.status == 10) {
						rec++;
						bumpCount(tmpStatList);
						if (firstTime == -1L) {
							firstTime = rd.startTime;
						}
						if (lastTime < rd.tcpTime) {
							lastTime = rd.tcpTime;
						}
						addRecord(rd, snip);
					} else {
						rec++;
						bumpCount(tmpStatList);
						if (firstTime == -1L) {
							firstTime = rd.firstTime;
						}
						if (lastTime < rd.endTime) {
							lastTime = rd.endTime;
						}
						addRecord(rd, snip);
					}
				}
				// Example: first 100, last 5100 and gaps 1000 give a duration of 4000. With no
				// timed detail, firstTime stays -1.
				long diff = lastTime - firstTime - gapTime;
				addSample(tmpStatList, false, -1, (int) diff,
						hasMultiple ? snip : -1);
				if (!dropped)
					addCount(tmpStatList, false, -1, lastProto);
				setTimeSlot(tmpStatList, level, (int) diff);
				// Transaction stats still open at the end of the record each get a hit without
				// success and a failure under lastProto.
				addHit(tmpStatList, true, -1, false);
				addCount(tmpStatList, true, -1, lastProto);
				// rec counts the timed details in this record; the root keeps the smallest and
				// largest count.
				if (rec > rootStat.maxR)
					rootStat.maxR = rec;
				if (rec < rootStat.minR)
					rootStat.minR = rec;
			}
			// Adds the end of the last record read, unless it is already the last offset.
			if (totalLength > offsets.get(-1 + offsets.size()))
				offsets.add(Long.valueOf(totalLength));
		} catch (Exception ex) {
			Log.error(getLogTag(), "", ex);
		}
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		finish();
	}

	/**
	 * Details whose id has no ResourceInfo, in either the task's map or the snip's map in
	 * idToTimeSeries, are dropped. rTime, when 0, takes the first elapsed value and then serves as
	 * the base of the ttTime histogram.
	 */
	public void addRecord(RequestRecord rd, int snip) {
		UrlStats stat = statById.get(rd.id);
		if (stat == null) {
			ResourceInfo pole = (ResourceInfo) ((HashMap) context.nameToTimeSeries
					.get(taskKey)).get(rd.id);
			if (pole == null) {
				HashMap polesById = (HashMap) context.idToTimeSeries.get(snip);
				if (polesById != null) {
					pole = (ResourceInfo) polesById.get(rd.id);
				}
			}
			if (pole == null)
				return;
			stat = new UrlStats();
			statById.put(rd.id, stat);
			statList.add(stat);
			stat.type = rd.status;
			stat.index = pole.index;
			stat.url = pole.url;
			stat.host = pole.host;
			stat.rCode = pole.method;
			stat.rTime = pole.size;
			stat.recordBytes = pole.statusCode;
			stat.rtTemp = stat.rTime;
			stat.https = pole.https;
			stat.method = pole.ip;
			stat.httpType = pole.resourceType;
			stat.belongT = pole.contentType;
		}
		stat.totalNumber += 1L;
		stat.totalBytes += rd.bytes;
		// Failures are counted by protoName, and also per snip when hasMultiple is set.
		if (rd.code == 0) {
			stat.successNumber += 1L;
		} else {
			String pname = protoName(rd.code, rd.response);
			Object cnt = stat.failedNumber.get(pname);
			if (cnt == null)
				stat.failedNumber.put(pname, Integer.valueOf(1));
			else {
				stat.failedNumber.put(pname, Integer.valueOf(((Integer) cnt).intValue() + 1));
			}
			if (hasMultiple) {
				HashMap<String, Integer> sub = (HashMap) stat.agentFailedNumber
						.get(snip);
				if (sub == null) {
					sub = new HashMap<String, Integer>();
					stat.agentFailedNumber.put(snip, sub);
				}
				cnt = sub.get(pname);
				if (cnt == null)
					sub.put(pname, Integer.valueOf(1));
				else {
					sub.put(pname, Integer.valueOf(((Integer) cnt).intValue() + 1));
				}
			}
		}
		int elapsed = 0;
		// Status 0 splits the span into connect (tcpTime minus startTime), first buffer (firstTime
		// minus tcpTime, floored at 0) and receive (endTime minus firstTime); elapsed is the whole
		// span.
		if (rd.status == 0) {
			int pt = (int) (rd.endTime - rd.startTime);
			elapsed = (int) (rd.tcpTime - rd.startTime);
			stat.totalTcpTlsTime += elapsed;
			
			long wt = rd.firstTime - rd.tcpTime;
			if (wt < 0L)
				wt = 0L;
			stat.totalFirstBufferTime += (int) wt;
			stat.totalLeftReceiveTime += (int) (rd.endTime - rd.firstTime);
			elapsed = pt;
		} else if (rd.status == 10) {
			elapsed = (int) (rd.tcpTime - rd.startTime);
			if (elapsed < 0)
				elapsed = 1;
			stat.totalTcpTlsTime += elapsed;
		} else {
			elapsed = (int) (rd.endTime - rd.startTime);
			if (elapsed < 0)
				elapsed = 1;
			stat.totalFirstBufferTime += (int) (rd.firstTime - rd.startTime);
			stat.totalLeftReceiveTime += (int) (rd.endTime - rd.firstTime);
		}
		stat.totalDnsTime += rd.dns;
		stat.totalTime += elapsed;
		if (stat.maxTime < elapsed)
			stat.maxTime = elapsed;
		if (stat.minTime > elapsed)
			stat.minTime = elapsed;
		// With rtTemp 300 and overThreshold 200, an elapsed of 501 adds an over failure; an rtTemp
		// of 0 turns the check off.
		if ((stat.rtTemp > 0) && (elapsed > (context.overThreshold + stat.rtTemp))) {
			Object cnt = stat.failedNumber.get("over");
			if (cnt == null)
				stat.failedNumber.put("over", Integer.valueOf(1));
			else {
				stat.failedNumber.put("over", Integer.valueOf(((Integer) cnt).intValue() + 1));
			}
		}
		if (rd.tcpFlag >= 2) {
			Object cnt = stat.failedNumber.get("tcpSyn");
			if (cnt == null)
				stat.failedNumber.put("tcpSyn", Integer.valueOf(1));
			else {
				stat.failedNumber.put("tcpSyn", Integer.valueOf(((Integer) cnt).intValue() + 1));
				}
			}
		if (stat.rTime == 0)
			stat.rTime = elapsed;

		addBin20(stat.ttTime, stat.rTime, elapsed);
	}

	/**
	 * Adds one to totalR on every stat in the list, whatever its type.
	 */
	public void bumpCount(ArrayList<TaskStats> store) {
		int sz = store.size();
		for (int i = 0; i < sz; i++) {
			TaskStats item = store.get(i);
			item.totalR += 1L;
		}
	}

	/**
	 * Adds a failure in slot idx-1 of failed, so lastProto 3 bumps failed[2], and an idx of 0 or
	 * below is ignored. With sub the failure goes to stats of type above 1 (all of them for target
	 * -1, otherwise those whose tIndex equals target); without sub it goes to stats of type below
	 * 2.
	 */
	public void addCount(ArrayList<TaskStats> store, boolean sub, int target, int idx) {
		int sz = store.size();
		for (int i = 0; i < sz; i++) {
			TaskStats item = store.get(i);
			if (sub) {
				if ((item.type > 1) && (idx > 0))
					if (target == -1) {
						item.failed[(idx - 1)] += 1L;
					} else
						if (item.tIndex == target)
							item.failed[(idx - 1)] += 1L;
			}
			else if ((item.type < 2) && (idx > 0))
				item.failed[(idx - 1)] += 1L;
		}
		}

	/**
	 * Without sub, each stat of type below 2 gets totalN, plus successN when bool is true. With
	 * sub, stats of type above 1 whose tIndex matches target get both, while target -1 adds totalN
	 * alone.
	 */
	public void addHit(ArrayList<TaskStats> store, boolean sub, int target, boolean bool) {
		int sz = store.size();
		for (int i = 0; i < sz; i++) {
			TaskStats item = store.get(i);
			if (sub) {
				if (item.type > 1)
					if (target == -1) {
						item.totalN += 1L;
					} else if (item.tIndex == target) {
						item.totalN += 1L;
						if (bool)
							item.successN += 1L;
					}
				}
				else if (item.type < 2) {
				item.totalN += 1L;
				if (bool)
					item.successN += 1L;
			}
		}
		}
	/**
	 * Passes a duration to recordValue for the same stats addHit would pick; with sub and target
	 * -1 it adds only totalN.
	 */
	public void addSample(ArrayList<TaskStats> store, boolean sub, int target, int val, int snip)
	{
		int sz = store.size();
		for (int i = 0; i < sz; i++) {
			TaskStats item = store.get(i);
			if (sub) {
				if (item.type > 1)
					if (target == -1) {
						item.totalN += 1L;
					} else
						if (item.tIndex == target) {
						recordValue(item, val, target, snip);
					}
			}
			else {
				if (item.type < 2) {
					recordValue(item, val, target, snip);
				}
			}
			}
	}

	/**
	 * trTime, when 0, is set to this first value and becomes the base of both the tTTime histogram
	 * and the over-limit test.
	 */
	public void recordValue(TaskStats target, int val, int idx, int snip) {
		target.totalTime += val;
		if (target.maxTime < val)
			target.maxTime = val;
		if (target.minTime > val)
			target.minTime = val;
		if (target.trTime == 0)
			target.trTime = val;

		addBin100(target.tTTime, target.trTime, val);

		recordSlot(target, val, idx, snip);
		}

	/**
	 * Counts values at least overLimit above trTime, and only on stats whose trtTemp is positive;
	 * trTime 800 with overLimit 1000 counts 1800 but not 1799. The count goes to entryStats under
	 * trans for a transaction sample or under taskKey otherwise, and also to a [snip, count] pair
	 * when snip is 0 or more.
	 */
	public void recordSlot(TaskStats target, int val, int idx, int snip) {
		if ((target.trtTemp <= 0) || (val - target.trTime < context.overLimit)) {
			return;
		}
		String key;
		if (idx >= 0) {
			key = target.trans;
		} else {
			key = taskKey;
		}
		AgentTotals sub = entryStats
				.get(key);
		if (sub == null) {
			sub = new AgentTotals();
			entryStats.put(key, sub);
			}
		sub.totalNumber += 1L;
		if (snip < 0)
			return;
		if (sub.agentTotalNumberList == null) {
			sub.agentTotalNumberList = new ArrayList<int[]>();
			}
		int[] info = null;
		int sz = sub.agentTotalNumberList.size();
		for (int i = 0; i < sz; i++) {
			int[] cur = sub.agentTotalNumberList.get(i);
			if (cur[0] == snip) {
				info = cur;
				break;
			}
			}

		if (info == null) {
			info = new int[2];
			info[0] = snip;
			info[1] += 1;
			sub.agentTotalNumberList.add(info);
			return;
		}
		info[1] += 1;
		}

	/**
	 * Sets tSecond on stats of type below 2. The int division truncates before Math.round, so 2700
	 * ms adds 2 to base.
	 */
	public void setTimeSlot(ArrayList<TaskStats> store, int base, int sec) {
		int sz = store.size();
		for (int i = 0; i < sz; i++) {
			TaskStats cur = store.get(i);
			if (cur.type < 2)
				cur.tSecond = (base + Math.round(sec / 1000));
		}
		}
	/**
	 * Removes only the last occurrence, compared by identity; a target that is not in the list
	 * changes nothing.
	 */
	public void removeStat(ArrayList<TaskStats> store, TaskStats target) {
		for (int i = store.size() - 1; i >= 0; i--) {
			if (store.get(i) == target) {
				store.remove(i);
				break;
			}
		}
		}

	/**
	 * Waits for the other barrier parties, ignoring interruption or a broken barrier, then clears
	 * running.
	 */
	public void finish() {
		if (barrier != null) {
			try {
				barrier.await();
			} catch (Exception e) {
					}
				}
		running = false;
		}

	/**
	 * Registers each new stat in context.itemsByName: the root, then a type 1 stat per id sharing
	 * baseKey when hasMultiple, then a type 2 stat per resource of resourceType 120. The root and
	 * type 1 stats take their trTime and trtTemp baselines from resolveId. The other stats take
	 * them from sessionCounts[url][0] and leave them unset when the url has no entry.
	 */
	public void initStats() {
		rootStat = new TaskStats();
		rootStat.trTime = resolveId();
		rootStat.trtTemp = rootStat.trTime;
		rootStat.scripter = context.countByName.get(taskKey).intValue();
		context.itemsByName.put(taskKey, rootStat);
		HashSet<Integer> httpIds = new HashSet<Integer>();
		if (hasMultiple) {
			Iterator iterator = context.idNames.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) iterator.next();
				if (entry.getValue().equals(baseKey)) {
					int protoId = entry.getKey().intValue();
					String protoName = context.indexNames.get(protoId);
					TaskStats subRoot = new TaskStats();
					subRoot.type = 1;
					subRoot.scripter = context.countByName.get(taskKey).intValue();
					subRoot.trTime = resolveId();
					subRoot.trtTemp = subRoot.trTime;
					context.itemsByName.put(taskKey + "-" + protoName, subRoot);
					if (childStats == null) {
						childStats = new HashMap();
					}
					childStats.put(String.valueOf(protoId), subRoot);
					httpIds.add(Integer.valueOf(protoId));
				}
			}
		}
		protocolIndex = new HashMap<String, Integer>();
		HashMap<Integer,ResourceInfo> poleMap = context.nameToTimeSeries.get(taskKey);
		Iterator<Map.Entry<Integer, ResourceInfo>> iterator = poleMap.entrySet().iterator();
		Map.Entry p;
		while (iterator.hasNext()) {
			p = iterator.next();
			String pname = ((ResourceInfo) p.getValue()).url;
			if (((ResourceInfo) p.getValue()).resourceType == 120) {
				TaskStats httpMethod = new TaskStats();
				int[] num = sessionCounts.get(pname);
				if (num != null) {
					httpMethod.trTime = num[0];
					httpMethod.trtTemp = httpMethod.trTime;
				}
				httpMethod.type = 2;
				httpMethod.trans = pname;

				httpMethod.scripter = context.countByName.get(taskKey + "-" + pname).intValue();
				httpMethod.tIndex = ((ResourceInfo) p.getValue()).index;
				context.itemsByName.put(taskKey + "-" + pname, httpMethod);
				if (childStats == null) {
					childStats = new HashMap();
				}
				childStats.put("t" + ((ResourceInfo) p.getValue()).index, httpMethod);
				protocolIndex.put(pname, Integer.valueOf(((ResourceInfo) p.getValue()).index));
			}
		}
		// Type 3 stats are built only when there is at least one id and at least one transaction
		// resource.
		if ((httpIds.size() <= 0) || (protocolIndex.size() <= 0)) {
			return;
		}
		Iterator<Integer> idIterator = httpIds.iterator();
		while (idIterator.hasNext()) {
			Integer httpId = idIterator.next();
			Iterator iterator2 = protocolIndex.entrySet().iterator();
			while (iterator2.hasNext()) {
				p = (Map.Entry) iterator2.next();
				int idx = ((Integer) p.getValue()).intValue();

				TaskStats httpMethod = new TaskStats();
				int[] num = sessionCounts.get(context.nameToTimeSeries.get(taskKey).get(Integer.valueOf(idx)).url);
				if (num != null) {
					httpMethod.trTime = num[0];
					httpMethod.trtTemp = httpMethod.trTime;
				}
				httpMethod.type = 3;
				httpMethod.trans = context.nameToTimeSeries.get(taskKey).get(Integer.valueOf(idx)).url;

				httpMethod.scripter = context.countByName.get(taskKey + "-" + context.nameToTimeSeries.get(taskKey).get(Integer.valueOf(idx)).url).intValue();
				httpMethod.tIndex = idx;
				context.itemsByName.put(taskKey + "-" + context.indexNames.get(httpId) + "-" + context.nameToTimeSeries.get(taskKey).get(Integer.valueOf(idx)).url, httpMethod);
				if (childStats == null) {
					childStats = new HashMap();
				}
				childStats.put(String.valueOf(httpId) + "-t" + idx, httpMethod);
	}
	}
	}

	/**
	 * Decodes a 24-byte detail at offset i. It reads a 2-byte id and a flag byte (top two bits
	 * tcpFlag, low six code). Then come 3-byte dns, startTime, tcpTime, firstTime and endTime, and
	 * a 4-byte bytes. Last is a status in the top five bits above a response code in the low 11
	 * bits.
	 */
	public static RequestRecord parseRecord(int i, byte[] data, boolean bool) {
		RequestRecord rd = new RequestRecord();
		rd.id = IpAddressUtils.readUnsignedBE(data, i, 2);
		i += 2;
		rd.tcpFlag = ((data[i] & 192) / 64);
		rd.code = (data[i] & 63);
		i++;
		rd.dns = IpAddressUtils.readUnsignedBE(data, i, 3);
		i += 3;
		rd.startTime = IpAddressUtils.readUnsignedBE(data, i, 3);
		i += 3;
		rd.tcpTime = IpAddressUtils.readUnsignedBE(data, i, 3);
		i += 3;
		rd.firstTime = IpAddressUtils.readUnsignedBE(data, i, 3);
		i += 3;
		rd.endTime = IpAddressUtils.readUnsignedBE(data, i, 3);
		i += 3;
		// A firstTime before tcpTime collapses both firstTime and endTime to tcpTime, which gives
		// zero receive time.
		if (rd.firstTime < rd.tcpTime) {
			rd.firstTime = rd.tcpTime;
			rd.endTime = rd.tcpTime;
		}
		rd.bytes = IpAddressUtils.readUnsignedBE(data, i, 4);
		i += 4;
		rd.status = ((data[i] & 248) / 8);
		// The masked byte is written back into data, so the caller's array loses the status bits
		// at this position.
		data[i] = ((byte) (data[i] & 0x7));
		int code = IpAddressUtils.readUnsignedBE(data, i, 2);
		// With bool set, the response is always the number, and code 1 with a response of 0
		// becomes success. Otherwise codes 1 to 99 map through methodName, so 23 gives SETUP.
		if (bool) {
			rd.response = String.valueOf(code);
			if ((code == 0) && (rd.code == 1))
				rd.code = 0;
		} else if (code <= 0) {
			rd.response = "";
		} else if (code < 100) {
			rd.response = methodName(code);
		} else if (code == 1011)
			rd.response = "Error";
		else {
			rd.response = String.valueOf(code);
		}
		i += 2;
		return rd;
	}

	/**
	 * 500 bins of 20 ms, with the base at bin 40; base 1000 and sec 1500 give 25+40 = 65, while
	 * sec 100 gives -5, which is clamped to 0. Each bin keeps a count and a sum.
	 */
	public void addBin20(long[][] data, int base, int sec)
	{
		int idx = Math.round((sec - base) / 20.0F) + 40;
		if (idx < 0)
			idx = 0;
		else if (idx > 499)
			idx = 499;
		data[idx][0] += 1L;
		data[idx][1] += sec;
	}

	/**
	 * 120 bins of 100 ms, with the base at bin 10; base 2000 and sec 2350 round 3.5 up to 4,
	 * giving bin 14.
	 */
	public void addBin100(long[][] data, int base, int sec) {
		int idx = Math.round((sec - base) / 100.0F) + 10;
		if (idx < 0)
			idx = 0;
		else if (idx > 119)
			idx = 119;
		data[idx][0] += 1L;
		data[idx][1] += sec;
	}



	/**
	 * failedType is taken from the protocolId of the first call for each name. Counts are kept per
	 * value of code, which run passes as the detail id, and per idx in [idx, count] pairs when idx
	 * is 0 or more.
	 */
	public void addCounter(HashMap<String, ErrorStats> stats, int protocolId, String protocolName, int code, int idx) {
		ErrorStats tmpStat = stats.get(protocolName);
		if (tmpStat == null) {
			tmpStat = new ErrorStats();
			tmpStat.failedType = protocolId;
			stats.put(protocolName, tmpStat);
		}
		tmpStat.totalNumber += 1L;
		Object cnt = tmpStat.urlNumber.get(Integer.valueOf(code));
		if (cnt == null)
			tmpStat.urlNumber.put(Integer.valueOf(code), Integer.valueOf(1));
		else {
			tmpStat.urlNumber.put(Integer.valueOf(code), Integer.valueOf(((Integer) cnt).intValue() + 1));
		}
		if (idx < 0)
			return;
		if (tmpStat.agentTotalNumberList == null)
			tmpStat.agentTotalNumberList = new ArrayList<int[]>();
		int[] info = null;
		int sz = tmpStat.agentTotalNumberList.size();
		for (int i = 0; i < sz; i++) {
			int[] cur = tmpStat.agentTotalNumberList.get(i);
			if (cur[0] == idx) {
				info = cur;
				break;
			}
		}
		if (info == null) {
			info = new int[2];
			info[0] = idx;
			info[1] += 1;
			tmpStat.agentTotalNumberList.add(info);
			return;
		}
		info[1] += 1;
		}

	/**
	 * Code 1 names the failure by its response string and flags that string in
	 * context.enabledByName. Codes 2 to 9 have fixed names, and any other code returns other.
	 */
	public String protoName(int id, String seq) {
		if (id == 1) {
			context.enabledByName.put(seq, Boolean.valueOf(true));
			return seq;
		}
		if (id == 2)
			return "time";
		if (id == 3)
			return "tcp";
		if (id == 4)
			return "asset";
		if (id == 5)
			return "file";
		if (id == 6)
			return "serverTcp";
		if (id == 7)
			return "dns";
		if (id == 8)
			return "tls";
		if (id == 9) {
			return "callJava";
		}
		return "other";
		}

	/**
	 * Picks a name by range: above 40 from a four-entry table starting at 41, 21 to 40 from a
	 * nine-entry table starting at 21, and below 20 from a fourteen-entry table starting at 1. A
	 * code of exactly 20 returns the number as text.
	 */
	public static String methodName(int code) {
		String[] list;
		if (code > 40) {
			list = new String[] { "Login", "Download", "Not_URL", "Action" };
			return list[(code - 41)];
		}
		if (code > 20) {
			list = new String[] { "OPTIONS", "DESCRIBE", "SETUP", "PLAY",
					"PAUSE", "TEARDOWN", "GET_PARAMETER", "SET_PARAMETER",
					"RECORD" };

			return list[(code - 21)];
		}
		if (code < 20) {
			list = new String[] { "INVITE", "ACK", "BYE", "CANCEL",
					"REGISTER", "PRACK", "UPDATE", "OPTIONS", "INFO",
					"MESSAGE", "SUBSCRIBE", "NOTIFY", "PUBLISH", "REFER" };

			return list[(code - 1)];
		}
		return String.valueOf(code);
		}
	/**
	 * Looks up the numeric suffix of fileKey in context.pageCounts, so "login_3" reads entry 3. An
	 * empty map, no suffix, a non-numeric suffix or a missing entry all return defaultId.
	 */
	public int resolveId() {
		if (context.pageCounts.size() == 0) {
			return defaultId;
		}
		int j = fileKey.lastIndexOf('_');
		if (j <= 0)
			return defaultId;
		try {
			int id = Integer.valueOf(fileKey.substring(j + 1)).intValue();
			return context.pageCounts.get(Integer
					.valueOf(id)).intValue();
		} catch (Exception ex) {
			}
		return defaultId;
		}


	public String getLogTag() {
		return "CreateWEBDetailSummary";
	}
	}
