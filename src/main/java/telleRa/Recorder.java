package telleRa;

import java.io.FileOutputStream;

/** recorder：记录合并后的节点，每个节点每轮一行写入结果目录的record.txt */
public class Recorder extends Thread {
	ResultSession session;
	public ItemQueue queue = new ItemQueue();

	public Recorder(ResultSession session) {
		this.session = session;
	}

	/** 在节点锁内调用：只取下当前值，由run()写出 */
	public void record(StatTreeNode node) {
		StatLines v = node.view;
		StringBuilder sb = new StringBuilder(100);
		sb.append(v.lineIndex).append('\t').append(node.getUserObject());
		sb.append('\t').append(v.timeLine.startCount.total).append('\t').append(v.timeLine.successCount.total);
		sb.append('\t').append(v.timeLine.failCount.total).append('\t').append(v.timeLine.runningCount.value);
		sb.append('\t').append(v.requestLine.requestCount.total).append('\t').append(v.requestLine.responseCount.total);
		sb.append('\t').append(v.throughputLine.total).append('\t').append(v.sendThroughputLine.total);
		sb.append('\t').append(v.responseTimeLine.responseTime.average).append("\r\n");
		queue.enqueue(node, sb.toString().getBytes());
	}

	public void run() {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(session.resultDir + "/record.txt");
			while (session.running || !queue.isEmpty()) {
				QueueItem item = queue.peekHead();
				if (item == null) {
					Thread.sleep(100);
					continue;
				}
				fos.write(item.record);
				queue.dequeue();
			}
		} catch (Exception e) {
			Log.error(getTag(), "", e);
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
		}
	}

	public String getTag() {
		return "PET40";
	}
}
