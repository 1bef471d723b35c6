package telleRa;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/** saveMode为1：用DownloadThread从各agent下载(续传)webInfo文件，再由FileMerger合并 */
public class AgentFileCollector {
	String resultFile;
	ResultSession session;
	public DownloadMonitor monitor;

	public AgentFileCollector(String resultFile, boolean remote, AppState reportData, ResultSession session) {
		this.resultFile = resultFile;
		this.session = session;
		monitor = new DownloadMonitor(session);
	}

	public void collect() {
		File dir = new File(resultFile).getParentFile();
		ConcurrentHashMap<String, Long> offsets = new ConcurrentHashMap<String, Long>();
		ArrayList<DownloadThread> threads = new ArrayList<DownloadThread>();
		try {
			for (StatTreeNode task = (StatTreeNode) session.rootNode.getNextNode(); task != null; task = (StatTreeNode) task.getNextSibling()) {
				for (StatTreeNode node = (StatTreeNode) task.getNextNode(); node != null && node.agent != null; node = (StatTreeNode) node.getNextNode()) {
					String name = session.agentTaskNames.get(node.agent.agentId);
					int index = session.agentIndexes.get(node.agent.agentId);
					// 已有的部分从其长度处续传
					long resumePos = new File(dir, name + "__" + index + "__download").length();
					threads.add(new DownloadThread(node.agent, resumePos, resultFile, name, index, offsets, monitor));
				}
			}
			for (int i = 0; i < threads.size(); i++)
				threads.get(i).start();
			monitor.start();
			for (int i = 0; i < threads.size(); i++) {
				DownloadThread t = threads.get(i);
				t.join();
				if (new File(dir, t.baseName + "__" + t.index + "__download").length() > 0)
					monitor.downloads.add(t);
			}
			if (monitor.downloads.size() > 0)
				new FileMerger(resultFile).run();
		} catch (Exception e) {
			Log.error("PET55", "", e);
		}
	}
}
