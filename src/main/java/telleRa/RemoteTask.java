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
	public int runningCount = 0;
	public String path;
	public boolean remote;
	public boolean busy = true;
	IIIlllIlIIllIIII manager;
	public int type = 0;
	int filterId = -1;
	ArrayList<IlIIIlIlIIllIIII> workers = new ArrayList<IlIIIlIlIIllIIII>();
	byte[] request = null;

	public ArrayList<IIlllIllIIllIIII> pairs = null;
	public ArrayList<IllIIIIIIIllIIII> records = null;
	public lllIIIIIIIllIIII summary;
	String tag = null;
	public ArrayList<llIlllIlIIllIIII> groups = null;

	public int page = -1;
	public HashMap<Integer, llIlllIlIIllIIII> pageGroups = null;
	public long total = 0;
	public ArrayList<UserAnalysisEntity> entities;
	public int maxSpan = 0;
	public int minSpan = Integer.MAX_VALUE;
	public int maxPeak = 0;
	public int minPeak = Integer.MAX_VALUE;
	public int sumCount = 0;
	public int agentId = 0;
	public long userId = 0;
	public int code = 0;
	public byte[] result = null;

	public RemoteTask(IIIlllIlIIllIIII manager, String path, boolean remote) {
		this.manager = manager;
		this.path = path;
		this.remote = remote;
	}

	public void configure(int type, String tag, int filterId) {
		this.type = type;
		this.tag = tag;
		this.filterId = filterId;
	}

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
				pageGroups = new HashMap<Integer, llIlllIlIIllIIII>();
			}
			long start = (page - 1) * manager._$7._$12 + 1;
			long end = page * manager._$7._$12;
			if (end > total) {
				end = total;
			}
			long last = 0;
			int size = (int) (end - start + 1);
			int pageSize = size;
			llIlllIlIIllIIII group;
			for (int i = 0, n = groups.size(); i <= n && size > 0; i++) {
				group = groups.get(i);
				if (start <= last + group._$6) {
					ArrayList<Long> v = group._$5;
					for (int j = 0, e = v.size() - 1; j < e && size > 0; j++) {
						long oldLast = last;
						if (j == e - 1) {
							if (group._$6 % manager._$7._$12 == 0) {
								last += manager._$7._$12;
							} else {
								last += group._$6 % manager._$7._$12;
							}
						} else {
							last += manager._$7._$12;
						}
						if (last >= end) {
							int drop = 0;
							if (i != 0 && size == pageSize) {
								drop = (int) (manager._$7._$12 - oldLast % manager._$7._$12) % manager._$7._$12;
							}
							llIlllIlIIllIIII g = pageGroups.get(group._$7);
							if (g != null) {
								group._$3 = group._$3 + size;
								group._$1 = v.get(j + 1);
							} else {
								group._$4 = drop;
								group._$3 = size;
								group._$2 = v.get(j);
								group._$1 = v.get(j + 1);
								pageGroups.put(group._$7, group);
							}
							size = 0;
							break;
						} else if (last >= start) {
							int drop = (int) (last % manager._$7._$12);
							int span = 0;
							if (i != 0 && size == pageSize) {
								span = (int) (manager._$7._$12 - oldLast % manager._$7._$12) % manager._$7._$12;
							}
							llIlllIlIIllIIII g = pageGroups.get(group._$7);
							if (g != null) {
								int oldDrop = group._$3;
								group._$3 = drop;
								group._$1 = v.get(j + 1);
								size = size - (drop - oldDrop);
							} else {
								group._$4 = span;
								drop = drop > group._$6 ? (int) group._$6 : drop;
								group._$3 = drop;
								group._$2 = v.get(j);
								group._$1 = v.get(j + 1);
								pageGroups.put(group._$7, group);
								size = size - drop;
							}
						}
					}
				} else {
					last += group._$6;
				}
			}
		}
	}

	public void setRequest(byte[] msg) {
		request = msg;
	}

	public void run() {
		busy = true;
		this.workers.clear();
		File fObj = new File(path);
		if (remote) {
			dispatchAll(path);
			startMonitor();
		} else {
			loadAgents();
			File fObj2 = new File(fObj.getParent() + "/remoteFinish" + fileSuffix());
			if (!fObj2.exists()) {
				startMonitor();
			}
		}
		try {
			while (getRunningCount() != 0) {
				Thread.sleep(100);
			}
			busy = false;
		} catch (Exception ex) {
		}
		finish();
		process();
	}

	public void process() {
		if (type == 0) {
			collectTasks();
			new IIIllIIIIIllIIII()._$1(manager._$7);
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
				IlIIIlIlIIllIIII worker = workers.get(0);
				result = worker._$3;
			}
		}
	}

	public void collectTasks() {
		manager._$7._$17 = false;
		manager._$7._$25.clear();
		manager._$7._$24.clear();
		manager._$7._$23.clear();
		manager._$7._$22.clear();
		manager._$7._$21.clear();
		for (int i = 0, n = workers.size(); i < n; i++) {
			IlIIIlIlIIllIIII worker = workers.get(i);
			if (worker._$4 != null) {
				if (worker._$4.getTask() != null && worker._$4.getTask().size() > 0) {
					IIlllIIIIIllIIII t;
					for (Map.Entry<String, IIlllIIIIIllIIII> entry : worker._$4.getTask().entrySet()) {
						String key = entry.getKey();
						t = entry.getValue();
						IIlllIIIIIllIIII old = manager._$7._$25.get(key);
						if (old == null) {
							manager._$7._$25.put(key, t);
						} else {
							old._$1(t);
							old._$2();
						}
					}
				}
				if (worker._$4.getErrorCode() != null && worker._$4.getErrorCode().size() > 0) {
					for (Map.Entry<String, Boolean> entry : worker._$4.getErrorCode().entrySet()) {
						String key = entry.getKey();
						manager._$7._$23.put(key, true);
					}
				}				
				if (worker._$4.getUrls() != null && worker._$4.getUrls().size() > 0) {
					for (Map.Entry<String, ArrayList<IlIlllllIIllIIII>> entry : worker._$4.getUrls().entrySet()) {
						String key = entry.getKey();
						ArrayList<IlIlllllIIllIIII> v = entry.getValue();
						ArrayList<IlIlllllIIllIIII> vv = manager._$7._$24.get(key);
						if (vv == null) {
							manager._$7._$24.put(key, v);
						} else {
							IlIlllllIIllIIII u, uu;
							for (int x = 0, e = v.size(); x < e; x++) {
								u = v.get(x);
								boolean exists = false;
								for (int y = 0, s = vv.size(); y < s; y++) {
									uu = vv.get(y);
									if (u._$26 == uu._$26) {
										uu._$1(u);
										uu._$2();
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
				if (worker._$4.getTask_error() != null && worker._$4.getTask_error().size() > 0) {
					for (Map.Entry<String, HashMap<String, llllIIllIIlIlIIl>> entry : worker._$4.getTask_error().entrySet()) {
						String key = entry.getKey();
						HashMap<String, llllIIllIIlIlIIl> v = entry.getValue();
						HashMap<String, llllIIllIIlIlIIl> vv = manager._$7._$22.get(key);
						if (vv == null) {
							manager._$7._$22.put(key, v);
						} else {
							llllIIllIIlIlIIl u, uu;
							for (Map.Entry<String, llllIIllIIlIlIIl> m : v.entrySet()) {
								String kk = m.getKey();
								u = m.getValue();
								uu = vv.get(kk);
								if (uu == null) {
									vv.put(kk, u);
								} else {
									uu._$1(u);
									uu._$2();
								}
							}
						}
					}
				}
				if (worker._$4.getOver5() != null && worker._$4.getOver5().size() > 0) {
					for (Map.Entry<String, HashMap<String, lllllIIIIIllIIII>> entry : worker._$4.getOver5().entrySet()) {
						String key = entry.getKey();
						HashMap<String, lllllIIIIIllIIII> v = entry.getValue();
						HashMap<String, lllllIIIIIllIIII> vv = manager._$7._$21.get(key);
						if (vv == null) {
							manager._$7._$21.put(key, v);
						} else {
							lllllIIIIIllIIII u, uu;
							for (Map.Entry<String, lllllIIIIIllIIII> m : v.entrySet()) {
								String kk = m.getKey();
								u = m.getValue();
								uu = vv.get(kk);
								if (uu == null) {
									vv.put(kk, u);
								} else {
									uu._$1(u);
									uu._$2();
								}
							}
						}
					}
				}
			}
		}
	}

	public void collectRecords() {
		for (int f = 0, e = workers.size(); f < e; f++) {
			IlIIIlIlIIllIIII worker = workers.get(f);
			if (worker._$3 != null) {
				if (pairs == null) {
					pairs = new ArrayList<IIlllIllIIllIIII>(worker._$3.length / 8);
				}
				for (int i = 0, n = worker._$3.length; i < n; ) {
					IIlllIllIIllIIII pair = new IIlllIllIIllIIII();
					pair._$2 = IIlIIlIIllIIIIII._$4(worker._$3, i, 4);
					i += 4;
					pair._$1 = IIlIIlIIllIIIIII._$4(worker._$3, i, 4);
					i += 4;
					pairs.add(pair);
				}
			}
		}
	}

	public void collectCounts() {
		HashMap<Integer, IIlllIllIIllIIII> map = null;
		IIlllIllIIllIIII pair;
		int key;
		for (int f = 0, e = workers.size(); f < e; f++) {
			IlIIIlIlIIllIIII worker = workers.get(f);
			if (worker._$3 != null) {
				if (map == null) {
					map = new HashMap<Integer, IIlllIllIIllIIII>(worker._$3.length / 8);
				}
				for (int i = 0, n = worker._$3.length; i < n; ) {
					key = IIlIIlIIllIIIIII._$4(worker._$3, i, 4);
					i += 4;
					pair = map.get(key);
					if (pair == null) {
						pair = new IIlllIllIIllIIII();
						map.put(key, pair);
						pair._$2 = key;
					}
					pair._$1 += IIlIIlIIllIIIIII._$4(worker._$3, i, 4);
					i += 4;
				}
			}
		}
		pairs = new ArrayList<IIlllIllIIllIIII>(map.size());
		for (Iterator<Map.Entry<Integer, IIlllIllIIllIIII>> ite = map.entrySet().iterator(); ite.hasNext();) {
			pairs.add(ite.next().getValue());
		}
	}

	public void collectSummary() {
		int f = 0, n = 0;
		summary = new lllIIIIIIIllIIII();
		HashMap<Integer, IllIIIIIIIllIIII> map = null;
		for (int i = 0, e = workers.size(); i < e; i++) {
			IlIIIlIlIIllIIII worker = workers.get(i);
			if (worker._$3 != null) {
				if (records == null) {
					records = new ArrayList<IllIIIIIIIllIIII>(worker._$3.length / (type == 6 ? 24 : 8));					
				}
				if (type == 6 && worker._$3.length > 60) {
					accumulateSummary(summary, worker._$3);
				}
				if (map == null) {
					map = new HashMap<Integer, IllIIIIIIIllIIII>(worker._$3.length / 8);
				}
				// for type 6 the last 60 bytes hold the summary block
				for (f = 0, n = worker._$3.length - (type == 6 ? 60 : 0); f < n; ) {
					IllIIIIIIIllIIII record = new IllIIIIIIIllIIII();
					record._$6 = IIlIIlIIllIIIIII._$4(worker._$3, f, 4);
					f += 4;
					record._$5 = IIlIIlIIllIIIIII._$4(worker._$3, f, 4);
					f += 4;
					if (type == 16) {
						record._$1 = record._$5;
						IllIIIIIIIllIIII old = map.get(record._$6);
						if (old != null) {
							old._$1 += record._$1;
							summary._$1(old);
							continue;
						}
						map.put(record._$6, record);
						summary._$1(record);
					} else {
						record._$4 = IIlIIlIIllIIIIII._$4(worker._$3, f, 4);
						f += 4;
						record._$3 = IIlIIlIIllIIIIII._$4(worker._$3, f, 4);
						f += 4;
						record._$2 = IIlIIlIIllIIIIII._$4(worker._$3, f, 4);
						f += 4;
						record._$1 = IIlIIlIIllIIIIII._$4(worker._$3, f, 4);
						f += 4;
					}
					records.add(record);
				}
			}
		}
	}

	public void accumulateSummary(lllIIIIIIIllIIII summary, byte[] buf) {
		int size = buf.length - 60, n;
		n = IIlIIlIIllIIIIII._$4(buf, size, 4);
		size += 4;
		if (n > summary._$15) {
			summary._$15 = n;
		}
		n = IIlIIlIIllIIIIII._$4(buf, size, 4);
		size += 4;
		if (n < summary._$14) {
			summary._$14 = n;
		}
		n = IIlIIlIIllIIIIII._$4(buf, size, 4);
		size += 4;
		summary._$13 += n;

		n = IIlIIlIIllIIIIII._$4(buf, size, 4);
		size += 4;
		if (n > summary._$12) {
			summary._$12 = n;
		}
		n = IIlIIlIIllIIIIII._$4(buf, size, 4);
		size += 4;
		if (n < summary._$11) {
			summary._$11 = n;
		}
		n = IIlIIlIIllIIIIII._$4(buf, size, 4);
		size += 4;
		summary._$10 += n;

		n = IIlIIlIIllIIIIII._$4(buf, size, 4);
		size += 4;
		if (n > summary._$9) {
			summary._$9 = n;
		}
		n = IIlIIlIIllIIIIII._$4(buf, size, 4);
		size += 4;
		if (n < summary._$8) {
			summary._$8 = n;
		}
		n = IIlIIlIIllIIIIII._$4(buf, size, 4);
		size += 4;
		summary._$7 += n;

		n = IIlIIlIIllIIIIII._$4(buf, size, 4);
		size += 4;
		if (n > summary._$6) {
			summary._$6 = n;
		}
		n = IIlIIlIIllIIIIII._$4(buf, size, 4);
		size += 4;
		if (n < summary._$5) {
			summary._$5 = n;
		}
		n = IIlIIlIIllIIIIII._$4(buf, size, 4);
		size += 4;
		summary._$4 += n;

		n = IIlIIlIIllIIIIII._$4(buf, size, 4);
		size += 4;
		if (n > summary._$3) {
			summary._$3 = n;
		}
		n = IIlIIlIIllIIIIII._$4(buf, size, 4);
		size += 4;
		if (n < summary._$2) {
			summary._$2 = n;
		}
		n = IIlIIlIIllIIIIII._$4(buf, size, 4);
		size += 4;
		summary._$1 += n;
	}

	public void collectGroups() {
		int size = workers.size();
		for (int pos = 0; pos < size; pos++) {
			IlIIIlIlIIllIIII worker = workers.get(pos);
			if (worker._$3 != null) {
				if (groups == null) {
					groups = new ArrayList<llIlllIlIIllIIII>(size);
				}
				llIlllIlIIllIIII group = new llIlllIlIIllIIII();
				group._$7 = worker._$9;
				group._$8 = worker._$13;
				group._$5 = new ArrayList<Long>(worker._$3.length / 8);
				groups.add(group);

				// the last 28 bytes hold the totals and extremes
				int i = 0, n = worker._$3.length - 28;
				group._$6 = IIlIIlIIllIIIIII._$9(worker._$3, n);
				int span = IIlIIlIIllIIIIII._$4(worker._$3, n + 8, 4);
				int drop = IIlIIlIIllIIIIII._$4(worker._$3, n + 12, 4);
				int peak = IIlIIlIIllIIIIII._$4(worker._$3, n + 16, 4);
				int dip = IIlIIlIIllIIIIII._$4(worker._$3, n + 20, 4);
				int count = IIlIIlIIllIIIIII._$4(worker._$3, n + 24, 4);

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
				total += group._$6;
				while (i < n) {
					long v = IIlIIlIIllIIIIII._$9(worker._$3, i);
					i += 8;
					group._$5.add(v);
				}
			}
		}
	}

	public void collectEntities() {
		for (int f = 0, e = workers.size(), row = 1; f < e; f++) {
			IlIIIlIlIIllIIII worker = workers.get(f);
			if (worker._$3 == null)
				continue;
			if (entities == null) {
				entities = new ArrayList<UserAnalysisEntity>(worker._$3.length / 44);
			}
			for (int i = 0, n = worker._$3.length; i < n; ) {
				UserAnalysisEntity e0 = new UserAnalysisEntity();
				entities.add(e0);
				e0.setRow(row++);

				e0.setStart(IIlIIlIIllIIIIII._$4(worker._$3, i, 4));
				i += 4;
				e0.setUser(IIlIIlIIllIIIIII._$9(worker._$3, i));
				i += 8;
				e0.setAgent(manager._$7._$37.get(IIlIIlIIllIIIIII._$4(worker._$3, i, 4)));
				i += 4;
				e0.setSuccess(IIlIIlIIllIIIIII._$4(worker._$3, i, 4));
				i += 4;
				int code = IIlIIlIIllIIIIII._$4(worker._$3, i, 4);
				i += 4;
				e0.setTime(IIlIIlIIllIIIIII._$4(worker._$3, i, 4));
				int diff = e0.getTime() - manager._$8._$7;
				e0.setDiff(diff > 0 ? diff : 0);
				i += 4;
				e0.setUrls(IIlIIlIIllIIIIII._$4(worker._$3, i, 4));
				i += 4;
				e0.setLen(IIlIIlIIllIIIIII._$4(worker._$3, i, 4));
				i += 4;
				e0.setFile(IIlIIlIIllIIIIII._$9(worker._$3, i));
				i += 8;

				byte fl = worker._$3[i++];
				if (fl > 0) {
					e0.setFailed(new String(worker._$3, i, fl));
					i += fl;
				} 
				if (code > 0 && e0.getFailed() == null) {
					e0.setFailed(lIIllIllIIllIIII._$1(code, null));
				}
			}
		}
	}

	public boolean finish() {
		try {
			File fObj = new File(path);
			File fObj2 = new File(fObj.getParent() + "/remoteFinish" + fileSuffix());
			if (!fObj2.exists()) {
				boolean over = true;
				for (int i = 0, n = workers.size(); i < n; i++) {
					IlIIIlIlIIllIIII worker = workers.get(i);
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
			llIIIlIIllIIIIII._$1(getName(), "public boolean meth82():", e);
		}
		return false;
	}

	public boolean isIncomplete(IlIIIlIlIIllIIII worker) {
		if (type == 0) {
			return worker._$4 == null || worker._$4.getTask() == null || worker._$4.getTask().size() == 0;
		} else if (type >= 1 && type <= 20) {
			return worker._$3 == null;
		}
		return false;
	}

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
							sb.append(workers.get(i)._$4()).append("\r\n");
						}
						manager._$7._$1 = sb.toString();
					}
					finish();
				} catch (Exception ex) {
				}
			}
		};
		t.start();
	}

	public void loadAgents() {
		try {
			File f = new File(path);
			File fObj = new File(f.getParent() + "/agentSocket" + (manager._$7._$3 ? "" : "Real"));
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
				lllIIIlIllIIIIII worker = new lllIIIlIllIIIIII(manager);
				worker._$14 = st.nextToken();
				worker._$13 = st.nextToken();
				worker._$15 = st.nextToken();
				File fObj2 = new File(f.getParent() + "/" + idx + "_remote" + fileSuffix());
				if (!fObj2.exists()) {
					worker._$1(false);
				}
				boolean passed = true;
				if (type != 19) {
					if (this.tag != null && !this.tag.startsWith(tag)) {
						if (manager._$7._$29 != null && manager._$7._$26.contains(manager._$7._$29) && this.tag.startsWith(manager._$7._$29)) {
							if (this.tag.length() > manager._$7._$29.length() && this.tag.charAt(manager._$7._$29.length()) == '@') {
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
			llIIIlIIllIIIIII._$1(getName(), "", e);
		}
	}

	public void dispatch(int idx, lllIIIlIllIIIIII worker, String tag) {
		boolean passed = true;
		byte[] msg = request;
		if (filterId != -1 && filterId != idx) {
			return;
		}
		if (type == 8) {
			if (pageGroups != null && pageGroups.size() > 0) {
				llIlllIlIIllIIII group = pageGroups.get(idx);
				if (group == null) {
					passed = false;
				} else {
					msg = new byte[request.length];
					System.arraycopy(request, 0, msg, 0, msg.length);
					IIlIIlIIllIIIIII._$2(group._$2, 8, msg, 0);
					IIlIIlIIllIIIIII._$2(group._$1, 8, msg, 8);
					IIlIIlIIllIIIIII._$2(group._$4, 4, msg, 16);
					IIlIIlIIllIIIIII._$2(group._$3, 4, msg, 20);
				}
			}
		} else if (type == 9) {
			if (idx != agentId) {
				passed = false;
			} else {
				IIlIIlIIllIIIIII._$2(userId, 8, msg, 0);
				IIlIIlIIllIIIIII._$2(code, 4, msg, 8);
			}
		} else if (type == 19) {
			msg = new byte[14];
			IIlIIlIIllIIIIII._$2(userId, 8, msg, 0);
			IIlIIlIIllIIIIII._$2(code, 4, msg, 8);
			IIlIIlIIllIIIIII._$2(agentId, 2, msg, 12);
		}
		if (passed) {
			IlIIIlIlIIllIIII worker0 = new IlIIIlIlIIllIIII(worker, path, tag, idx, this, type, manager);
			worker0._$2 = msg;
			this.workers.add(worker0);
			worker0.start();
		}
	}

	public void dispatchAll(String tag) {
		IlIIIlIIllIIIIII agent = (IlIIIlIIllIIIIII) manager._$11.getNextNode();
		while (agent != null) {
			if (!agent._$6) {
				boolean passed;
				IlIIIlIIllIIIIII worker = (IlIIIlIIllIIIIII) agent.getNextNode();
				while (worker != null && worker._$9 != null) {
					passed = true;
					String tg = (String) worker.getUserObject();
					Integer idx = manager._$15.get(tg);
					if (idx == null) {
						idx = Integer.valueOf(0);
					}
					String centerTag = manager._$16.get(tg);
					if (manager._$16.size() > 1) {
						if (this.tag != null && !this.tag.startsWith(centerTag)) {
							if (manager._$7._$29 != null && manager._$7._$26.contains(manager._$7._$29) && this.tag.startsWith(manager._$7._$29)) {
								if (this.tag.length() > manager._$7._$29.length() && this.tag.charAt(manager._$7._$29.length()) == '@') {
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
						this.dispatch(idx, worker._$9, manager._$16.get(tg));
					}
					worker = (IlIIIlIIllIIIIII) worker.getNextNode();
				}
			}
			agent = (IlIIIlIIllIIIIII) agent.getNextSibling();
		}
	}

	public synchronized void increment() {
		runningCount++;
	}

	public synchronized void decrement() {
		runningCount--;
	}

	public synchronized int getRunningCount() {
		return runningCount;
	}

	public String fileSuffix() {
		if (type == 9) {
			return agentId + "" + userId + "_" + type;
		} else if (type == 19) {
			return agentId + "" + code + "_" + userId + "_" + type;
		}
		return type == 0 ? "" : "_" + (tag == null ? "" : tag + (page == -1 ? "" : page)) + "_" + type;
	}

	public String getName() {
		return "PET51";
	}

}
