package telleRa;

public class RequestResponseStats {
  public StatItem requestCount = new StatItem(true, 7);
  public StatItem responseCount;

  public RequestResponseStats(boolean flag) {
    this.requestCount.name = "请求数";
    this.responseCount = new StatItem(true, 8);
    this.responseCount.name = "响应数";
  }

  public void reset() {
    this.requestCount.initPoints();
    this.responseCount.initPoints();
  }

  public void appendJson(StringBuilder sb, boolean metricVisible, boolean hasTotal) {
    this.requestCount.appendJson(sb, metricVisible, hasTotal, false);
    this.responseCount.appendJson(sb, metricVisible, hasTotal, false);
  }

  public void setEnabled(boolean enabled) {
    this.requestCount.reset(true);
    this.responseCount.reset(true);
  }

  public void cleanup() {
  }
}
