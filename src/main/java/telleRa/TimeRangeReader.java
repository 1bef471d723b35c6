package telleRa;

import java.io.FileInputStream;

/** 按时间范围读取webInfo文件的基类 */
public abstract class TimeRangeReader implements Runnable {
	public boolean finished = false;
	public int minStart = 0;
	public int maxStart = Integer.MAX_VALUE;
	public FileInputStream input = null;
	public long endOffset = 0;
	public long offset = 0;

	public abstract void run();
}
