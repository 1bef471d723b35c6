/*
 * Plain holder for a count, a total time, start and end times, and extremes.
 */
package telleRa;

/**
 * 
 * Statistics
 * 
 */
public class Statistics {
	public int count = 0;
	public long totalTime = 0;
    public long startTime = 0;
    public long endTime = 0;
    public long minTime = 0;
    public long maxTime = 0;
}
