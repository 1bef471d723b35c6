package telleRa;

/** LogEntry队列，超过maxSize时删除队列头 */
public class LogQueue {
	public int maxSize = 300;
	public LogEntry head;
	public LogEntry tail;
	public int size = 0;

	public synchronized boolean isEmpty() {
		return head == null;
	}

	public synchronized LogEntry poll() {
		if (head == null)
			return null;
		LogEntry h = head;
		head = head.next;
		size--;
		return h;
	}

	public synchronized void add(LogEntry log) {
		log.next = null;
		size++;
		if (head == null) {
			head = log;
			tail = log;
		} else {
			tail.next = log;
			tail = log;
		}
		if (size > maxSize) {
			head = head.next;
			size--;
		}
	}

	public synchronized void appendTo(StringBuilder sb) {
		for (LogEntry t = head; t != null; t = t.next)
			t.appendJson(sb);
	}
}
