/*
 * Tracks one metric: its latest value, running total, per-cycle average, max, and min (zero values
 * are ignored for min). Per-cycle points and 60-cycle aggregate points are queued for JSON output.
 * The feed methods differ in input: addDelta takes a cumulative counter, setValue takes an
 * increment, record uses a value already set, and set changes only the value. initPoints must run
 * first, or no points are stored and appendJson writes nothing.
 */
package telleRa;

public class StatItem
{
	public boolean enabled = true;
	public int type = 0;
	public String name = null;
	public long p90;
	public long total = 0;
	public int value = 0;
	public float average = 0;
	public int max = 0;
	/**
	 * MAX_VALUE marks min as unset, and appendJson writes it as 0.
	 */
	public int min = Integer.MAX_VALUE;
	public long aggregate = 0;

	public BoundedNodeQueue points = null;
	public BoundedNodeQueue pointsOut = null;
	public BoundedNodeQueue avgPoints = null;
	public BoundedNodeQueue avgPointsOut = null;
	public int minSeen = Integer.MAX_VALUE;
	public int count = 0;

	public StatItem(boolean enabled,int type)
	{
		this.type = type;
	}

	public void initPoints()
	{
		this.points = new BoundedNodeQueue();
		this.pointsOut = new BoundedNodeQueue();
		this.avgPoints = new BoundedNodeQueue();
		this.avgPointsOut = new BoundedNodeQueue();
	}

	public void appendJson(StringBuilder json, boolean avg, boolean all, boolean enable90)
	{
		if (this.points == null) return;
		// Adds a comma only when the previous object closed, so the first object in an array gets
		// none. The builder must not be empty here.
		if (json.charAt(json.length() - 1) == '}') json.append(",");
		json.append("{\"name\":\"");
		json.append(this.name);
		json.append("\",\"type\":");
		json.append(this.type);
		json.append(",\"max\":");
		json.append(this.max);
		json.append(",\"min\":");
		json.append(this.min == Integer.MAX_VALUE ? 0 : this.min);
		json.append(",\"ave\":");
		json.append(this.average);
		json.append(",\"total\":");
		json.append(this.total);
		json.append(",\"value\":");
		json.append(this.value);

		if (enable90)
		{
			json.append(",\"p90\":");
			json.append(this.p90);
		}

		json.append(",\"points\":[");
		if (avg)
		{
			if (all)
			{
				drainPoints(json, this.avgPoints, this.avgPointsOut);
			}
			else
			{
				appendPoints(json, this.avgPoints, this.avgPointsOut);
			}
		}
		else if (all)
		{
			drainPoints(json, this.points, this.pointsOut);
		}
		else
		{
			appendPoints(json, this.points, this.pointsOut);
		}
		json.append("]}");
	}

	/**
	 * Writes each point as it moves it to tmppoints. drainPoints instead moves everything first
	 * and then lets the whole tmppoints queue write itself.
	 */
	public void appendPoints(StringBuilder json, BoundedNodeQueue srcpoints, BoundedNodeQueue tmppoints)
	{
		while (!srcpoints.isEmpty())
		{
			PointNode item = srcpoints.poll();
			tmppoints.add(item);
			item.appendTo(json);
		}
	}

	public void drainPoints(StringBuilder json, BoundedNodeQueue srcpoints, BoundedNodeQueue tmppoints)
	{
		while (!srcpoints.isEmpty())
		{
			tmppoints.add(srcpoints.poll());
		}
		tmppoints.appendTo(json);
	}

	public void addDelta(long value2, int cycle, int type)
    {
        // value2 is a running counter. With total 100 and value2 130, value becomes 30, total
        // becomes 130, and at cycle 10 the average is 13.0.
        this.value = (int)(value2 - this.total);
        this.total = value2;

		if (cycle != 0)
		{
			this.average = this.total * 1F / cycle;
		}
		updateMinMax();

		if (this.points != null)
		{
        	this.points.add(this.value, cycle);
		}

		updateAggregate(cycle, type);
	}

	// type 0 sums the values, type 1 keeps the largest, other types keep the smallest non-zero one;
	// every 60 cycles the result is added to avgPoints and cleared
	public void updateAggregate(int cycle, int type)
    {
        if (type == 0)
        {
			this.aggregate += this.value;
        }
		else if (type == 1)
        {
            if (this.value > this.aggregate)
            {
                this.aggregate = this.value;
            }
		}
		else if ((this.aggregate == 0) || ((this.value < this.aggregate) && (this.value > 0)))
		{
			this.aggregate = this.value;
		}
		// Cycles 0, 60, 120 and so on emit a point. For type 0, values summing to 300 give 300 /
		// 60 = 5.0. The aggregate then restarts from 0.
		if (cycle % 60 == 0)
		{

			float unusedPoint = 0;
			float point = 0;

			if (type == 0)
			{
				point = (this.aggregate * 1F / 60);
			} 
			else if (type == 1)
			{
				point = (this.aggregate * 1F);
			}
			else
			{
				point = (this.aggregate * 1F);
			}

			if (this.avgPoints != null)
			{
				this.avgPoints.add(point, cycle);
			}
			this.aggregate = 0;
		}
	}

	/**
	 * data is this cycle's amount. With total 50 and data 20, value becomes 20 and total becomes
	 * 70.
	 */
	public void setValue(long data, int cycle, int type)
    {
        this.value = (int)data;
        this.total += data;

		if (cycle != 0)
		{
			this.average = this.total * 1F / cycle;
		}
		
		updateMinMax();
		
		if (this.points != null)
		{
			this.points.add(this.value, cycle);
		}

		updateAggregate(cycle, type);
	}

	public void updateMinMax()
	{
        if (this.max < this.value)
        {
            this.max = this.value;
		}

		// Skipping zero keeps idle cycles from pulling min down to 0.
		if ((this.value != 0) && (this.min > this.value))
		{
			this.min = this.value;
		}
	}

	public void refresh()
	{
		updateMinMax();
	}

	public void updateAverage(int cycle)
    {
        if (cycle != 0)
        {
            // Incremental mean: an average of 10 over three cycles plus a value of 14 at cycle 4
            // gives (30 + 14) / 4 = 11.
            this.average = ((this.average * (cycle - 1) + this.value) / cycle);
        }
	}

	/**
	 * With bEmpty true the source overwrites value and total; otherwise it adds to them. This lets
	 * several items be summed into this one before record is called.
	 */
	public void copyFrom(StatItem source, boolean bEmpty)
	{
		if (bEmpty)
		{
			this.value = source.value;
			this.total = source.total;
		}
		else
		{
			this.value += source.value;
			this.total += source.total;
		}		
	}

	/**
	 * Uses value and total as already set, for example by copyFrom. The average is left unchanged
	 * while total is 0.
	 */
	public void record(int cycle, int type)
	{
		if ((cycle != 0) && (this.total != 0))
		{
			this.average = this.total * 1F / cycle;
		}

		updateMinMax();

		if (this.points != null)
		{
			this.points.add(this.value, cycle);
		}

		updateAggregate(cycle, type);		
	}

	/**
	 * Updates only value, the points and the aggregate. Total, average, min and max stay as they
	 * are.
	 */
	public void set(int value2, int cycle, int type)
	{
		this.value = value2;

		if (this.points != null)
		{
			this.points.add(this.value, cycle);
		}
		
		updateAggregate(cycle, type);
	}

	/**
	 * Clears the statistics and then calls the onReset hook. The point queues, count and minSeen
	 * are not touched here; resetCounters clears the last two.
	 */
	public void reset(boolean bEmpty)
    {
        this.p90 = 0;
        this.total = 0;
        this.value = 0;
        this.average = 0;
        this.max = 0;
        this.min = Integer.MAX_VALUE;
        this.aggregate = 0;

		this.onReset(bEmpty);
	}

	public void onReset(boolean bEmpty)
	{
	}

	public void resetCounters()
	{
		this.count = 0;
		this.minSeen = Integer.MAX_VALUE;
	}
}
