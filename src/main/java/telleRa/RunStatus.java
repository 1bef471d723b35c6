package telleRa;

public class RunStatus {
	public int state = 0;	//initial 0,stop 1, stoping 2, loading 3, running 4
	public StatItem successCount, failCount, runningCount, startCount;
	public long startedAt, stoppedAt, finishedCount;
	
	public RunStatus(boolean drawing) {
		successCount = new StatItem(drawing, 1);
		successCount.name = ("成功数");
		failCount = new StatItem(drawing, 2);
		failCount.name = ("失败数");
		runningCount = new StatItem(drawing, 3);
		runningCount.name = ("运行中");
		startCount = new StatItem(drawing, 4);
		startCount.name = ("启动数");
	}
	
	public String getStat(int i) {
		if (i == 0)
			return null;
		
		if (i == 1) {
			if (state == 0)
				return "initial";
			if (state == 1)
				return "stop";
		if (state == 2)
				return "stoping";
			if (state == 3)
				return "loading";
			else
				return "running";
		} else if (i == 2)
			return String.valueOf(successCount.total);
		else if (i == 3)
			return String.valueOf(failCount.total);
		else if (i == 4)
			return String.valueOf(runningCount.value);
		else if (i == 5)
			return String.valueOf(finishedCount);
		else if (i == 6) {
			if (startCount.total == 0)
				return "0";
			else
				return String.valueOf(Math.round(failCount.total * 100f / startCount.total));
		} else
			return String.valueOf(startCount.value);
	}
	
	public void reset(boolean noLongSize) {
		successCount.reset(true);
		failCount.reset(true);
		startedAt = 0;
		stoppedAt = 0;
		runningCount.reset(true);
		startCount.reset(true);
		finishedCount = 0;
		state = 0;
	}
	
	public void init() {
		
	}
	
	public void stop() {
		successCount.initPoints();
		failCount.initPoints();
		runningCount.initPoints();
		startCount.initPoints();
	}
	
	//type: 1 success, 2 error, 3 running, 4 start
	public void appendStats(StringBuilder sb, boolean all, boolean now) {
		successCount.appendJson(sb, all, now, false);
		failCount.appendJson(sb, all, now, false);
		runningCount.appendJson(sb, all, now, false);
		startCount.appendJson(sb, all, now, false);
	}
}
