package telleRa;

/** 动态队列类，提供add_remove_poll_入队算法 */
public class BoundedNodeQueue {
	/** max size: 300 */
	public int maxSize = 300; // Max size

	/** 队列头 */
	public PointNode head; // queue head

	/** 队列尾 */
	public PointNode tail; // queue tail

	/** 队列大小 */
	public int size = 0;

	/**
	 * 构造函数
	 * 
	 * 初始化队列头＝null</br>
	 * 队列尾＝null */
	public BoundedNodeQueue() {
		reset();
	}

	/**
	 * 初始化队列头＝null</br>
	 * 队列尾＝null
	 * */
	public void reset() {
		head = null;
		tail = null;
	}

	/**
	 * 队列是否为空
	 * <b>多线程锁</b>
	 * @return true：空 ,false : 非空 
	 * */
	public boolean isEmpty() {
		synchronized (this) {
			return (head == null);
		}
	}

	/**
	 * 删除队列头，然后返回
	 * <b>多线程锁</b></br>
	 * @return 队列头节点 */
	public PointNode poll() {
		synchronized (this) {
			if (head == null) {
				return null; // nothing
			} else {
				PointNode h = head;
				head = head.next;
				size--;
				return h;
			}
		}
	}

	/**
	 * 添加队列尾请求节点</br>
	 * 如果size>maxSize，删除队列头请求节点</br>
	 * <b>多线程锁</b>
	 * @param it 队列元素  */
	public void add(PointNode it) {
		try {
			synchronized (this) {
				size++;
				if (head == null) { // empty
					head = it;
					tail = it;
				} else {
					tail.next = it;
					tail = tail.next; // tail node.
				}
				if (size > this.maxSize) {
					head = head.next; // remove head
					size--;
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 添加url的下载请求</br>
	 * @param t 文件块下载时间,毫秒
	 * @param serverIndex 服务器Id*/
	public void add(double t, int serverIndex) {
		PointNode m = new PointNode();
		m.value = t;
		m.cycle = serverIndex;
		this.add(m);
	}

	/**
	 * 删除队列头请求节点
	 * <b>多线程锁</b> */
	public void removeHead() {
		synchronized (this) {
			head = head.next; // remove it.
			size--;
		}
	}

	/**
	 * 清空队列 */
	public synchronized void clear() {
		head = null;
		tail = null;
		size = 0;
	}

	/**
	 * 把队列所有节点写入sb */
	public synchronized void appendTo(StringBuilder sb) {
		PointNode t = head;
		while (t != null) {
			t.appendTo(sb);
			t = t.next;
		}
	}
}
