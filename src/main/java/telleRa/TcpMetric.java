package telleRa;

/** TCP扩展组：发送与接收的累计数 */
public class TcpMetric {
	public StatItem sent;
	public StatItem received;

	public TcpMetric(boolean flag) {
		sent = new StatItem(true, 20);
		sent.name = "TCP发送";
		received = new StatItem(true, 21);
		received.name = "TCP接收";
	}

	public void reset() {
		sent.initPoints();
		received.initPoints();
	}

	public void appendJson(StringBuilder sb, boolean detail, boolean all) {
		sent.appendJson(sb, detail, all, false);
		received.appendJson(sb, detail, all, false);
	}

	public void setEnabled(boolean enabled) {
		sent.reset(true);
		received.reset(true);
	}
}
