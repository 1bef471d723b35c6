package telleRa;

public class StatsSummary {
	public long firstMax = 0;
	public long firstMin = Integer.MAX_VALUE;
	public long firstTotal = 0;

	public long secondMax = 0;
	public long secondMin = Integer.MAX_VALUE;
	public long secondTotal = 0;

	public long thirdMax = 0;
	public long thirdMin = Integer.MAX_VALUE;
	public long thirdTotal = 0;

	public long fourthMax = 0;
	public long fourthMin = Integer.MAX_VALUE;
	public long fourthTotal = 0;

	public long fifthMax = 0;
	public long fifthMin = Integer.MAX_VALUE;
	public long fifthTotal = 0;

	public StatsSummary() {
	}

	public void add(IllIIIIIIIllIIII _stats) {
		if (_stats._$1 > firstMax) firstMax = _stats._$1;
		if (_stats._$1 < firstMin) firstMin = _stats._$1;
		firstTotal += _stats._$1;

		if (_stats._$5 > secondMax) secondMax = _stats._$5;
		if (_stats._$5 < secondMin) secondMin = _stats._$5;
		secondTotal += _stats._$5;

		if (_stats._$4 > thirdMax) thirdMax = _stats._$4;
		if (_stats._$4 < thirdMin) thirdMin = _stats._$4;
		thirdTotal += _stats._$4;

		if (_stats._$3 > fourthMax) fourthMax = _stats._$3;
		if (_stats._$3 < fourthMin) fourthMin = _stats._$3;
		fourthTotal += _stats._$3;

		if (_stats._$2 > fifthMax) fifthMax = _stats._$2;
		if (_stats._$2 < fifthMin) fifthMin = _stats._$2;
		fifthTotal += _stats._$2;
	}
}
