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
	int minLevel, maxLevel;
	public ConcurrentHashMap<String, int[]> sessionCounts;
	public ArrayList<IlIlllllIIllIIII> statList;
	public HashMap<Integer, IlIlllllIIllIIII> statById;
	public HashMap<String, Integer> protocolIndex;
	public HashMap<String, lllllIIIIIllIIII> entryStats;
	File webInfoFile;
	IIlllIIIIIllIIII rootStat;
	public HashMap<String, IIlllIIIIIllIIII> childStats;
	public String baseKey;
	public int defaultId;
	llIllIllIIllIIII context;

	public WebDetailSummaryTask(String taskKey, String fileKey,
			String outputDir, CyclicBarrier barrier, int defaultId,
			ConcurrentHashMap<String, int[]> sessionCounts,
			llIllIllIIllIIII context) {
		running = true;
		webInfoFile = null;
		childStats = null;
		baseKey = null;
		this.defaultId = 0;
		statList = new ArrayList<IlIlllllIIllIIII>();
		statById = new HashMap<Integer, IlIlllllIIllIIII>();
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
			int j = fileKey.lastIndexOf('_');
			if (j > 0) {
				baseKey = fileKey.substring(0, j);
			} else {
				baseKey = fileKey;
			}
			Integer n = (Integer) context._$33.get(baseKey);
			if (n != null && n.intValue() > 1) {
				hasMultiple = true;
			}
			minLevel = context._$8;
			if (context._$7 > 0) {
				maxLevel = context._$7;
			}
			webInfoFile = new File(outputDir + "/" + fileKey + "_webInfo");
			if (!webInfoFile.exists()) {
				llIIIlIIllIIIIII._$4(getLogTag(), "can not find ["
						+ webInfoFile.getAbsolutePath() + "]");
				webInfoFile = null;
			}
		} catch (Exception ex) {
			llIIIlIIllIIIIII._$1(getLogTag(), "", ex);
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
		if (webInfoFile == null) {
			finish();
			return;
		}
		boolean http2http2 = false;
		HashMap<Integer, IlIllIIIIIllIIII> poles = context._$32.get(taskKey);
		if (poles == null) {
			IllIIlIIIIllIIII summary = new IllIIlIIIIllIIII(taskKey, fileKey,
					outputDir, sessionCounts, context);
			summary._$2();
			IIIIIIllIIlIlIIl levelSum = new IIIIIIllIIlIlIIl(taskKey, fileKey,
					outputDir, context);
			http2http2 = levelSum._$2();
			if (http2http2) {
				Iterator entryIterator = context._$34.entrySet().iterator();
				while (entryIterator.hasNext()) {
					Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) entryIterator
							.next();
					if (entry.getValue().equals(baseKey)) {
						int poleId = entry.getKey();
						llIIIIllIIlIlIIl http2http = new llIIIIllIIlIlIIl(
								poleId, outputDir, context);
						http2http._$2();
					}
				}
			}
			poles = (HashMap) context._$32.get(taskKey);
		}
		initStats();
		HashMap stats = new HashMap();
		context._$22.put(taskKey, stats);
		entryStats = new HashMap<String, lllllIIIIIllIIII>();
		context._$21.put(taskKey, entryStats);
		context._$24.put(taskKey, statList);
		in = null;
		try {
			in = new FileInputStream(webInfoFile);
			ArrayList<Long> offsets = new ArrayList<Long>();
			offsets.add(Long.valueOf(0L));
			context._$14.put(taskKey, offsets);
			long totalLength = 0L;
			long count = 0L;
			ArrayList tmpStatList = new ArrayList();
			byte[] header = new byte[4];
			while ((running) && (in.read(header) >= 4)) {
				tmpStatList.clear();
				tmpStatList.add(rootStat);
				int recordLength = IIlIIlIIllIIIIII._$4(header, 0, 4);
				byte[] recordBytes = new byte[recordLength];
				in.read(recordBytes);
				context._$1(recordLength + 4);
				totalLength += recordLength + 4;
				int level = IIlIIlIIllIIIIII._$4(recordBytes, 2, 4);
				if (level > maxLevel)
					break;
				if (level < minLevel) {
					continue;
				}
				count += 1L;
				if (count % context._$12 == 0L) {
					offsets.add(Long.valueOf(totalLength));
				}
				int snip = IIlIIlIIllIIIIII._$4(recordBytes, 0, 2);
				if (hasMultiple) {
					tmpStatList.add(childStats.get(String.valueOf(snip)));
				}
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
					lIlIIlllIIllIIII rd = parseRecord(pos, recordBytes,
							http2http2);
					if ((rd._$10 > 0)
							&& ((rd._$11 == 0) || (rd._$11 == 1) || (rd._$11 == 10))) {
						lastProto = rd._$10;
						String pname = protoName(lastProto, rd._$4);
						addCounter(stats, lastProto, pname, rd._$13, hasMultiple ? snip
								: -1);
					}
					if (rd._$12 >= 2) {
						addCounter(stats, 10000, "tcpSyn", rd._$13,
								hasMultiple ? snip : -1);
					}
					pos += 24;
					if (rd._$11 == 0) {
						rec++;
						if (firstTime == -1L) {
							firstTime = rd._$9;
						}
						if (rd._$5 > 0L && lastTime < rd._$5) {
							lastTime = rd._$5;
						} else if (lastTime < rd._$7) {
							lastTime = rd._$7;
						}
						bumpCount(tmpStatList);
						addRecord(rd, snip);
						continue;
					}
					if (rd._$11 == 2) {
						update = rd._$13;
						tmpStatList.add(childStats.get("t" + update));
						if (!hasMultiple)
							continue;
						tmpStatList.add(childStats.get(snip + "-t" + update));
						continue;
					}
					if (rd._$11 == 3) {
						update = rd._$13;
						String entryName = ((IlIllIIIIIllIIII) poles
								.get(update))._$13;
						int pidx = ((Integer) protocolIndex.get(entryName))
								.intValue();
						addHit(tmpStatList, true, pidx, rd._$10 == 0);
						if (rd._$10 == 0)
							addSample(tmpStatList, true, pidx,
									(int) (rd._$5 - rd._$6),
									hasMultiple ? snip : -1);
						else {
							addCount(tmpStatList, true, pidx, lastProto);
						}
						IIlllIIIIIllIIII stat = (IIlllIIIIIllIIII) childStats
								.get("t" + pidx);
						removeStat(tmpStatList, stat);
						if (!hasMultiple)
							continue;
						stat = (IIlllIIIIIllIIII) childStats.get(snip + "-t"
								+ pidx);
						removeStat(tmpStatList, stat);
						continue;
					}
					if (rd._$11 == 4) {
						gapTime += rd._$5 - rd._$7;
						continue;
					}
					if (rd._$11 == 10) {
						rec++;
						bumpCount(tmpStatList);
						if (firstTime == -1L) {
							firstTime = rd._$9;
						}
						if (lastTime < rd._$7) {
							lastTime = rd._$7;
						}
						addRecord(rd, snip);
					} else {
						rec++;
						bumpCount(tmpStatList);
						if (firstTime == -1L) {
							firstTime = rd._$6;
						}
						if (lastTime < rd._$5) {
							lastTime = rd._$5;
						}
						addRecord(rd, snip);
					}
				}
				long diff = lastTime - firstTime - gapTime;
				addSample(tmpStatList, false, -1, (int) diff,
						hasMultiple ? snip : -1);
				if (!dropped)
					addCount(tmpStatList, false, -1, lastProto);
				setTimeSlot(tmpStatList, level, (int) diff);
				addHit(tmpStatList, true, -1, false);
				addCount(tmpStatList, true, -1, lastProto);
				if (rec > rootStat._$3)
					rootStat._$3 = rec;
				if (rec < rootStat._$2)
					rootStat._$2 = rec;
			}
			if (totalLength > ((Long) offsets.get(-1 + offsets.size())))
				offsets.add(Long.valueOf(totalLength));
		} catch (Exception ex) {
			llIIIlIIllIIIIII._$1(getLogTag(), "", ex);
		}
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		finish();
	}

	public void addRecord(lIlIIlllIIllIIII rd, int snip) {
		IlIlllllIIllIIII stat = (IlIlllllIIllIIII) statById.get(rd._$13);
		if (stat == null) {
			IlIllIIIIIllIIII pole = (IlIllIIIIIllIIII) ((HashMap) context._$32
					.get(taskKey)).get(rd._$13);
			if (pole == null) {
				HashMap polesById = (HashMap) context._$31.get(snip);
				if (polesById != null) {
					pole = (IlIllIIIIIllIIII) polesById.get(rd._$13);
				}
			}
			if (pole == null)
				return;
			stat = new IlIlllllIIllIIII();
			statById.put(rd._$13, stat);
			statList.add(stat);
			stat._$27 = rd._$11;
			stat._$26 = pole._$14;
			stat._$25 = pole._$13;
			stat._$24 = pole._$12;
			stat._$21 = pole._$8;
			stat._$19 = pole._$5;
			stat._$17 = pole._$6;
			stat._$18 = stat._$19;
			stat._$23 = pole._$11;
			stat._$22 = pole._$10;
			stat._$20 = pole._$7;
			stat._$16 = pole._$4;
		}
		stat._$14 += 1L;
		stat._$11 += rd._$3;
		if (rd._$10 == 0) {
			stat._$13 += 1L;
		} else {
			String pname = protoName(rd._$10, rd._$4);
			Object cnt = (Integer) stat._$6.get(pname);
			if (cnt == null)
				stat._$6.put(pname, Integer.valueOf(1));
			else {
				stat._$6.put(pname, Integer.valueOf(((Integer) cnt).intValue() + 1));
			}
			if (hasMultiple) {
				HashMap<String, Integer> sub = (HashMap) stat._$5
						.get(snip);
				if (sub == null) {
					sub = new HashMap<String, Integer>();
					stat._$5.put(snip, sub);
				}
				cnt = (Integer) sub.get(pname);
				if (cnt == null)
					sub.put(pname, Integer.valueOf(1));
				else {
					sub.put(pname, Integer.valueOf(((Integer) cnt).intValue() + 1));
				}
			}
		}
		int elapsed = 0;
		if (rd._$11 == 0) {
			int pt = (int) (rd._$5 - rd._$9);
			elapsed = (int) (rd._$7 - rd._$9);
			stat._$3 += elapsed;
			
			long wt = rd._$6 - rd._$7;
			if (wt < 0L)
				wt = 0L;
			stat._$2 += (int) wt;
			stat._$1 += (int) (rd._$5 - rd._$6);
			elapsed = pt;
		} else if (rd._$11 == 10) {
			elapsed = (int) (rd._$7 - rd._$9);
			if (elapsed < 0)
				elapsed = 1;
			stat._$3 += elapsed;
		} else {
			elapsed = (int) (rd._$5 - rd._$9);
			if (elapsed < 0)
				elapsed = 1;
			stat._$2 += (int) (rd._$6 - rd._$9);
			stat._$1 += (int) (rd._$5 - rd._$6);
		}
		stat._$4 += rd._$8;
		stat._$12 += elapsed;
		if (stat._$10 < elapsed)
			stat._$10 = elapsed;
		if (stat._$9 > elapsed)
			stat._$9 = elapsed;
		if ((stat._$18 > 0) && (elapsed > (context._$19 + stat._$18))) {
			Object cnt = (Integer) stat._$6.get("over");
			if (cnt == null)
				stat._$6.put("over", Integer.valueOf(1));
			else {
				stat._$6.put("over", Integer.valueOf(((Integer) cnt).intValue() + 1));
			}
		}
		if (rd._$12 >= 2) {
			Object cnt = (Integer) stat._$6.get("tcpSyn");
			if (cnt == null)
				stat._$6.put("tcpSyn", Integer.valueOf(1));
			else {
				stat._$6.put("tcpSyn", Integer.valueOf(((Integer) cnt).intValue() + 1));
				}
			}
		if (stat._$19 == 0)
			stat._$19 = elapsed;

		addBin20(stat._$7, stat._$19, elapsed);
	}

	public void bumpCount(ArrayList<IIlllIIIIIllIIII> store) {
		int sz = store.size();
		for (int i = 0; i < sz; i++) {
			IIlllIIIIIllIIII item = (IIlllIIIIIllIIII) store.get(i);
			item._$4 += 1L;
		}
	}

	public void addCount(ArrayList<IIlllIIIIIllIIII> store, boolean sub, int target, int idx) {
		int sz = store.size();
		for (int i = 0; i < sz; i++) {
			IIlllIIIIIllIIII item = (IIlllIIIIIllIIII) store.get(i);
			if (sub) {
				if (item._$18 > 1)
					if (target == -1) {
						item._$5[(idx - 1)] += 1L;
					} else
						if (item._$17 == target)
							item._$5[(idx - 1)] += 1L;
			}
			else if ((item._$18 < 2) && (idx > 0))
				item._$5[(idx - 1)] += 1L;
		}
		}

	public void addHit(ArrayList<IIlllIIIIIllIIII> store, boolean sub, int target, boolean bool) {
		int sz = store.size();
		for (int i = 0; i < sz; i++) {
			IIlllIIIIIllIIII item = (IIlllIIIIIllIIII) store.get(i);
			if (sub) {
				if (item._$18 > 1)
					if (target == -1) {
						item._$12 += 1L;
					} else if (item._$17 == target) {
						item._$12 += 1L;
						if (bool)
							item._$11 += 1L;
					}
				}
				else if (item._$18 < 2) {
				item._$12 += 1L;
				if (bool)
					item._$11 += 1L;
			}
		}
		}
	public void addSample(ArrayList<IIlllIIIIIllIIII> store, boolean sub, int target, int val, int snip)
	{
		int sz = store.size();
		for (int i = 0; i < sz; i++) {
			IIlllIIIIIllIIII item = (IIlllIIIIIllIIII) store.get(i);
			if (sub) {
				if (item._$18 > 1)
					if (target == -1) {
						item._$12 += 1L;
					} else
						if (item._$17 == target) {
						recordValue(item, val, target, snip);
					}
			}
			else {
				if (item._$18 < 2) {
					recordValue(item, val, target, snip);
				}
			}
			}
	}

	public void recordValue(IIlllIIIIIllIIII target, int val, int idx, int snip) {
		target._$10 += val;
		if (target._$9 < val)
			target._$9 = val;
		if (target._$8 > val)
			target._$8 = val;
		if (target._$16 == 0)
			target._$16 = val;

		addBin100(target._$6, target._$16, val);

		recordSlot(target, val, idx, snip);
		}

	public void recordSlot(IIlllIIIIIllIIII target, int val, int idx, int snip) {
		if ((target._$15 <= 0) || (val - target._$16 < context._$20)) {
			return;
		}
		String key;
		if (idx >= 0) {
			key = target._$13;
		} else {
			key = taskKey;
		}
		lllllIIIIIllIIII sub = (lllllIIIIIllIIII) entryStats
				.get(key);
		if (sub == null) {
			sub = new lllllIIIIIllIIII();
			entryStats.put(key, sub);
			}
		sub._$3 += 1L;
		if (snip < 0)
			return;
		if (sub._$2 == null) {
			sub._$2 = new ArrayList<int[]>();
			}
		int[] info = null;
		int sz = sub._$2.size();
		for (int i = 0; i < sz; i++) {
			int[] cur = (int[]) sub._$2.get(i);
			if (cur[0] == snip) {
				info = cur;
				break;
			}
			}

		if (info == null) {
			info = new int[2];
			info[0] = snip;
			info[1] += 1;
			sub._$2.add(info);
			return;
		}
		info[1] += 1;
		}

	public void setTimeSlot(ArrayList<IIlllIIIIIllIIII> store, int base, int sec) {
		int sz = store.size();
		for (int i = 0; i < sz; i++) {
			IIlllIIIIIllIIII cur = (IIlllIIIIIllIIII) store.get(i);
			if (cur._$18 < 2)
				cur._$1 = (base + Math.round(sec / 1000));
		}
		}
	public void removeStat(ArrayList<IIlllIIIIIllIIII> store, IIlllIIIIIllIIII target) {
		for (int i = store.size() - 1; i >= 0; i--) {
			if (store.get(i) == target) {
				store.remove(i);
				break;
			}
		}
		}

	public void finish() {
		if (barrier != null) {
			try {
				barrier.await();
			} catch (Exception e) {
					}
				}
		running = false;
		}

	public void initStats() {
		rootStat = new IIlllIIIIIllIIII();
		rootStat._$16 = resolveId();
		rootStat._$15 = rootStat._$16;
		rootStat._$14 = ((Integer)context._$18.get(taskKey)).intValue();
		context._$25.put(taskKey, rootStat);
		HashSet<Integer> httpIds = new HashSet<Integer>();
		if (hasMultiple) {
			Iterator iterator = context._$34.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) iterator.next();
				if (((String) entry.getValue()).equals(baseKey)) {
					int protoId = ((Integer) entry.getKey()).intValue();
					String protoName = (String) context._$37.get(protoId);
					IIlllIIIIIllIIII subRoot = new IIlllIIIIIllIIII();
					subRoot._$18 = 1;
					subRoot._$14 = ((Integer)context._$18.get(taskKey)).intValue();
					subRoot._$16 = resolveId();
					subRoot._$15 = subRoot._$16;
					context._$25.put(taskKey + "-" + protoName, subRoot);
					if (childStats == null) {
						childStats = new HashMap();
					}
					childStats.put(String.valueOf(protoId), subRoot);
					httpIds.add(Integer.valueOf(protoId));
				}
			}
		}
		protocolIndex = new HashMap<String, Integer>();
		HashMap<Integer,IlIllIIIIIllIIII> poleMap = (HashMap<Integer,IlIllIIIIIllIIII>)context._$32.get(taskKey);
		Iterator<Map.Entry<Integer, IlIllIIIIIllIIII>> iterator = poleMap.entrySet().iterator();
		Map.Entry p;
		while (iterator.hasNext()) {
			p = (Map.Entry<Integer, IlIllIIIIIllIIII>) iterator.next();
			String pname = ((IlIllIIIIIllIIII) p.getValue())._$13;
			if (((IlIllIIIIIllIIII) p.getValue())._$7 == 120) {
				IIlllIIIIIllIIII httpMethod = new IIlllIIIIIllIIII();
				int[] num = (int[]) sessionCounts.get(pname);
				if (num != null) {
					httpMethod._$16 = num[0];
					httpMethod._$15 = httpMethod._$16;
				}
				httpMethod._$18 = 2;
				httpMethod._$13 = pname;

				httpMethod._$14 = ((Integer)context._$18.get(taskKey + "-" + pname)).intValue();
				httpMethod._$17 = ((IlIllIIIIIllIIII) p.getValue())._$14;
				context._$25.put(taskKey + "-" + pname, httpMethod);
				if (childStats == null) {
					childStats = new HashMap();
				}
				childStats.put("t" + ((IlIllIIIIIllIIII) p.getValue())._$14, httpMethod);
				protocolIndex.put(pname, Integer.valueOf(((IlIllIIIIIllIIII) p.getValue())._$14));
			}
		}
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

				IIlllIIIIIllIIII httpMethod = new IIlllIIIIIllIIII();
				int[] num = (int[]) sessionCounts.get(((IlIllIIIIIllIIII) ((HashMap) context._$32.get(taskKey)).get(Integer.valueOf(idx)))._$13);
				if (num != null) {
					httpMethod._$16 = num[0];
					httpMethod._$15 = httpMethod._$16;
				}
				httpMethod._$18 = 3;
				httpMethod._$13 = ((IlIllIIIIIllIIII) ((HashMap) context._$32.get(taskKey)).get(Integer.valueOf(idx)))._$13;

				httpMethod._$14 = ((Integer)context._$18.get(taskKey + "-" + ((IlIllIIIIIllIIII) ((HashMap) context._$32.get(taskKey)).get(Integer.valueOf(idx)))._$13)).intValue();
				httpMethod._$17 = idx;
				context._$25.put(taskKey + "-" + context._$37.get(httpId) + "-" + ((IlIllIIIIIllIIII) ((HashMap) context._$32.get(taskKey)).get(Integer.valueOf(idx)))._$13, httpMethod);
				if (childStats == null) {
					childStats = new HashMap();
				}
				childStats.put(String.valueOf(httpId) + "-t" + idx, httpMethod);
	}
	}
	}

	public static lIlIIlllIIllIIII parseRecord(int i, byte[] data, boolean bool) {
		lIlIIlllIIllIIII rd = new lIlIIlllIIllIIII();
		rd._$13 = IIlIIlIIllIIIIII._$4(data, i, 2);
		i += 2;
		rd._$12 = ((data[i] & 192) / 64);
		rd._$10 = (data[i] & 63);
		i++;
		rd._$8 = IIlIIlIIllIIIIII._$4(data, i, 3);
		i += 3;
		rd._$9 = IIlIIlIIllIIIIII._$4(data, i, 3);
		i += 3;
		rd._$7 = IIlIIlIIllIIIIII._$4(data, i, 3);
		i += 3;
		rd._$6 = IIlIIlIIllIIIIII._$4(data, i, 3);
		i += 3;
		rd._$5 = IIlIIlIIllIIIIII._$4(data, i, 3);
		i += 3;
		if (rd._$6 < rd._$7) {
			rd._$6 = rd._$7;
			rd._$5 = rd._$7;
		}
		rd._$3 = IIlIIlIIllIIIIII._$4(data, i, 4);
		i += 4;
		rd._$11 = ((data[i] & 248) / 8);
		data[i] = ((byte) (data[i] & 0x7));
		int code = IIlIIlIIllIIIIII._$4(data, i, 2);
		if (bool) {
			rd._$4 = String.valueOf(code);
			if ((code == 0) && (rd._$10 == 1))
				rd._$10 = 0;
		} else if (code <= 0) {
			rd._$4 = "";
		} else if (code < 100) {
			rd._$4 = methodName(code);
		} else if (code == 1011)
			rd._$4 = "Error";
		else {
			rd._$4 = String.valueOf(code);
		}
		i += 2;
		return rd;
	}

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

	public void addBin100(long[][] data, int base, int sec) {
		int idx = Math.round((sec - base) / 100.0F) + 10;
		if (idx < 0)
			idx = 0;
		else if (idx > 119)
			idx = 119;
		data[idx][0] += 1L;
		data[idx][1] += sec;
	}



	public void addCounter(HashMap<String, llllIIllIIlIlIIl> stats, int protocolId, String protocolName, int code, int idx) {
		llllIIllIIlIlIIl tmpStat = (llllIIllIIlIlIIl) stats.get(protocolName);
		if (tmpStat == null) {
			tmpStat = new llllIIllIIlIlIIl();
			tmpStat._$6 = protocolId;
			stats.put(protocolName, tmpStat);
		}
		tmpStat._$4 += 1L;
		Object cnt = (Integer) tmpStat._$3.get(Integer.valueOf(code));
		if (cnt == null)
			tmpStat._$3.put(Integer.valueOf(code), Integer.valueOf(1));
		else {
			tmpStat._$3.put(Integer.valueOf(code), Integer.valueOf(((Integer) cnt).intValue() + 1));
		}
		if (idx < 0)
			return;
		if (tmpStat._$2 == null)
			tmpStat._$2 = new ArrayList<int[]>();
		int[] info = null;
		int sz = tmpStat._$2.size();
		for (int i = 0; i < sz; i++) {
			int[] cur = (int[]) tmpStat._$2.get(i);
			if (cur[0] == idx) {
				info = cur;
				break;
			}
		}
		if (info == null) {
			info = new int[2];
			info[0] = idx;
			info[1] += 1;
			tmpStat._$2.add(info);
			return;
		}
		info[1] += 1;
		}

	public String protoName(int id, String seq) {
		if (id == 1) {
			context._$23.put(seq, Boolean.valueOf(true));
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
	public int resolveId() {
		if (context._$5.size() == 0) {
			return defaultId;
		}
		int j = fileKey.lastIndexOf('_');
		if (j <= 0)
			return defaultId;
		try {
			int id = Integer.valueOf(fileKey.substring(j + 1)).intValue();
			int area = ((Integer) context._$5.get(Integer
					.valueOf(id))).intValue();
			return area;
		} catch (Exception ex) {
			}
		return defaultId;
		}


	public String getLogTag() {
		return "CreateWEBDetailSummary";
	}
	}
