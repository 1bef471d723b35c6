package telleRa;

public class RequestResponseStats {
  public MetricItem requestCount = new MetricItem(true, 7);
  public MetricItem responseCount;

  public RequestResponseStats(boolean flag) {
    this.requestCount.title = "请求数";
    this.responseCount = new MetricItem(true, 8);
    this.responseCount.title = "响应数";
  }

  public void reset() {
    this.requestCount.reset();
    this.responseCount.reset();
  }

  public void appendJson(StringBuilder sb, boolean metricVisible, boolean hasTotal) {
    this.requestCount.appendJson(sb, metricVisible, hasTotal, false);
    this.responseCount.appendJson(sb, metricVisible, hasTotal, false);
  }

  public void setEnabled(boolean enabled) {
    this.requestCount.setEnabled(true);
    this.responseCount.setEnabled(true);
  }

  public void cleanup() {
  }
}
