package telleRa;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class LogFileWriter {
	public int sequence=0, writeCount=0;
	public HashMap<Integer, HashMap<Integer, String>> webIndexes = new HashMap<Integer, HashMap<Integer, String>>();
	public Object lock = new Object();
	public int typeZeroCount = 0;
	public FileOutputStream logStream = null, indexStream = null;
	public HashSet<String> filters = new HashSet<String>();
	public HashMap<String, FileOutputStream> webStreams = new HashMap<String, FileOutputStream>();
	public FileOutputStream httpStream = null;
	public ResultSession server;
	AppState callback;
	public LogQueue pending = new LogQueue(), written = new LogQueue();
	
	public LogFileWriter(ResultSession server, AppState listener) {
		this.server = server;
		this.callback = listener;
	}
	
	public void addRecord(int msgType, String message) {
		synchronized(lock) {
			LogEntry log = new LogEntry(this);
			log.index = sequence;
			log.level = msgType;
			if (msgType == 0)
				typeZeroCount ++;
			log.seconds = IpAddressUtils.formatDuration((int)((System.nanoTime() - server.earliestTime) / 1000000000L));
			log.name = "Controller";
			log.logText = message;
			pending.add(log);
						
			sequence++;
			
			if (server.resultDir != null && msgType == 2) {
				Object stream = null;
				try {
					stream = new ByteArrayOutputStream();
					((ByteArrayOutputStream)stream).write((byte)2);
					((ByteArrayOutputStream)stream).write((byte)-1);
					byte bb[] = new byte[4];

					IpAddressUtils.writeLongBE(server.runSeconds, 4, bb, 0);
					((ByteArrayOutputStream)stream).write(bb);
					((ByteArrayOutputStream)stream).write((byte)0);
					
					byte msgBytes[] = message.getBytes();
					IpAddressUtils.writeLongBE(msgBytes.length, 4, bb, 0);
					((ByteArrayOutputStream)stream).write(bb);
					((ByteArrayOutputStream)stream).write(msgBytes);
					writeLog(log.name, ((ByteArrayOutputStream)stream).toByteArray(), 0, ((ByteArrayOutputStream)stream).size());
					((ByteArrayOutputStream)stream).close();
					stream = null;
				} catch (Exception e) {
				};
			}
		}
	}
	
	public void parsePacket(String key, byte[] b, int off) {
		synchronized(lock) {
			try {
				int n = 0, iii = off;
				if (b[off] >= 0 && b[off] <= 5 && b[off + 1] == -1) {
					LogEntry log = new LogEntry(this);
					log.index = sequence;
					sequence++;
					
					log.level = b[off];
					if (log.level == 0)
						typeZeroCount ++;
					
					off += 2;
					log.seconds = IpAddressUtils.formatDuration(IpAddressUtils.readUnsignedBE(b, off, 4));
					off += 4;
					
					n = b[off] & 255;
					off += 1;
					
					if (n > 0) {
						log.userName = new String(b, off, n);
						off += n;
					}
					
					log.name = key;
					log.useBodyText = (b[off] == 1)? true:false;
					
					n = IpAddressUtils.readUnsignedBE(b, off + 1, 3);
					off += 4;
					checkLength(b, off, n);
					if (log.level > 3) {
						log.rawBody = new byte[n];
						System.arraycopy(b, off, log.rawBody, 0, n);
					} else if (log.useBodyText) {
						log.rawBody = new byte[n];
						System.arraycopy(b, off, log.rawBody, 0, n);
						
					} else {
						log.logText = new String(b, off, n);
						if (log.logText.equals("?")) {
							byte nn[] = { (byte)35, (byte)108, (byte)105, (byte)99, (byte)101, (byte)110, (byte)115, (byte)101, (byte)32, (byte)108, (byte)105, (byte)109, (byte)105, (byte)116 };
							log.name = "Controller";
							log.logText = new String(nn);
						}
					}
					
					pending.add(log);
					
					off += n;
					if (server.resultDir != null || logStream != null)
						writeLog(key, b, iii, off - iii);
					
				} else if (b[off] == 40) {
					off += 7;
					n = IpAddressUtils.readUnsignedBE(b, off, 4);
					off += 4;
					
					String s = new String(b, off, n);
					if (server.resultDir != null)
						writeLogFilter(b, off, n);
					off += n;
					addFilterLines(s);
					
				} else if (b[off] == 10) {
					off += 1;
					int scriptType = b[off] & 255;
					
					off += 1;
					n = IpAddressUtils.readUnsignedBE(b, off, 2);
					off += 2;
					
					if (n > 0)
						off += n;
					
					off += 2;
					
					writeScripterIndex(key, b, 1,  off - 1);
					writeUrlData(scriptType, b, off, b.length - off, key);
					
				} else if (b[off] == 11) {
					writeWebInfo(b[off + 1] & 255, b, off, IpAddressUtils.readUnsignedBE(b, off + 23, 4), key);
					
				} else if (b[off] == 12) {
					writeHttpInfo(b, key);
					
				} else if (b[off] == 19) {
					off += 7;
					n = IpAddressUtils.readUnsignedBE(b, off, 4);
					off += 4;
					
					String s = new String(b, off, n, "utf-8");
					server.groupManager.update(s, key);
					off += n;
				}
				
			} catch (Exception e) {
				Log.error(tag(), "get log error,maybe lost part of packet", e);
			}
		}
	}
	
	public void addFilterLines(String s) {
		StringTokenizer st = new StringTokenizer(s, "\n");
		while (st.hasMoreElements()) {
			String t = st.nextToken();
			if (!filters.contains(t))
				filters.add(t);
		}
	}
	
	public void writeUrlData(int scriptType, byte[] b, int off, int len, String key) {
		String str = server.agentTaskNames.get(key);
		if (str == null)
			str = "1";
		str += "_" + scriptType;
		
		int n = IpAddressUtils.readUnsignedBE(b, off, 4);
		off += 4;
		
		if (n > 0) {
			checkLength(b, off, n);
			writeUrlFile(b, off, n, str);
			off += n;
		}
		
		writeUrlIndex(b, off, b.length - off, str, scriptType);
	}
	
	public void writeUrlFile(byte[] b, int off, int len, String key) {
		try {
			File file = new File(server.resultDir + "/" + key + "_url_time");
			if (file.exists())
				return;
			
			try (FileOutputStream fos = new FileOutputStream(file)) {
				fos.write(b, off, len);
			}
		} catch (Exception e) {
			Log.error(tag(), "void meth45():", e);
		}
	}
	
	public void writeUrlIndex(byte[] b, int off, int len, String key, int scriptType) {
		try {
			UrlIndexLoader xml = new UrlIndexLoader(null, null, null, null, callback);
			HashMap<Integer, String> bp = xml.parseUrls(b, off, len);
			webIndexes.put(scriptType, bp);
		} catch (Exception e) {
			Log.error(tag(), "void meth46():", e);
		}
		
		try {
			File file = new File(server.resultDir + "/" + key + "_url_index");
			if (file.exists())
				return;
			
			try (FileOutputStream fos = new FileOutputStream(file)) {
				fos.write(b, off, len);
			}
		} catch (Exception e) {
			Log.error(tag(), "void meth47():", e);
		}
		
		writeUserPrint();
	}
	
	public void writeUserPrint() {
		try {
			File file = new File(server.resultDir + "/user_print");
			if (file.exists())
				return;
			
			try (FileOutputStream fos = new FileOutputStream(file)) {
				fos.write(String.valueOf(server.tasks.getWebDetail()).getBytes());
				fos.write("\r\n".getBytes());
				fos.write(String.valueOf(server.tasks.getLogLevel()).getBytes());
			}
		} catch (Exception e) {
			Log.error(tag(), "void meth48():", e);
		}
	}
	
	public void writeWebInfo(int type, byte[] b, int off, int len, String key) {
		try {
			String str = server.agentTaskNames.get(key);
			if (str == null)
				str = "1";
			str += "_" + type;
			
			FileOutputStream fos = webStreams.get(str);
			if (fos == null) {				
				 fos = new FileOutputStream(server.resultDir + "/" + str + "_webInfo");
				 webStreams.put(str, fos);
				 
			}
			
			if (AnalysisThread.freeSpace > 0 && AnalysisThread.freeSpace < AnalysisThread.threshold)
				return;
			
			len += 25;
			checkLength(b, off + 2, len);
			byte[] head = new byte[4];
			IpAddressUtils.writeLongBE(len + 2, 4, head, 0);
			fos.write(head);
			
			byte[] bb = new byte[2];
			Integer I = server.agentIndexes.get(key);
			if (I == null)
				I = Integer.valueOf(0);
			IpAddressUtils.writeLongBE(I.intValue(), 2, bb, 0);
			fos.write(bb);
			
			fos.write(b, off + 2, len);
			fos.flush();
			
		} catch (Exception e) {
			Log.error(tag(), "void meth49():", e);
		}
	}
	
	public void writeLog(String key, byte[] b, int off, int len) {
		try {
			if (logStream == null) {
				logStream = new FileOutputStream(server.resultDir + "/log.lpet");
				writeCount = 0;
			}
			
			if (AnalysisThread.freeSpace > 0 && AnalysisThread.freeSpace < AnalysisThread.threshold && b[off] != 2)
				return;
			
			byte[] head = new byte[4];
			IpAddressUtils.writeLongBE(len + 2, 4, head, 0);
			logStream.write(head);
			
			byte[] bb = new byte[2];
			Integer I = server.agentIndexes.get(key);
			if (I == null)
				I = Integer.valueOf(0);
			IpAddressUtils.writeLongBE(I, 2, bb, 0);
			logStream.write(bb);
			logStream.write(b, off, len);
			logStream.flush();
			
			writeCount++;
						
		} catch (Exception e) {
			Log.error(tag(), "", e);
		}
	}
	
	public void writeScripterIndex(String key, byte[] b, int off, int len) {
		try {
			if (indexStream == null) 
				indexStream = new FileOutputStream(server.resultDir + "/scripter_index_name");
			
			String str = server.agentTaskNames.get(key);
			if (str == null)
				str = "1";
			byte[] head = new byte[2];
			byte[] bb = str.getBytes("utf-8");
			IpAddressUtils.writeLongBE(bb.length, 2, head, 0);
			indexStream.write(head);
			indexStream.write(bb);
			indexStream.write(b, off, len);
			
		} catch (Exception e) {
			Log.error(tag(), "", e);
		}
	}
	
	public void close() {
		try {
			if (logStream != null) {
				logStream.close();
				logStream = null;
			}
			
			Iterator it = webStreams.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry)it.next();
				FileOutputStream fos = (FileOutputStream)entry.getValue();
				fos.close();
			}
			
			if (indexStream != null) {
				indexStream.close();
				indexStream = null;
			}
			
			if (httpStream != null) {
				httpStream.close();
				httpStream = null;
			}
		} catch (Exception e) {
			Log.error(tag(), "", e);
		}
		
		webStreams.clear();
	}
	
	public void writeLogFilter(byte[] b, int off, int len) {
		try {			
			try (FileOutputStream fos = new FileOutputStream(server.resultDir + "/logFilter.txt")) {
				fos.write(b, off, len);
			}
		} catch (Exception e) {
			Log.error(tag(), "", e);
		}
	}
	
	public void writeHttpInfo(byte[] b, String key) {
		try {			
			if (httpStream == null) {
				httpStream = new FileOutputStream(server.resultDir + "/httpInfo");
			}
			
			byte[] bb = new byte[2];
			Integer I = server.agentIndexes.get(key);
			if (I == null)
				I = Integer.valueOf(0);
			IpAddressUtils.writeLongBE(I.intValue(), 2, bb, 0);
			
			httpStream.write(bb);

			bb = new byte[4];
			IpAddressUtils.writeLongBE(b.length - 1, 4, bb, 0);

			httpStream.write(bb);
			httpStream.write(b, 1, b.length - 1);
		} catch(Exception e) {
			Log.error(tag(), "void meth50()", e);
		}
	}
	
	public void drain(StringBuilder sb, boolean debug) {
		if (debug)
			drainAll(sb);
		else
			drainPending(sb);
	}
	
	public void drainPending(StringBuilder sb) {
		while (!pending.isEmpty()) {
			LogEntry log = pending.poll();
			written.add(log);
			log.appendJson(sb);
		}
	}
	
	public void drainAll(StringBuilder sb) {
		while (!pending.isEmpty()) {
			LogEntry log = pending.poll();
			written.add(log);
		}
		
		written.appendTo(sb);
	}
	
	public String tag() {
		return "PET63";
	}
	
	private static void checkLength(byte[] b, int off, int n) {
		if (n < 0 || off < 0 || off > b.length || n > b.length - off)
			throw new IndexOutOfBoundsException("length " + n + " at " + off + " exceeds " + b.length);
	}
}
