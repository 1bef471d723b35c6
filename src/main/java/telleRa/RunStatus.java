package telleRa;

public class RunStatus {
	public int state = 0;	//initial 0,stop 1, stoping 2, loading 3, running 4
	public llIIIllIllIIIIII successCount, failCount, runningCount, startCount;
	public long startedAt, stoppedAt, elapsed;
	
	public RunStatus(boolean drawing) {
		successCount = new llIIIllIllIIIIII(drawing, 1);
		successCount._$14 = ("成功数");
		failCount = new llIIIllIllIIIIII(drawing, 2);
		failCount._$14 = ("失败数");
		runningCount = new llIIIllIllIIIIII(drawing, 3);
		runningCount._$14 = ("运行中");
		startCount = new llIIIllIllIIIIII(drawing, 4);
		startCount._$14 = ("启动数");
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
			return String.valueOf(successCount._$12);
		else if (i == 3)
			return String.valueOf(failCount._$12);
		else if (i == 4)
			return String.valueOf(runningCount._$11);
		else if (i == 5)
			return String.valueOf(elapsed);
		else if (i == 6) {
			if (startCount._$12 == 0)
				return "0";
			else
				return String.valueOf(Math.round(failCount._$12 * 100f / startCount._$12));
		} else
			return String.valueOf(startCount._$11);
	}
	
	public void reset(boolean noLongSize) {
		successCount._$2(true);
		failCount._$2(true);
		startedAt = 0;
		stoppedAt = 0;
		runningCount._$2(true);
		startCount._$2(true);
		elapsed = 0;
		state = 0;
	}
	
	public void init() {
		
	}
	
	public void stop() {
		successCount._$4();
		failCount._$4();
		runningCount._$4();
		startCount._$4();
	}
	
	//type: 1 success, 2 error, 3 running, 4 start
	public void appendStats(StringBuilder sb, boolean all, boolean now) {
		successCount._$1(sb, all, now, false);
		failCount._$1(sb, all, now, false);
		runningCount._$1(sb, all, now, false);
		startCount._$1(sb, all, now, false);
	}
}
