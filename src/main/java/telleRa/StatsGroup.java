package telleRa;

public class StatsGroup
{
  public llIIIllIllIIIIII successStats;
  public llIIIllIllIIIIII failureStats;
  public llIIIllIllIIIIII timeStats;
  public llIIIllIllIIIIII deviationStats;
  
  public StatsGroup(boolean label, int level)
  {
    this.timeStats = new llIIIllIllIIIIII(true, level + 1);
    this.deviationStats = new llIIIllIllIIIIII(true, level + 2);
    this.successStats = new llIIIllIllIIIIII(true, level + 3);
    this.failureStats = new llIIIllIllIIIIII(true, level + 4);
  }
  
  public void clear()
  {
    this.timeStats._$4();
    this.deviationStats._$4();
    this.successStats._$4();
    this.failureStats._$4();
  }
  
  public void appendTo(StringBuilder buf, boolean header, boolean colors)
  {
    this.timeStats._$1(buf, header, colors, true);
    this.deviationStats._$1(buf, header, colors, false);
    this.successStats._$1(buf, header, colors, false);
    this.failureStats._$1(buf, header, colors, false);
  }
  
  public void reset() {}
  
  public void setEnabled(boolean enabled)
  {
    this.successStats._$2(true);
    this.failureStats._$2(true);
    this.timeStats._$2(true);
    this.deviationStats._$2(true);
  }
  
  public void setLabels(String name)
  {
    this.timeStats._$14 = (name + "时间");
    this.deviationStats._$14 = (name + "标准差");
    this.successStats._$14 = (name + "成功");
    this.failureStats._$14 = (name + "失败");
  }
  
  public void enableAll()
  {
    this.timeStats._$1(true);
    this.deviationStats._$1(true);
    this.successStats._$1(true);
    this.failureStats._$1(true);
  }
}
