package telleRa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;

/**
 * web明细报告：装载agent与文件的名称，本地文件时每个任务一个WebDetailSummaryTask，
 * agent保存文件时由RemoteTask取回各agent的汇总；然后建立各任务的TypeFilter和FilteredList行。
 */
public class WebDetailReport {
	String resultFile;
	String dir;
	AppState reportData;
	ResultSession session;
	public ArrayList<TypeFilter> filters = new ArrayList<TypeFilter>();
	public ArrayList<FilteredList> lists = new ArrayList<FilteredList>();

	public WebDetailReport(String resultFile, String dir, AppState reportData, ResultSession session) {
		this.resultFile = resultFile;
		this.dir = dir;
		this.reportData = reportData;
		this.session = session;
	}

	/** agentSocket的每行：时间`序号`任务`host`port`agent；每个<任务>_<类型>_url_index文件对应一个任务 */
	public void loadNames() {
		try {
			File f = new File(dir + "/agentSocket");
			if (!f.exists())
				f = new File(dir + "/agentSocketReal");
			BufferedReader br = new BufferedReader(new FileReader(f));
			String line;
			while ((line = br.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line, "`");
				st.nextToken();
				int idx = Integer.valueOf(st.nextToken());
				String task = st.nextToken();
				st.nextToken();
				st.nextToken();
				String agent = st.nextToken();
				reportData.indexNames.put(idx, agent);
				reportData.nameIndex.put(agent, idx);
				reportData.idNames.put(idx, task);
				Integer n = reportData.nameIds.get(task);
				reportData.nameIds.put(task, n == null ? 1 : n + 1);
			}
			br.close();
			String[] names = new File(dir).list();
			for (int i = 0; i < names.length; i++) {
				if (names[i].endsWith("_url_index")) {
					String fileKey = names[i].substring(0, names[i].length() - 10);
					reportData.stringValues.put(fileKey.substring(0, fileKey.lastIndexOf('_')), fileKey);
				}
			}
			reportData.loadPageConfig(dir);
			reportData.loadPrintConfig(dir);
		} catch (Exception e) {
			Log.error(getTag(), "", e);
		}
	}

	/** agent保存了文件且本地没有webInfo文件时，由RemoteTask(类型0)取回各agent的汇总 */
	public void loadSummary(boolean agentFile, boolean summary) {
		boolean local = false;
		for (String fileKey : reportData.stringValues.values())
			local |= new File(dir + "/" + fileKey + "_webInfo").exists();
		reportData.loaded = agentFile && !local;
		if (reportData.loaded) {
			for (Map.Entry<String, String> e : reportData.stringValues.entrySet()) {
				new UrlIndexLoader(e.getKey(), e.getValue(), dir, null, reportData).loadIndex();
				if (new UrlTimeLoader(e.getKey(), e.getValue(), dir, reportData).loadUrlTime())
					for (Map.Entry<Integer, String> id : reportData.idNames.entrySet())
						if (id.getValue().equals(e.getKey()))
							new EmbedUrlLoader(id.getKey(), dir, reportData).load();
			}
			reportData.remoteTask = new RemoteTask(session, resultFile, false);
			if (summary) {
				reportData.remoteTask.configure(0, null, -1);
				reportData.remoteTask.run();
			}
		}
	}

	/** 本地文件：每个任务一个WebDetailSummaryTask，全部完成后建立报告行 */
	public void summarize(int defaultId, ConcurrentHashMap<String, int[]> sessionCounts) {
		try {
			if (!reportData.loaded) {
				CyclicBarrier barrier = new CyclicBarrier(reportData.stringValues.size() + 1);
				for (Map.Entry<String, String> e : reportData.stringValues.entrySet())
					new Thread(new WebDetailSummaryTask(e.getKey(), e.getValue(), dir, barrier, defaultId, sessionCounts, reportData)).start();
				barrier.await();
				new ReportListBuilder().rebuild(reportData);
			}
			int i = 0;
			for (String task : reportData.stringValues.keySet()) {
				TypeFilter filter = new TypeFilter(this, task, i++, session);
				filter.setPrefix(task);
				filters.add(filter);
				FilteredList list = new FilteredList(session);
				list.init(task, reportData.items, reportData.pageNumber, task);
				lists.add(list);
			}
		} catch (Exception e) {
			Log.error(getTag(), "", e);
		}
	}

	public String getTag() {
		return "PET60";
	}
}
