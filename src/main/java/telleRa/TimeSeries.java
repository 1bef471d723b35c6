/*
 * Plain holder for a start value and a list of Long time values.
 */
package telleRa;

import java.util.ArrayList;

public class TimeSeries
{
  public long start;
  public ArrayList<Long> times;
}
