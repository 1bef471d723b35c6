package telleRa;

/** toJson的锁，ready为true时有新一轮的分析数据 */
public class llIIIIllIIllIIII {
	public boolean ready = false;
}
