package telleRa;

/** webInfo记录中的一条24字节明细，见WebDetailSummaryTask.parseRecord */
public class RequestRecord {
	public int id;
	public int tcpFlag;
	public int code;
	public int dns;
	public long startTime;
	public long tcpTime;
	public long firstTime;
	public long endTime;
	public int bytes;
	public int status;
	public String response;
	/** 此明细之前的暂停时间合计 */
	public long pauseTime;
}
