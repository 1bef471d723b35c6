package telleRa;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * TCP connection to an agent
 *
 */
public class AgentConnection {
	public Object connectLock = new Object();
	public Object statLock = new Object();

	public boolean active = false;
	public String agentId = null;
	public String host = null;
	public String port = null;
	public Socket socket = null;
	public InputStream input;
	OutputStream output;
	public String remark = null;
	public String note = null;
	public String[] fields = null;
	public ArrayList<String[]> entries;
	public int entryCount = 0;
	public int entryTotal = 0;
	public boolean fixedFrame = false;
	public boolean masked = false;
	ResultSession owner = null;

	public AgentConnection(ResultSession _owner) {
		owner = _owner;
	}

	public String getInfo(int _id) {
		if (_id == 0) return agentId;
		if (_id == 1) return host;
		if (_id == 2) return port;
		if (agentId == null) return null;
		if (this.isConnected()) return "1";
		return "0";
	}

	public boolean isConnected() {
		if (socket == null) return false;
		if (socket != null && socket.isConnected()) return true;
		return false;
	}

	public void closeSocket() {
		synchronized (connectLock) {
			try {
				if (!socket.isInputShutdown()) {
					socket.shutdownInput();
				}
				if (!socket.isOutputShutdown()) {
					socket.shutdownOutput();
				}

				if (socket != null) {
					socket.close();
				}
			} catch (Exception exp) {
			} finally {
				socket = null;
			}
		}
	}

	public synchronized boolean sendData(byte[] _buffer) {
		try {
			output.write(_buffer);
			output.flush();
			return true;
		} catch (Exception exp) {
			owner.log("agent [" + agentId + "] sendData failed.make sure agent is connecting.");
			try {
				socket.close();
			} catch (Exception e) {
			}
			socket = null;
		}
		return false;
	}

	public synchronized boolean sendData(byte[] buffer, int _off, int _len) {
		try {
			output.write(buffer, _off, _len);
			output.flush();
			return true;
		} catch (Exception exp) {
			owner.log("agent [" + agentId + "] sendData failed.make sure agent is connecting.");
			try {
				socket.close();
			} catch (Exception e) {
			}
			socket = null;
		}
		return false;
	}

	public boolean sendDataOrReconnect(byte[] buffer) {
		try {
			output.write(buffer);
			output.flush();
			return true;
		} catch (Exception exp) {
			try {
				reconnect();
				output.write(buffer);
				output.flush();
				return true;
			} catch (Exception exp2) {
				owner.log("agent [" + agentId + "] sendData failed.make sure agent is connecting.");
				Log.error(getTag(), "", exp2);
				socket = null;
			}
		}
		return false;
	}

	public void handleReadFailure() {
		owner.log("agent [" + agentId + "] readData failed.make sure agent is connecting.");
		try {
			socket.close();
		} catch (Exception exp) {
		}
		socket = null;
	}

	//读取客户端信息：4 字节长度头 + 数据
	public byte[] readFixedFrame() {
		byte[] buffer = null;
		int len = 0;
		boolean start = false;
		try {
			masked = false;
			socket.setSoTimeout(100);
			byte[] head = new byte[4];
			len = input.read(head);
			if (len == -1) {
				handleReadFailure();
				return null;
			}
			socket.setSoTimeout(120000);
			if (len < 4) {
				int sum = len;
				int rd = 0;
				while (sum < 4) {
					if ((rd = input.read(head, sum, 4 - sum)) > -1) {
						sum += rd;
					} else {
						break;
					}
				}
			}
			start = true;
			if ((head[0] & 0xff) > 0) {
				head[0] = (byte) (255 - head[0]);
				masked = true;
			}
			len = IpAddressUtils.readUnsignedBE(head, 0, 4);
			buffer = new byte[len];
			int read = 0, once = len > 2048 ? 2048 : len;
			while (read < len) {
				int rd = input.read(buffer, read, once);
				if (rd == -1) {
					handleReadFailure();
					return null;
				}
				read += rd;
				if (read + once > len) once = len - read;
			}
		} catch (SocketTimeoutException e) {
			if (start) owner.log("agent [" + agentId + "] read data over time.");
			return null;
		} catch (Exception exp) {
			handleReadFailure();
			return null;
		}
		return buffer;
	}

	public byte[] readData() {
		if (fixedFrame) return readFixedFrame();
		byte[] buffer = null;
		ByteArrayOutputStream resp = null;
		int sum = -1, len = -1;
		try {
			socket.setSoTimeout(1000);
			byte[] head = new byte[1];
			len = input.read(head);
			if (len > 0) {
				sum = len;
				socket.setSoTimeout(10 * 2);
				resp = new ByteArrayOutputStream(input.available() > 0 ? input.available() : 2048);
				resp.write(head);
				byte[] one = new byte[2048];
				while (true) {
					len = input.read(one);
					if (len > -1) {
						sum += len;
						resp.write(one, 0, len);
					} else {
						break;
					}
				}
				if (resp.size() > 0) buffer = resp.toByteArray();
			}
			if (len == -1) {
				owner.log("agent [" + agentId + "] readData failed.make sure agent is connecting.");
				socket = null;
			}
		} catch (SocketTimeoutException e) {
			if (resp != null && resp.size() > 0) buffer = resp.toByteArray();
		} catch (Exception exp) {
			owner.log("agent [" + agentId + "] readData failed.make sure agent is connecting.");
			socket = null;
		}
		if (resp != null) {
			try {
				resp.close();
				resp = null;
			} catch (Exception exp) {
			}
		}
		return buffer;
	}

	public void connect(boolean _short) {
		synchronized (connectLock) {
			if (socket != null && socket.isConnected()) {
				try {
					socket.setSoTimeout(100);
					byte[] buffer = new byte[2];
					int len = input.read(buffer);
					if (len == -1) socket = null;
				} catch (SocketTimeoutException e) {
				} catch (Exception exp) {
					socket = null;
				}
				if (socket != null) {
					try {
						socket.setSoTimeout(1000);
					} catch (Exception exp) {
					}
					return;
				}
			}
			int count = 2;
			while (count-- != 0) {
				try {
					InetAddress ip = InetAddress.getByName(host);
					InetSocketAddress addr = new InetSocketAddress(ip, Integer.valueOf(port));
					if (socket != null) socket.close();
					socket = new Socket();
					socket.connect(addr, _short ? 1000 : 10000);
					input = socket.getInputStream();
					output = socket.getOutputStream();
					return;
				} catch (BindException exp) {
					continue;
				} catch (ConnectException cexp) {
					Log.error("Connect Agent " + agentId, "create Socket failed:Connection Refused!", cexp);
					return;
				} catch (Exception exp) {
					Log.error("Connect Agent " + agentId, "public void meth71():failure!:" + exp.getMessage(), exp);
					return;
				}
			}
		}
	}

	public void recalcEntryTotal() {
		synchronized (statLock) {
			entryTotal = 0;
			String[] fields = null;
			String server = null;
			for (int p = 0; p < entryCount; ++p) {
				fields = entries.get(p);
				server = fields[0] + "-" + fields[1];
				if (server.indexOf(":") > 0) entryTotal += IpAddressUtils.countIpv6Entries(server);
				else entryTotal += IpAddressUtils.countIpv4Entries(server);
			}
		}
	}

	public void appendEntries(StringBuilder buffer) {
		String[] fields = null;
		for (int p = 0; p < entryCount; ++p) {
			fields = entries.get(p);
			if (fields == null) continue;
			buffer.append(fields[0]).append("-").append(fields[1]).append("`");
		}
		if (entryCount == 1) buffer.deleteCharAt(buffer.length() - 1);
	}

	public int getEntryTotal() {
		synchronized (statLock) {
			return entryTotal;
		}
	}

	public void reconnect() throws Exception {
		synchronized (connectLock) {
			if (socket != null) socket.close();
			InetSocketAddress addr = new InetSocketAddress(host, Integer.valueOf(port));
			socket = new Socket();
			socket.connect(addr, 10000);
			output = socket.getOutputStream();
			input = socket.getInputStream();
		}
	}

	public String format(long _p, int _e, String _text) {
		StringBuilder buffer = new StringBuilder(40);
		buffer.append(_p).append("`").append(_e).append("`").append(_text).append("`").append(host).append("`").append(port).append("`").append(agentId);
		return buffer.toString();
	}

	public String getTag() {
		return "PET88";
	}
}
