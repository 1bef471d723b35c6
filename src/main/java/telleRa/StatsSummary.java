package telleRa;

public class StatsSummary {
	public long firstMax = 0;
	public long firstMin = Long.MAX_VALUE;
	public long firstTotal = 0;

	public long secondMax = 0;
	public long secondMin = Long.MAX_VALUE;
	public long secondTotal = 0;

	public long thirdMax = 0;
	public long thirdMin = Long.MAX_VALUE;
	public long thirdTotal = 0;

	public long fourthMax = 0;
	public long fourthMin = Long.MAX_VALUE;
	public long fourthTotal = 0;

	public long fifthMax = 0;
	public long fifthMin = Long.MAX_VALUE;
	public long fifthTotal = 0;

	public StatsSummary() {
	}

	public void add(Statistics _stats) {
		if (_stats.maxTime > firstMax) firstMax = _stats.maxTime;
		if (_stats.maxTime < firstMin) firstMin = _stats.maxTime;
		firstTotal += _stats.maxTime;

		if (_stats.totalTime > secondMax) secondMax = _stats.totalTime;
		if (_stats.totalTime < secondMin) secondMin = _stats.totalTime;
		secondTotal += _stats.totalTime;

		if (_stats.startTime > thirdMax) thirdMax = _stats.startTime;
		if (_stats.startTime < thirdMin) thirdMin = _stats.startTime;
		thirdTotal += _stats.startTime;

		if (_stats.endTime > fourthMax) fourthMax = _stats.endTime;
		if (_stats.endTime < fourthMin) fourthMin = _stats.endTime;
		fourthTotal += _stats.endTime;

		if (_stats.minTime > fifthMax) fifthMax = _stats.minTime;
		if (_stats.minTime < fifthMin) fifthMin = _stats.minTime;
		fifthTotal += _stats.minTime;
	}
}
