/*
 * Downloads the remaining part of one file chunk from an agent connection on its own thread,
 * resuming from a given offset. The constructor records the start offset in the shared offsets map
 * and tells the monitor a task has started. run connects if needed and sends a resume request. On
 * success it appends gzip-decompressed socket data to a per-agent "__download" file next to the
 * index path. Afterwards the offsets map holds the next resume point, loses the agent's entry once
 * the chunk is complete, or goes back to the start offset if the request failed; the monitor and
 * the finished flag are updated last.
 */
package telleRa;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

/**
 * F16文件断点续传数据下载<BR>
 * 收发代理的请求F16文件续传数据： */
public class DownloadThread extends Thread {
	/** 接收发送代理 */
	AgentConnection agent;

	/** 开始位置 */
	long startOffset = 0L;

	/** 本文件块剩余字节数 */
	public long remaining = 0L;

	/** 文件块内请求字节范围的结束位置，起始＋剩余字节数 */
	public long endOffset = 0L;

	/** 下载文件块任务状态 */
	public boolean finished = false;

	/** 下载文件路径,c:\tmp\1\4444_url_index */
	String filePath;

	/** F16的ftp上传客户端的代理id的唯一编号 */
	String baseName = null;

	/** F16的ftp上传客户端的代理id*/
	int index = 0;

	/** 断点续传怕某个文件的完成字节数，k:F16代理的id的唯一编号，V:下载开始位置+下载文件块剩余字节数*/
	public ConcurrentHashMap<String, Long> offsets;

	/** 按指定时间间隔（毫秒）扫描显示断点续传时的F16文件块的下载速度和平均速度 */
	DownloadMonitor progress;

	/** 文件位置请求失败时的状态信息，参见requestResume*/
	public String statusMessage = null;

	/**
	 * 下载文件块构造函数<br>
	 * @param agent F16代理
	 * @param resumePos 开始位置
	 * @param fp 下载文件路径,c:\tmp\1\4444_url_index
	 * @param baseName Ｆ16代理id的唯一编号
	 * @param index F16代理id
	 * @param offsets 断点续传的sockect对应文件的完成字节数，k:F16代理的id的唯一编号，V:下载开始位置
	 * @param progress 按指定时间间隔扫描显示的F16文件块的下载速度和平均速度 
	 * 
	 * **/
	public DownloadThread(AgentConnection agent,
			long resumePos, String fp, String baseName, int index,
			ConcurrentHashMap<String, Long> offsets, DownloadMonitor progress) {
		this.agent = agent;
		this.startOffset = resumePos;
		this.filePath = fp;
		this.baseName = baseName;
		this.index = index;
		this.offsets = offsets;
		this.progress = progress;
		progress.started();
		// Registering here means the map holds a resume position for this agent even if run never
		// receives any data.
		offsets.put(agent.agentId, resumePos);
	}

	/** 断点续传文件块下载任务 */
	public void run() {
		if (!agent.isConnected()) {
			agent.connect(false);
		}
		// remaining is only valid after requestResume returns true, so the expected byte total is
		// added to the monitor only on that path.
		if (requestResume()) {
			progress.addExpected(remaining);
			RandomAccessFile raf = null;
			try {
				File f = new File(this.filePath);
				// The target is "<parent dir>/<baseName>__<index>__download"; for example baseName
				// 4444 and index 2 give 4444__2__download, which every resume for the same pair
				// reuses.
				File destFile = new File(f.getParent() + "/" + baseName+ "__" + index + "__download");
				raf = new RandomAccessFile(destFile, "rw");
				// Seeking to the current length makes this an append, so bytes from earlier
				// interrupted runs stay in front of the new data.
				raf.seek(raf.length());
				long left = receiveData(raf);
				if (left > 0) { // 没有完成文件
					// The resume point is counted back from endOffset: with start 1000 and 500
					// remaining, endOffset is 1500, and if 200 bytes are left the next offset is
					// 1300.
					offsets.put(agent.agentId,endOffset - left);
				} else { // 完成文件接收
					offsets.remove(agent.agentId);
				}
			} catch (Exception e) {
				Log.error(getTag(), "public void meth72():", e);
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (Exception e) {
					}
				}
			}
		} else { // 没有可以进行传输的ＴＣＰ
			// A failed request keeps the original start, so a later thread retries from the same
			// position.
			offsets.put(agent.agentId, startOffset);
		}
		
		progress.finished();
		finished = true;
	}

	/** F16文件块的下载 */
	public long receiveData(RandomAccessFile raf) {
		try {
			// With a 10 second read timeout, a stalled read throws SocketTimeoutException, which
			// the inner catch swallows, so the loop can recheck progress.running instead of
			// blocking.
			agent.socket.setSoTimeout(10 * 1000); // 10 seconds;
			GZIPInputStream gis = new GZIPInputStream(
					agent.input);
			byte[] buf = new byte[320 * 1000];
			while (remaining > 0 && progress.running) {
				try {
					int r = gis.read(buf);
					if (r > 0) {
						raf.write(buf, 0, r);
						remaining -= r;
						progress.addReceived(r);
					} else if (r == -1) {
						agent.closeSocket();
						return remaining;
					}
				} catch (SocketTimeoutException e) {

				}
			}
			if ((remaining > 0) && (!progress.running)) {
				agent.closeSocket();
				return remaining;
			} else {
				// -1 marks completion; run treats any result not above zero as done and removes
				// the agent's entry.
				return -1L;
			}
		} catch (Exception e) {
			Log.error(getTag(),
					"public void meth73():" + e.getMessage(), e);
			agent.closeSocket();
			return remaining;
		}
	}

	/**
	 * 文件位置请求<br>
	 * <b>Socket会话报文</b><br>
	 * 请求包结构：<br>
	 * 字节长度（4字节）+类型标识（1字节）+文件偏移量（8个字节）+文件块名称 <br>
	 * 
	 * @return 是否继续下载
	 * */
	public boolean requestResume() {
		try {
			File f = new File(filePath);
			String fn = f.getParentFile().getName();
			byte[] fnb = fn.getBytes("utf-8");
			// The packet holds a 4-byte big-endian length, a type byte, an 8-byte offset and the
			// UTF-8 name of the index file's parent directory. The length field counts 8 plus the
			// name bytes, so a 3-byte name gives a 16-byte packet whose length field is 11.
			byte[] cmd = new byte[13 + fnb.length];
			IpAddressUtils.writeLongBE(8 + fnb.length, 4, cmd, 0); // 长度
			cmd[4] = 110; // 远程命令类型
			IpAddressUtils.writeLongBE(startOffset, 8, cmd, 5); // 文件起始位置
			System.arraycopy(fnb, 0, cmd, 13, fnb.length);
			agent.sendData(cmd); // 发送请求
			long eclipsed = 0L;
			long delay = 1000L * 10L;
			long start = System.currentTimeMillis();
			// Replies are polled for up to 10 seconds. A 2-byte reply rejects the request, an
			// 8-byte reply carries the remaining byte count, and any other length is ignored while
			// polling continues.
			while (eclipsed < delay) {
				byte[] t = agent.readFixedFrame(); // 等接受返回值
				if (t != null) {
					if (t.length == 2) {
						if (t[0] == 0 && t[1] == 0) {
							statusMessage = "agent [" + agent.agentId + "] is busy."; // 忙
							return false;
						} else {
							// Any other 2-byte code also returns false, but only 1,1 leaves a
							// status message.
							if (t[0] == 1 && t[1] == 1) {
								statusMessage = "agent [" + agent.agentId + "] " + fn + " not exsits."; // 找不到文件
							}
							return false;
						}
					} else if (t.length == 8) { // 返回了文件剩余字节长度
						remaining = IpAddressUtils.readLongBE(t, 0);
						// endOffset is the absolute position where the chunk ends, e.g. start 1000
						// plus remaining 500 gives 1500.
						endOffset = remaining + startOffset;// 文件结束位置
						return true; // 可以继续通信
					}
				} else {
					// A null frame combined with a null socket means the connection is gone, so
					// the wait stops at once rather than running out the 10 seconds.
					if (agent.socket == null) { // 无法建立ＴＣＰ连接
						statusMessage = "agent [" + agent.agentId + "] tcp disconnect."; // tcp不存在
						return false;
					}
				}
				eclipsed = System.currentTimeMillis() - start;
			}
			return false;
		} catch (Exception e) {
			Log.error(getTag(), "", e);
			return false;
		}
	}

	public String getTag() {
		return "PET54";
	}
}
