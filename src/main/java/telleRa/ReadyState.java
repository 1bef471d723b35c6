package telleRa;

/** toJson的锁，ready为true时有新一轮的分析数据 */
public class ReadyState {
	public boolean ready = false;
}
