package telleRa;

/**
 *  页面请求URL记录
 *  */
public class UrlRecord {
	/**
	 *  请求url
	 *  */
	public String url;

	/**url请求的时间 */
	public long time;
	
	/** url请求次数 */
	public int count = -1;
	
	/** 主机地址 */
	public String host = null;

	public UrlRecord() {
		
	}

}
