/*
 * Holds the settings of one test case as public mutable fields with defaults: the HTTP request to
 * send (host, path, method, port, headers, body and connection options) and the run parameters and
 * status, such as thread counts, timeout and retry count. It has no methods and checks nothing, so
 * each default below stays in effect until a caller sets that field.
 */
package telleRa;

import java.util.ArrayList;

public class TestcaseConfig {
	public String host = "";//保存地址
	public String path = null;
	public String method = "";
	public String port = "80";
	public boolean useSsl = false;
	public String contentType = "";
	public String userAgent = "";
	/**
	 * Starts as null, not as an empty list, so readers must test for null before iterating.
	 */
	public ArrayList<String[]> headers = null;
	public String cookie = null;
	public String httpVersion = "1";
	public boolean keepAlive = false;//保持链接
	public boolean followRedirects = false;//301跳转
	public boolean compressed = false;//压缩
	public boolean chunked = false;
	public boolean verifyPeer = false;
	public String name = "";
	public String remark = null;
	public boolean enabled = false;
	public byte[] body = null;
	public int retryCount = 0;
	public int timeout = 2;
	public float weight = -1;
	public int mode = 0;
	public boolean keepSession = true;
	public int threadCount = 3;
	public int maxCount = 100;//峰值
	public String charset = "";
	public String proxy = null;
	public long startTime = 0;
	public String errorMessage = null;
	public int status = -1;
	public boolean running = false;
	public int pauseCount = 0;
	public int resumeCount = 0;
	public String title = null;
	public String label = null;
	public int priority = -1;
	public int offset = 0;
	public boolean locked = false;
	public boolean dirty = false;//脏字符
	public int index = -1;
	public int count = 0;
	public String address = null;
	public String source = null;
	public String key = null;//关键字
}
