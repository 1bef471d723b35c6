/*
 * Bundles four StatItem series for time, deviation, success and failure, and applies each clear,
 * reset, label and JSON-output call to all four in turn.
 */
package telleRa;

public class StatsGroup
{
  public StatItem successStats;
  public StatItem failureStats;
  public StatItem timeStats;
  public StatItem deviationStats;
  
  /**
   * Levels step by one from level+1 for time to level+4 for failure; for example, level 10 gives
   * 11, 12, 13 and 14.
   */
  public StatsGroup(boolean label, int level)
  {
    this.timeStats = new StatItem(true, level + 1);
    this.deviationStats = new StatItem(true, level + 2);
    this.successStats = new StatItem(true, level + 3);
    this.failureStats = new StatItem(true, level + 4);
  }
  
  public void clear()
  {
    this.timeStats.initPoints();
    this.deviationStats.initPoints();
    this.successStats.initPoints();
    this.failureStats.initPoints();
  }
  
  public void appendTo(StringBuilder buf, boolean header, boolean colors)
  {
    // Only the time series gets true as the last argument, and it is written first, so the output
    // order is time, deviation, success, failure.
    this.timeStats.appendJson(buf, header, colors, true);
    this.deviationStats.appendJson(buf, header, colors, false);
    this.successStats.appendJson(buf, header, colors, false);
    this.failureStats.appendJson(buf, header, colors, false);
  }
  
  public void reset() {}
  
  public void setEnabled(boolean enabled)
  {
    this.successStats.reset(true);
    this.failureStats.reset(true);
    this.timeStats.reset(true);
    this.deviationStats.reset(true);
  }
  
  public void setLabels(String name)
  {
    // Each series name is the given prefix followed by a fixed suffix for that series.
    this.timeStats.name = (name + "时间");
    this.deviationStats.name = (name + "标准差");
    this.successStats.name = (name + "成功");
    this.failureStats.name = (name + "失败");
  }
  
  public void enableAll()
  {
    this.timeStats.onReset(true);
    this.deviationStats.onReset(true);
    this.successStats.onReset(true);
    this.failureStats.onReset(true);
  }
}
