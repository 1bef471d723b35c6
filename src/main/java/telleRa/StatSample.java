/*
 * Plain data holder for an agent connection's id, its sample list, a running sum, count, index,
 * and min and max values.
 */
package telleRa;

public class StatSample
{
	public AgentConnection item;
	public int id;
	public long sum = 0;
	public java.util.ArrayList<Long> samples = null;
	public int sampleCount = 0;
	public int sampleIndex = 0;
	public long minValue = 0;
	public long maxValue = 0;
}
