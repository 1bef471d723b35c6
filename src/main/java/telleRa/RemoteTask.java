/*
 * Sends one request to a set of agents, runs one TaskThread per agent, waits for them to finish,
 * then merges what they returned into fields chosen by `type`. `run` picks the agents in one of
 * two ways. In remote mode it walks the session's agent tree with `dispatchAll`. Otherwise
 * `loadAgents` reads an agent list file. Both paths reach `dispatch`, which adjusts the request
 * bytes for the type and starts a worker. `run` then polls the synchronized running counter until
 * it reaches zero, writes a completion marker file through `finish`, and calls `process`, which
 * decodes each worker's `taskResult` or `fileData`. Callers set `configure` and `setRequest`
 * before `run`. Type 8 paging through `setPage` needs the `groups` and `total` that an earlier
 * type 7 pass collected.
 */
package telleRa;

import com.cloud.analysis.entity.UserAnalysisEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class RemoteTask {
	/**
	 * Read and changed only through the synchronized increment, decrement and getRunningCount.
	 * Both `run` and the monitor thread loop until it reads zero.
	 */
	public int runningCount = 0;
	public String path;
	public boolean remote;
	/**
	 * Stays true until the wait loop in `run` ends normally. It is not reset if that loop is
	 * interrupted.
	 */
	public boolean busy = true;
	/**
	 * Shared session that supplies reportData, the agent tree, the agent index maps and the
	 * reference time used when decoding.
	 */
	ResultSession manager;
	/**
	 * Selects how `dispatch` builds each request, how `process` decodes results, which workers
	 * `isIncomplete` reports, and the shape of `fileSuffix`.
	 */
	public int type = 0;
	/**
	 * -1 lets every agent index through `dispatch`. Any other value lets only that index through.
	 */
	int filterId = -1;
	ArrayList<TaskThread> workers = new ArrayList<TaskThread>();
	/**
	 * For type 9, `dispatch` writes the user id and code into this array itself rather than into a
	 * copy. Type 8 copies it, so it must be non-null when pageGroups has entries.
	 */
	byte[] request = null;

	public ArrayList<IdValue> pairs = null;
	public ArrayList<Statistics> records = null;
	public StatsSummary summary;
	String tag = null;
	public ArrayList<StatSample> groups = null;

	public int page = -1;
	/**
	 * Holds the groups that overlap the current page, keyed by StatSample.id. `dispatch` looks
	 * entries up by agent index.
	 */
	public HashMap<Integer, StatSample> pageGroups = null;
	public long total = 0;
	public ArrayList<UserAnalysisEntity> entities;
	/**
	 * These four extremes are folded across all workers in `collectGroups`. The minimums start at
	 * Integer.MAX_VALUE so the first worker's value always replaces them.
	 */
	public int maxSpan = 0;
	public int minSpan = Integer.MAX_VALUE;
	public int maxPeak = 0;
	public int minPeak = Integer.MAX_VALUE;
	public int sumCount = 0;
	public int agentId = 0;
	public long userId = 0;
	public int code = 0;
	public byte[] result = null;

	public RemoteTask(ResultSession manager, String path, boolean remote) {
		this.manager = manager;
		this.path = path;
		this.remote = remote;
	}

	public void configure(int type, String tag, int filterId) {
		this.type = type;
		this.tag = tag;
		this.filterId = filterId;
	}

	/**
	 * Clears the type 7 and type 8 results and the running extremes. pairs, records, summary and
	 * pageGroups are left unchanged.
	 */
	public void reset() {
		if (groups != null && groups.size() > 0) {
			groups.clear();
		}
		if (entities != null && entities.size() > 0) {
			entities.clear();
		}
		total = 0;
		maxSpan = 0;
		minSpan = Integer.MAX_VALUE;
		maxPeak = 0;
		minPeak = Integer.MAX_VALUE;
		sumCount = 0;
		page = -1;
	}

	/**
	 * Works out, for each group, which sample interval and row window fall on a page. The result
	 * goes into pageGroups: minValue and maxValue bound the interval, sampleCount holds the rows
	 * to skip at its start, and sampleIndex holds the rows to take.
	 */
	public void setPage(int value) {
		page = value;
		if (pageGroups != null && pageGroups.size() > 0) {
			pageGroups.clear();
		}
		if (entities != null && entities.size() > 0) {
			entities.clear();
		}

		if (groups != null && groups.size() > 0) {
			if (pageGroups == null) {
				pageGroups = new HashMap<Integer, StatSample>();
			}
			// Rows are numbered from 1 and the range is inclusive. With pageNumber 10, page 2
			// covers rows 11 to 20, and end is cut back to total on the last page.
			long start = (page - 1) * manager.reportData.pageNumber + 1;
			long end = page * manager.reportData.pageNumber;
			if (end > total) {
				end = total;
			}
			long last = 0;
			int size = (int) (end - start + 1);
			int pageSize = size;
			StatSample group;
			for (int i = 0, n = groups.size(); i < n && size > 0; i++) {
				group = groups.get(i);
				// A group that ends before `start` is skipped whole, and its row count is only
				// added to `last`.
				if (start <= last + group.sum) {
					ArrayList<Long> v = group.samples;
					// n sample values bound n-1 intervals. Each interval holds pageNumber rows,
					// except the last, which holds sum % pageNumber rows, or a full page when that
					// remainder is 0.
					for (int j = 0, e = v.size() - 1; j < e && size > 0; j++) {
						long oldLast = last;
						if (j == e - 1) {
							if (group.sum % manager.reportData.pageNumber == 0) {
								last += manager.reportData.pageNumber;
							} else {
								last += group.sum % manager.reportData.pageNumber;
							}
						} else {
							last += manager.reportData.pageNumber;
						}
						// The page ends inside this interval. A group already in pageGroups
						// extends its taken rows and upper bound. A new group is stored with its
						// skip offset and the rows still needed.
						if (last >= end) {
							int drop = 0;
							if (i != 0 && size == pageSize) {
								drop = (int) (manager.reportData.pageNumber - oldLast % manager.reportData.pageNumber) % manager.reportData.pageNumber;
							}
							StatSample g = pageGroups.get(group.id);
							if (g != null) {
								group.sampleIndex = group.sampleIndex + size;
								group.maxValue = v.get(j + 1);
							} else {
								group.sampleCount = drop;
								group.sampleIndex = size;
								group.minValue = v.get(j);
								group.maxValue = v.get(j + 1);
								pageGroups.put(group.id, group);
							}
							size = 0;
							break;
						} else if (last >= start) {
							int drop = (int) (last % manager.reportData.pageNumber);
							int span = 0;
							// An offset is applied only when the page starts inside a group other
							// than the first and nothing has been taken yet. It is the part of the
							// current page that earlier groups' rows have already filled.
							if (i != 0 && size == pageSize) {
								span = (int) (manager.reportData.pageNumber - oldLast % manager.reportData.pageNumber) % manager.reportData.pageNumber;
							}
							StatSample g = pageGroups.get(group.id);
							if (g != null) {
								int oldDrop = group.sampleIndex;
								group.sampleIndex = drop;
								group.maxValue = v.get(j + 1);
								size = size - (drop - oldDrop);
							} else {
								group.sampleCount = span;
								// The number of rows taken can never be more than the group's
								// total row count.
								drop = drop > group.sum ? (int) group.sum : drop;
								group.sampleIndex = drop;
								group.minValue = v.get(j);
								group.maxValue = v.get(j + 1);
								pageGroups.put(group.id, group);
								size = size - drop;
							}
						}
					}
				} else {
					last += group.sum;
				}
			}
		}
	}

	public void setRequest(byte[] msg) {
		request = msg;
	}

	/**
	 * Each call starts with an empty workers list, so the results of a previous run are dropped
	 * before dispatching again.
	 */
	public void run() {
		busy = true;
		this.workers.clear();
		File fObj = new File(path);
		if (remote) {
			dispatchAll(path);
			startMonitor();
		} else {
			loadAgents();
			// A local run whose completion marker already exists skips the status monitor.
			File fObj2 = new File(fObj.getParent() + "/remoteFinish" + fileSuffix());
			if (!fObj2.exists()) {
				startMonitor();
			}
		}
		try {
			// Polls every 100 ms. An interrupt ends the wait early, leaves busy true, and still
			// falls through to finish and process.
			while (getRunningCount() != 0) {
				Thread.sleep(100);
			}
			busy = false;
		} catch (Exception ex) {
		}
		finish();
		process();
	}

	/**
	 * Types 9 and 19 take only the first worker's bytes. Type values not listed here decode
	 * nothing.
	 */
	public void process() {
		if (type == 0) {
			collectTasks();
			new ReportListBuilder().rebuild(manager.reportData);
		} else if (type == 1 || type == 2 || type == 3) {
			collectRecords();
		} else if (type == 4 || type == 5) {
			collectCounts();
		} else if (type == 6 || type == 16) {
			collectSummary();
		} else if (type == 7) {
			collectGroups();
		} else if (type == 8) {
			collectEntities();
		} else if ((type == 9) || (type == 19)) {
			if (workers.size() > 0) {
				TaskThread worker = workers.get(0);
				result = worker.fileData;
			}
		}
	}

	/**
	 * The five report maps are emptied and then filled from each worker in list order. The first
	 * worker's objects for a key are stored as they are, and later workers' entries are merged
	 * into those same objects.
	 */
	public void collectTasks() {
		manager.reportData.running = false;
		manager.reportData.itemsByName.clear();
		manager.reportData.listsByName.clear();
		manager.reportData.enabledByName.clear();
		manager.reportData.configsByName.clear();
		manager.reportData.printsByName.clear();
		for (int i = 0, n = workers.size(); i < n; i++) {
			TaskThread worker = workers.get(i);
			if (worker.taskResult != null) {
				if (worker.taskResult.getTask() != null && worker.taskResult.getTask().size() > 0) {
					TaskStats t;
					for (Map.Entry<String, TaskStats> entry : worker.taskResult.getTask().entrySet()) {
						String key = entry.getKey();
						t = entry.getValue();
						TaskStats old = manager.reportData.itemsByName.get(key);
						if (old == null) {
							manager.reportData.itemsByName.put(key, t);
						} else {
							old.merge(t);
							old.computePercent();
						}
					}
				}
				// Only the error-code keys are kept, each marked true. The Boolean values from the
				// workers are ignored.
				if (worker.taskResult.getErrorCode() != null && worker.taskResult.getErrorCode().size() > 0) {
					for (Map.Entry<String, Boolean> entry : worker.taskResult.getErrorCode().entrySet()) {
						String key = entry.getKey();
						manager.reportData.enabledByName.put(key, true);
					}
				}				
				if (worker.taskResult.getUrls() != null && worker.taskResult.getUrls().size() > 0) {
					for (Map.Entry<String, ArrayList<UrlStats>> entry : worker.taskResult.getUrls().entrySet()) {
						String key = entry.getKey();
						ArrayList<UrlStats> v = entry.getValue();
						ArrayList<UrlStats> vv = manager.reportData.listsByName.get(key);
						if (vv == null) {
							manager.reportData.listsByName.put(key, v);
						} else {
							UrlStats u, uu;
							// URL entries are matched by their index field with a linear scan. An
							// entry that matches is merged and its time percentages recomputed.
							// One with no match is appended.
							for (int x = 0, e = v.size(); x < e; x++) {
								u = v.get(x);
								boolean exists = false;
								for (int y = 0, s = vv.size(); y < s; y++) {
									uu = vv.get(y);
									if (u.index == uu.index) {
										uu.merge(u);
										uu.computePercentTime();
										exists = true;
										break;
									}
								}
								if (!exists) {
									vv.add(u);
								}
							}
						}
					}
				}
				if (worker.taskResult.getTask_error() != null && worker.taskResult.getTask_error().size() > 0) {
					for (Map.Entry<String, HashMap<String, ErrorStats>> entry : worker.taskResult.getTask_error().entrySet()) {
						String key = entry.getKey();
						HashMap<String, ErrorStats> v = entry.getValue();
						HashMap<String, ErrorStats> vv = manager.reportData.configsByName.get(key);
						if (vv == null) {
							manager.reportData.configsByName.put(key, v);
						} else {
							ErrorStats u, uu;
							for (Map.Entry<String, ErrorStats> m : v.entrySet()) {
								String kk = m.getKey();
								u = m.getValue();
								uu = vv.get(kk);
								if (uu == null) {
									vv.put(kk, u);
								} else {
									uu.merge(u);
									uu.sortAgentList();
								}
							}
						}
					}
				}
				if (worker.taskResult.getOver5() != null && worker.taskResult.getOver5().size() > 0) {
					for (Map.Entry<String, HashMap<String, AgentTotals>> entry : worker.taskResult.getOver5().entrySet()) {
						String key = entry.getKey();
						HashMap<String, AgentTotals> v = entry.getValue();
						HashMap<String, AgentTotals> vv = manager.reportData.printsByName.get(key);
						if (vv == null) {
							manager.reportData.printsByName.put(key, v);
						} else {
							AgentTotals u, uu;
							for (Map.Entry<String, AgentTotals> m : v.entrySet()) {
								String kk = m.getKey();
								u = m.getValue();
								uu = vv.get(kk);
								if (uu == null) {
									vv.put(kk, u);
								} else {
									uu.merge(u);
									uu.sortIfNeeded();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reads each buffer as 8-byte records: a 4-byte big-endian id followed by a 4-byte value.
	 * Records from all workers are appended to pairs, which is not cleared first.
	 */
	public void collectRecords() {
		for (int f = 0, e = workers.size(); f < e; f++) {
			TaskThread worker = workers.get(f);
			if (worker.fileData != null) {
				if (pairs == null) {
					pairs = new ArrayList<IdValue>(worker.fileData.length / 8);
				}
				for (int i = 0, n = worker.fileData.length; i < n; ) {
					IdValue pair = new IdValue();
					pair.id = IpAddressUtils.readUnsignedBE(worker.fileData, i, 4);
					i += 4;
					pair.value = IpAddressUtils.readUnsignedBE(worker.fileData, i, 4);
					i += 4;
					pairs.add(pair);
				}
			}
		}
	}

	/**
	 * Uses the same 8-byte layout as collectRecords but adds values that share an id. For example,
	 * worker A sending (5,3) and worker B sending (5,4) give a single pair with id 5 and value 7.
	 * The order of pairs follows HashMap iteration. When no worker has data the result is an empty
	 * list.
	 */
	public void collectCounts() {
		HashMap<Integer, IdValue> map = null;
		IdValue pair;
		int key;
		for (int f = 0, e = workers.size(); f < e; f++) {
			TaskThread worker = workers.get(f);
			if (worker.fileData != null) {
				if (map == null) {
					map = new HashMap<Integer, IdValue>(worker.fileData.length / 8);
				}
				for (int i = 0, n = worker.fileData.length; i < n; ) {
					key = IpAddressUtils.readUnsignedBE(worker.fileData, i, 4);
					i += 4;
					pair = map.get(key);
					if (pair == null) {
						pair = new IdValue();
						map.put(key, pair);
						pair.id = key;
					}
					pair.value += IpAddressUtils.readUnsignedBE(worker.fileData, i, 4);
					i += 4;
				}
			}
		}
		if (map == null) {
			map = new HashMap<Integer, IdValue>();
		}
		pairs = new ArrayList<IdValue>(map.size());
		for (Iterator<Map.Entry<Integer, IdValue>> ite = map.entrySet().iterator(); ite.hasNext();) {
			pairs.add(ite.next().getValue());
		}
	}

	/**
	 * Type 6 records are 24 bytes: count, totalTime, startTime, endTime, minTime and maxTime, each
	 * 4 bytes. Type 16 records are 8 bytes holding a key and a value. The map shared across
	 * workers merges type 16 keys. A type 6 buffer of 60 bytes or less yields no records.
	 */
	public void collectSummary() {
		int f = 0, n = 0;
		summary = new StatsSummary();
		HashMap<Integer, Statistics> map = null;
		for (int i = 0, e = workers.size(); i < e; i++) {
			TaskThread worker = workers.get(i);
			if (worker.fileData != null) {
				if (records == null) {
					records = new ArrayList<Statistics>(worker.fileData.length / (type == 6 ? 24 : 8));					
				}
				if (type == 6 && worker.fileData.length > 60) {
					accumulateSummary(summary, worker.fileData);
				}
				if (map == null) {
					map = new HashMap<Integer, Statistics>(worker.fileData.length / 8);
				}
				// for type 6 the last 60 bytes hold the summary block
				for (f = 0, n = worker.fileData.length - (type == 6 ? 60 : 0); f < n; ) {
					Statistics record = new Statistics();
					record.count = IpAddressUtils.readUnsignedBE(worker.fileData, f, 4);
					f += 4;
					record.totalTime = IpAddressUtils.readUnsignedBE(worker.fileData, f, 4);
					f += 4;
					// For type 16 the key is kept in count and the value in maxTime. A repeated
					// key adds its value to the earlier record and is not appended again, but
					// summary.add is still called on that earlier record.
					if (type == 16) {
						record.maxTime = record.totalTime;
						Statistics old = map.get(record.count);
						if (old != null) {
							old.maxTime += record.maxTime;
							summary.add(old);
							continue;
						}
						map.put(record.count, record);
						summary.add(record);
					} else {
						record.startTime = IpAddressUtils.readUnsignedBE(worker.fileData, f, 4);
						f += 4;
						record.endTime = IpAddressUtils.readUnsignedBE(worker.fileData, f, 4);
						f += 4;
						record.minTime = IpAddressUtils.readUnsignedBE(worker.fileData, f, 4);
						f += 4;
						record.maxTime = IpAddressUtils.readUnsignedBE(worker.fileData, f, 4);
						f += 4;
					}
					records.add(record);
				}
			}
		}
	}

	/**
	 * The 60-byte trailer holds five blocks, each made of a max, a min and a total, all 4 bytes.
	 * The max fields keep the larger value, the min fields keep the smaller, and the totals add up
	 * across workers.
	 */
	public void accumulateSummary(StatsSummary summary, byte[] buf) {
		int size = buf.length - 60, n;
		n = IpAddressUtils.readUnsignedBE(buf, size, 4);
		size += 4;
		if (n > summary.firstMax) {
			summary.firstMax = n;
		}
		n = IpAddressUtils.readUnsignedBE(buf, size, 4);
		size += 4;
		if (n < summary.firstMin) {
			summary.firstMin = n;
		}
		n = IpAddressUtils.readUnsignedBE(buf, size, 4);
		size += 4;
		summary.firstTotal += n;

		n = IpAddressUtils.readUnsignedBE(buf, size, 4);
		size += 4;
		if (n > summary.secondMax) {
			summary.secondMax = n;
		}
		n = IpAddressUtils.readUnsignedBE(buf, size, 4);
		size += 4;
		if (n < summary.secondMin) {
			summary.secondMin = n;
		}
		n = IpAddressUtils.readUnsignedBE(buf, size, 4);
		size += 4;
		summary.secondTotal += n;

		n = IpAddressUtils.readUnsignedBE(buf, size, 4);
		size += 4;
		if (n > summary.thirdMax) {
			summary.thirdMax = n;
		}
		n = IpAddressUtils.readUnsignedBE(buf, size, 4);
		size += 4;
		if (n < summary.thirdMin) {
			summary.thirdMin = n;
		}
		n = IpAddressUtils.readUnsignedBE(buf, size, 4);
		size += 4;
		summary.thirdTotal += n;

		n = IpAddressUtils.readUnsignedBE(buf, size, 4);
		size += 4;
		if (n > summary.fourthMax) {
			summary.fourthMax = n;
		}
		n = IpAddressUtils.readUnsignedBE(buf, size, 4);
		size += 4;
		if (n < summary.fourthMin) {
			summary.fourthMin = n;
		}
		n = IpAddressUtils.readUnsignedBE(buf, size, 4);
		size += 4;
		summary.fourthTotal += n;

		n = IpAddressUtils.readUnsignedBE(buf, size, 4);
		size += 4;
		if (n > summary.fifthMax) {
			summary.fifthMax = n;
		}
		n = IpAddressUtils.readUnsignedBE(buf, size, 4);
		size += 4;
		if (n < summary.fifthMin) {
			summary.fifthMin = n;
		}
		n = IpAddressUtils.readUnsignedBE(buf, size, 4);
		size += 4;
		summary.fifthTotal += n;
	}

	/**
	 * Each worker with data gives one StatSample made of a body of 8-byte samples and a 28-byte
	 * trailer. For example, a 60-byte buffer holds 4 samples. `total`, which is the sum of all
	 * group row counts, is the value that setPage later clips pages against.
	 */
	public void collectGroups() {
		int size = workers.size();
		for (int pos = 0; pos < size; pos++) {
			TaskThread worker = workers.get(pos);
			if (worker.fileData != null) {
				if (groups == null) {
					groups = new ArrayList<StatSample>(size);
				}
				StatSample group = new StatSample();
				group.id = worker.taskId;
				group.item = worker.agent;
				group.samples = new ArrayList<Long>(worker.fileData.length / 8);
				groups.add(group);

				// the last 28 bytes hold the totals and extremes
				int i = 0, n = worker.fileData.length - 28;
				group.sum = IpAddressUtils.readLongBE(worker.fileData, n);
				int span = IpAddressUtils.readUnsignedBE(worker.fileData, n + 8, 4);
				int drop = IpAddressUtils.readUnsignedBE(worker.fileData, n + 12, 4);
				int peak = IpAddressUtils.readUnsignedBE(worker.fileData, n + 16, 4);
				int dip = IpAddressUtils.readUnsignedBE(worker.fileData, n + 20, 4);
				int count = IpAddressUtils.readUnsignedBE(worker.fileData, n + 24, 4);

				// maxSpan is taken from the span field, but minSpan is taken from the separate
				// drop field.
				if (span > maxSpan) {
					maxSpan = span;
				}
				if (drop < minSpan) {
					minSpan = drop;
				}
				if (peak > maxPeak) {
					maxPeak = peak;
				}
				if (dip < minPeak) {
					minPeak = dip;
				}
				sumCount += count;
				total += group.sum;
				while (i < n) {
					long v = IpAddressUtils.readLongBE(worker.fileData, i);
					i += 8;
					group.samples.add(v);
				}
			}
		}
	}

	/**
	 * Each record holds start (4 bytes), user (8), agent index (4, mapped through indexNames),
	 * success (4), code (4), time (4), urls (4), len (4) and file (8). These are followed by a
	 * 1-byte text length and that many bytes of failure text. Row numbers run on from 1 across all
	 * workers.
	 */
	public void collectEntities() {
		for (int f = 0, e = workers.size(), row = 1; f < e; f++) {
			TaskThread worker = workers.get(f);
			if (worker.fileData == null)
				continue;
			if (entities == null) {
				entities = new ArrayList<UserAnalysisEntity>(worker.fileData.length / 44);
			}
			for (int i = 0, n = worker.fileData.length; i < n; ) {
				UserAnalysisEntity e0 = new UserAnalysisEntity();
				entities.add(e0);
				e0.setRow(row++);

				e0.setStart(IpAddressUtils.readUnsignedBE(worker.fileData, i, 4));
				i += 4;
				e0.setUser(IpAddressUtils.readLongBE(worker.fileData, i));
				i += 8;
				e0.setAgent(manager.reportData.indexNames.get(IpAddressUtils.readUnsignedBE(worker.fileData, i, 4)));
				i += 4;
				e0.setSuccess(IpAddressUtils.readUnsignedBE(worker.fileData, i, 4));
				i += 4;
				int code = IpAddressUtils.readUnsignedBE(worker.fileData, i, 4);
				i += 4;
				e0.setTime(IpAddressUtils.readUnsignedBE(worker.fileData, i, 4));
				// diff is the time after the session's reference time, clamped at 0. A time of 90
				// against a reference of 100 stores 0.
				int diff = e0.getTime() - manager.stats.referenceTime;
				e0.setDiff(diff > 0 ? diff : 0);
				i += 4;
				e0.setUrls(IpAddressUtils.readUnsignedBE(worker.fileData, i, 4));
				i += 4;
				e0.setLen(IpAddressUtils.readUnsignedBE(worker.fileData, i, 4));
				i += 4;
				e0.setFile(IpAddressUtils.readLongBE(worker.fileData, i));
				i += 8;

				byte fl = worker.fileData[i++];
				if (fl > 0) {
					e0.setFailed(new String(worker.fileData, i, fl));
					i += fl;
				} 
				// When the buffer carries no failure text, a positive code is turned into text by
				// CodeNames.
				if (code > 0 && e0.getFailed() == null) {
					e0.setFailed(CodeNames.describe(code, null));
				}
			}
		}
	}

	/**
	 * Returns true when the marker already exists or was just written. It returns false when some
	 * worker is still incomplete or the write fails. With no workers at all, the marker is
	 * written. Both `run` and the monitor thread call this.
	 */
	public boolean finish() {
		try {
			File fObj = new File(path);
			File fObj2 = new File(fObj.getParent() + "/remoteFinish" + fileSuffix());
			if (!fObj2.exists()) {
				boolean over = true;
				for (int i = 0, n = workers.size(); i < n; i++) {
					TaskThread worker = workers.get(i);
					if (isIncomplete(worker)) {
						over = false;
						break;
					}
				}
				if (over) {
					FileOutputStream rFile = new FileOutputStream(fObj2.getAbsoluteFile());
					rFile.write("1".getBytes());
					rFile.close();
					return true;
				} else {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			Log.error(getName(), "public boolean meth82():", e);
		}
		return false;
	}

	/**
	 * Type 0 needs a non-empty task map. Types 1 to 20 need a byte buffer. Any other type never
	 * counts as incomplete.
	 */
	public boolean isIncomplete(TaskThread worker) {
		if (type == 0) {
			return worker.taskResult == null || worker.taskResult.getTask() == null || worker.taskResult.getTask().size() == 0;
		} else if (type >= 1 && type <= 20) {
			return worker.fileData == null;
		}
		return false;
	}

	/**
	 * Every 500 ms, writes each worker's status line, separated by CRLF, into
	 * reportData.lastError. It then calls finish once the counter reaches zero, or at once if the
	 * counter is already zero.
	 */
	public void startMonitor() {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					while (getRunningCount() != 0) {
						Thread.sleep(500);
						int count = workers.size();
						StringBuilder sb = new StringBuilder(count * 32);
						for (int i = 0; i < count; i++) {
							sb.append(workers.get(i).getStatusText()).append("\r\n");
						}
						manager.reportData.lastError = sb.toString();
					}
					finish();
				} catch (Exception ex) {
				}
			}
		};
		t.start();
	}

	/**
	 * Reads agentSocket, or agentSocketReal when reportData.loaded is false, from the directory
	 * that holds `path`. Each line is split on backticks: the first token is ignored, followed by
	 * index, tag, host, port and agent id. A malformed line throws, is logged, and ends the
	 * reading.
	 */
	public void loadAgents() {
		try {
			File f = new File(path);
			File fObj = new File(f.getParent() + "/agentSocket" + (manager.reportData.loaded ? "" : "Real"));
			if (!fObj.exists()) {
				return;
			}
			BufferedReader br = new BufferedReader(new FileReader(fObj));
			String line = null;
			while ((line = br.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line, "`");
				st.nextToken();
				int idx = Integer.valueOf(st.nextToken());
				String tag = st.nextToken();
				AgentConnection worker = new AgentConnection(manager);
				worker.host = st.nextToken();
				worker.port = st.nextToken();
				worker.agentId = st.nextToken();
				File fObj2 = new File(f.getParent() + "/" + idx + "_remote" + fileSuffix());
				// Connects only when that agent's own result marker file does not exist yet.
				if (!fObj2.exists()) {
					worker.connect(false);
				}
				boolean passed = true;
				if (type != 19) {
					// A request tag that does not start with the agent tag passes only when it
					// starts with a currentKey found in filterSet, and the character after that
					// key is not '@'. With key "k" and agent tag "a", "k@x" is rejected and "kx"
					// passes.
					if (this.tag != null && !this.tag.startsWith(tag)) {
						if (manager.reportData.currentKey != null && manager.reportData.filterSet.contains(manager.reportData.currentKey) && this.tag.startsWith(manager.reportData.currentKey)) {
							if (this.tag.length() > manager.reportData.currentKey.length() && this.tag.charAt(manager.reportData.currentKey.length()) == '@') {
								if (!this.tag.startsWith(tag)) {
									passed = false;
								}
							}
						} else {
							passed = false;
						}
					}
				}
				if (passed) {
					this.dispatch(idx, worker, tag);
				}
			}
			br.close();
		} catch (Exception e) {
			Log.error(getName(), "", e);
		}
	}

	/**
	 * Every started worker is added to workers before it starts, so process and finish see it even
	 * if it finishes at once.
	 */
	public void dispatch(int idx, AgentConnection worker, String tag) {
		boolean passed = true;
		byte[] msg = request;
		if (filterId != -1 && filterId != idx) {
			return;
		}
		// Each agent gets its own copy of the request with its page window: minValue at offset 0
		// and maxValue at 8 (8 bytes each), sampleCount at 16 and sampleIndex at 20 (4 bytes
		// each). Agents with no page group are skipped. With empty pageGroups the request goes out
		// unchanged.
		if (type == 8) {
			if (pageGroups != null && pageGroups.size() > 0) {
				StatSample group = pageGroups.get(idx);
				if (group == null) {
					passed = false;
				} else {
					msg = new byte[request.length];
					System.arraycopy(request, 0, msg, 0, msg.length);
					IpAddressUtils.writeLongBE(group.minValue, 8, msg, 0);
					IpAddressUtils.writeLongBE(group.maxValue, 8, msg, 8);
					IpAddressUtils.writeLongBE(group.sampleCount, 4, msg, 16);
					IpAddressUtils.writeLongBE(group.sampleIndex, 4, msg, 20);
				}
			}
		} else if (type == 9) {
			if (idx != agentId) {
				passed = false;
			} else {
				IpAddressUtils.writeLongBE(userId, 8, msg, 0);
				IpAddressUtils.writeLongBE(code, 4, msg, 8);
			}
		} else if (type == 19) {
			// Builds a fresh 14-byte request (userId 8 bytes, code 4, agentId 2) and sends it to
			// every agent that got past the filterId check.
			msg = new byte[14];
			IpAddressUtils.writeLongBE(userId, 8, msg, 0);
			IpAddressUtils.writeLongBE(code, 4, msg, 8);
			IpAddressUtils.writeLongBE(agentId, 2, msg, 12);
		}
		if (passed) {
			TaskThread worker0 = new TaskThread(worker, path, tag, idx, this, type, manager);
			worker0.extraData = msg;
			this.workers.add(worker0);
			worker0.start();
		}
	}

	/**
	 * Walks the top-level nodes of manager.rootNode through getNextSibling. Under each node that
	 * is not selected, it follows getNextNode while the nodes carry an agent. An agent with no
	 * entry in agentIndexes is sent with index 0.
	 */
	public void dispatchAll(String tag) {
		StatTreeNode agent = (StatTreeNode) manager.rootNode.getNextNode();
		while (agent != null) {
			if (!agent.selected) {
				boolean passed;
				StatTreeNode worker = (StatTreeNode) agent.getNextNode();
				while (worker != null && worker.agent != null) {
					passed = true;
					String tg = (String) worker.getUserObject();
					Integer idx = manager.agentIndexes.get(tg);
					if (idx == null) {
						idx = Integer.valueOf(0);
					}
					String centerTag = manager.agentTaskNames.get(tg);
					// The tag filter, the same one used in loadAgents, applies only when more than
					// one task name is registered.
					if (manager.agentTaskNames.size() > 1) {
						if (this.tag != null && !this.tag.startsWith(centerTag)) {
							if (manager.reportData.currentKey != null && manager.reportData.filterSet.contains(manager.reportData.currentKey) && this.tag.startsWith(manager.reportData.currentKey)) {
								if (this.tag.length() > manager.reportData.currentKey.length() && this.tag.charAt(manager.reportData.currentKey.length()) == '@') {
									if (!this.tag.startsWith(centerTag)) {
										passed = false;
									}
								}
							} else {
								passed = false;
							}
						}
					}
					if (passed) {
						this.dispatch(idx, worker.agent, manager.agentTaskNames.get(tg));
					}
					worker = (StatTreeNode) worker.getNextNode();
				}
			}
			agent = (StatTreeNode) agent.getNextSibling();
		}
	}

	/**
	 * Synchronizing on this instance makes counter changes made by other threads visible to the
	 * polling loops.
	 */
	public synchronized void increment() {
		runningCount++;
	}

	public synchronized void decrement() {
		runningCount--;
	}

	public synchronized int getRunningCount() {
		return runningCount;
	}

	/**
	 * Examples: type 9 with agentId 3 and userId 42 gives "342_9". Type 19 with code 7 gives
	 * "37_42_19". Type 0 gives "". Type 7 with tag "t" gives "_t_7", or "_t2_7" on page 2.
	 */
	public String fileSuffix() {
		if (type == 9) {
			return agentId + "" + userId + "_" + type;
		} else if (type == 19) {
			return agentId + "" + code + "_" + userId + "_" + type;
		}
		return type == 0 ? "" : "_" + (tag == null ? "" : tag + (page == -1 ? "" : page)) + "_" + type;
	}

	/**
	 * Fixed source name passed to Log.error.
	 */
	public String getName() {
		return "PET51";
	}

}
