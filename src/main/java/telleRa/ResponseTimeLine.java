package telleRa;

/** 响应时间：时间、标准差及10个耗时区间[个数,总耗时] */
public class ResponseTimeLine {
	public StatItem responseTime;
	public StatItem deviation;
	public long[][] buckets = new long[10][2];

	public ResponseTimeLine(boolean flag) {
		responseTime = new StatItem(true, 5);
		responseTime.name = "响应时间";
		deviation = new StatItem(true, 6);
		deviation.name = "标准差";
	}

	public void reset() {
		responseTime.initPoints();
		deviation.initPoints();
	}

	public void appendJson(StringBuilder sb, boolean detail, boolean all) {
		responseTime.appendJson(sb, detail, all, true);
		deviation.appendJson(sb, detail, all, false);
	}

	public void setEnabled(boolean enabled) {
		responseTime.reset(true);
		deviation.reset(true);
	}
}
