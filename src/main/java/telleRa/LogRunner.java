package telleRa;

/** 会话的runner：持有LogFileWriter，把agent发来的日志包依次写入，running为false且队列空时结束 */
public class LogRunner extends Thread {
	public LogFileWriter writer;
	public boolean running = true;
	public ByteQueue packets = new ByteQueue();

	public LogRunner(ResultSession session, AppState reportData) {
		writer = new LogFileWriter(session, reportData);
	}

	public void run() {
		try {
			while (running || !packets.isEmpty()) {
				DataNode node = packets.peek();
				if (node == null) {
					Thread.sleep(10);
					continue;
				}
				writer.parsePacket(node.key, node.data, 0);
				packets.dequeue();
			}
		} catch (Exception e) {
			Log.error(getTag(), "", e);
		}
	}

	public String getTag() {
		return "PET41";
	}
}
