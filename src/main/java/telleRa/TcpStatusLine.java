/*
 * Bundles four TCP statistic items, each built with true, its own id from 11 to 14 and a display
 * name. Each method applies one operation to all four in a fixed order: clearing points, writing
 * JSON, or a full reset.
 */
package telleRa;

public class TcpStatusLine {

    public StatItem tcpSuccess;
    public StatItem tcpFail;
    public StatItem createTime;
    public StatItem tcpOnline;

    public TcpStatusLine(boolean flag) {
        tcpSuccess = new StatItem(true, 11);
        tcpSuccess.name = "TCP成功";
        tcpFail = new StatItem(true, 12);
        tcpFail.name = "TCP失败";
        createTime = new StatItem(true, 13);
        createTime.name = "建立时间";
        tcpOnline = new StatItem(true, 14);
        tcpOnline.name = "TCP在线数";
    }

    public void reset() {
        tcpSuccess.initPoints();
        tcpFail.initPoints();
        createTime.initPoints();
        tcpOnline.initPoints();
    }

    /**
     * 依次把每个显示项加入到sb中.
     */
    public void appendTo(StringBuilder sb, boolean all, boolean millis) {
        // Each item appends its JSON with the last argument false, in the order success, fail,
        // create time, online.
        tcpSuccess.appendJson(sb, all, millis, false);
        tcpFail.appendJson(sb, all, millis, false);
        createTime.appendJson(sb, all, millis, false);
        tcpOnline.appendJson(sb, all, millis, false);
    }

    public void clearAll(boolean value) {
        tcpSuccess.reset(true);
        tcpFail.reset(true);
        createTime.reset(true);
        tcpOnline.reset(true);
    }

    public void release() {
    }
}
