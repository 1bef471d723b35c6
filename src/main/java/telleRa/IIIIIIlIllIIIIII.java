package telleRa;

public class IIIIIIlIllIIIIII {

    public llIIIllIllIIIIII tcpSuccess;
    public llIIIllIllIIIIII tcpFail;
    public llIIIllIllIIIIII createTime;
    public llIIIllIllIIIIII tcpOnline;

    public IIIIIIlIllIIIIII(boolean flag) {
        tcpSuccess = new llIIIllIllIIIIII(true, 11);
        tcpSuccess._$14 = "TCP成功";
        tcpFail = new llIIIllIllIIIIII(true, 12);
        tcpFail._$14 = "TCP失败";
        createTime = new llIIIllIllIIIIII(true, 13);
        createTime._$14 = "建立时间";
        tcpOnline = new llIIIllIllIIIIII(true, 14);
        tcpOnline._$14 = "TCP在线数";
    }

    public void reset() {
        tcpSuccess._$4();
        tcpFail._$4();
        createTime._$4();
        tcpOnline._$4();
    }

    /**
     * 依次把每个显示项加入到sb中.
     */
    public void appendTo(StringBuilder sb, boolean all, boolean millis) {
        tcpSuccess._$1(sb, all, millis, false);
        tcpFail._$1(sb, all, millis, false);
        createTime._$1(sb, all, millis, false);
        tcpOnline._$1(sb, all, millis, false);
    }

    public void clearAll(boolean value) {
        tcpSuccess._$2(true);
        tcpFail._$2(true);
        createTime._$2(true);
        tcpOnline._$2(true);
    }

    public void release() {
    }
}
