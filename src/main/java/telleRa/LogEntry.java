/*
 * Holds one parsed log record and renders it for display: getField maps a column index to text,
 * and when a record carries a binary body, getLogBody parses it into a Packet and builds a
 * readable message in one of two languages, chosen by Messages.version. Both text builders share
 * the static responseCodes table and call appendLocation, which resolves a packet's flags and code
 * to a location string through the owning LogFileWriter's webIndexes. Entries can be chained
 * through next, and appendJson writes the display columns as one JSON object into a shared buffer.
 */
package telleRa;

import java.util.HashMap;

public class LogEntry {
	/**
	 * Shared by every entry; appendPlain or appendChinese fills it on the first type 0 packet and
	 * after that it is only read. It maps a packet subtype to a code string, e.g. subtype 15 gives
	 * "404"; an unknown subtype gives null and adds no bracket.
	 */
	public static HashMap<Integer, String> responseCodes = new HashMap<Integer, String>();
	public String seconds;
	public String name = null;
	public int level = 0;
	public String userName = null;
	public String logText = null;
	/**
	 * Returned as text by getField(5) but not written by appendJson.
	 */
	public int index = -1;
	/**
	 * When true, column 4 is rebuilt from rawBody on every call instead of using logText.
	 */
	public boolean useBodyText = false;
	public byte[] rawBody = null;
	public LogEntry next = null;//下条
	/**
	 * appendLocation reads webIndexes from this, so a body that reaches a location step needs a
	 * non-null owner.
	 */
	public LogFileWriter owner;

	public LogEntry(LogFileWriter owner) {
		this.owner = owner;
	}

	/**
	 * Column accessor used by appendJson: 0 is seconds, 1 name, 2 level label, 3 user, 4 message
	 * and 5 index; any other index returns null.
	 */
	public String getField(int index) {
		if (index == 0)
			return seconds;
		else if (index == 1)
			return name;
		else if (index == 2) {
			// Level 3, level 6 and any other unlisted value fall through to "debug".
			if (level == 0)
				return "error";
			else if (level == 1)
				return "warn";
			else if (level == 2)
				return "info";
			else if (level == 4)
				return "video";
			else if (level == 5)
				return "audio";
			return "debug";
		} else if (index == 3)
			return userName;
		else if (index == 4) {
			// Body text takes precedence; with a raw body but useBodyText false only a placeholder
			// is shown, picked by level 4 versus any other level.
			if (useBodyText)
				return getLogBody(false);
			if (rawBody != null)
				return level == 4 ? "double click to show video chart"
						: "double click to show audio chart";
			return logText;
		} else if (index == 5)
			return String.valueOf(this.index);
		return null;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Re-decodes logText on the assumption that each char holds one byte: mode 1 reads those bytes
	 * as UTF-8, mode 2 as GBK, and any other mode returns logText unchanged. A null logText or an
	 * encoding failure is swallowed and logText is returned as it is.
	 */
	public String getLogText(int mode) {
		try {
			if (mode == 1)
				return new String(logText.getBytes("iso-8859-1"), "UTF-8");
			else if (mode == 2)
				return new String(logText.getBytes("iso-8859-1"), "GBK");
		} catch (Exception e) {
		}

		return logText;
	}

	/**
	 * Parses rawBody into a fresh Packet on every call, and forceEnglish bypasses the localized
	 * branch. A parse or formatting exception is printed, and whatever text was appended up to
	 * that point is returned, possibly an empty string.
	 */
	public String getLogBody(boolean forceEnglish) {
		StringBuilder sb = new StringBuilder();
		try {
			Packet context = new Packet();
			context.parse(rawBody);
			if (Messages.version == 1 && !forceEnglish)
				appendChinese(sb, context);
			else
				appendPlain(sb, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Builds the message by packet type 0 to 5; any other type appends nothing. value is the
	 * received value for type 0, milliseconds for the timing cases, or a port for type 1 subtype
	 * 1, and name is appended as the ip:port part when present.
	 */
	public void appendPlain(StringBuilder sb, Packet context) {
		if (context.type == 0) {
			if (responseCodes.size() == 0) {
				responseCodes.put(1, "200");
				responseCodes.put(2, "201");
				responseCodes.put(3, "202");
				responseCodes.put(4, "203");
				responseCodes.put(5, "204");
				responseCodes.put(6, "206");
				responseCodes.put(7, "300");
				responseCodes.put(8, "301");
				responseCodes.put(9, "302");
				responseCodes.put(10, "304");
				responseCodes.put(11, "307");
				responseCodes.put(12, "400");
				responseCodes.put(13, "401");
				responseCodes.put(14, "403");
				responseCodes.put(15, "404");
				responseCodes.put(16, "407");
				responseCodes.put(17, "408");
				responseCodes.put(18, "480");
				responseCodes.put(19, "500");
				responseCodes.put(20, "501");
				responseCodes.put(21, "502");
				responseCodes.put(22, "503");
				responseCodes.put(23, "504");
				responseCodes.put(24, "505");
			}
			// For example, value 500 with subtype 15 gives "receive 500[record = 404]", followed
			// by the location, the address and a CRLF before any extra message.
			sb.append("receive ").append(context.value);
			String s = responseCodes.get(context.subtype);
			if (s != null)
				sb.append("[").append("record = ").append(s).append("]");
			appendLocation(sb, context);
			if (context.name != null)
				sb.append(", ip:port = ").append(context.name);
			sb.append("\r\n");
			if(context.message != null)
				sb.append(context.message);
		} else if (context.type == 1) {
			sb.append("create connection failed");
			if (context.name != null)
				sb.append(", ip:port = ").append(context.name);
			// Subtype 3 reports a bind-IP failure with message as the address and subtype 1 a
			// bind-port failure; only the remaining subtypes append the elapsed time and the
			// location.
			if (context.subtype == 3)
				sb.append(", [bind ip ").append(context.message).append(" failed]");
			else if (context.subtype == 1) {
				// Value 0 selects the generic port-exhaustion text; any other value is printed as
				// the port that failed.
				if (context.value == 0)
					sb.append(
							", [bind port failed, maybe not more port for load agent, because TCP at fin-wait state]");
				else
					sb.append(", [bind port ").append(context.value)
							.append(" failed]");
			} else {
				// Subtype 2 ignores message; for the other subtypes a non-null message is printed
				// as the reason.
				if (context.subtype == 2)
					sb.append(", because tls failed! ");
				else if (context.message != null) {
					sb.append(", because ");
					sb.append(context.message);
				}
				sb.append(", [time = ").append(context.value).append(" ms]");
				appendLocation(sb, context);
			}
		} else if (context.type == 2) {
			sb.append("tcp connection time is ").append(context.value)
					.append(" ms");
			if (context.name != null)
				sb.append(", ip:port = ").append(context.name);
		} else if (context.type == 3) {
			// For type 3, message holds the expected time, printed with an "s" suffix. Subtypes 0
			// to 3 pick the timeout or server-close wording, and any other subtype adds nothing
			// after "but".
			sb.append("[hope time = ");
			sb.append(context.message);
			sb.append("s] but");
			if (context.subtype == 0)
				sb.append(" over time");
			else if (context.subtype == 1)
				sb.append(" server close tcp [time = ").append(context.value)
						.append(" ms]");
			else if (context.subtype == 2)
				sb.append(" over time when receiving body");
			else if (context.subtype == 3)
				sb.append(" server close tcp [time = ").append(context.value)
						.append(" ms] when receiving body");
			appendLocation(sb, context);
			if (context.name != null)
				sb.append(", ip:port = ").append(context.name);
		} else if (context.type == 4) {
			// Types 4 and 5 use message as the parameter name; a null name leaves empty quotes.
			sb.append("can't get parameter '");
			if (context.message != null)
				sb.append(context.message);
			sb.append("'");
			appendLocation(sb, context);
		} else if (context.type == 5) {
			sb.append("replace parameter '");
			if (context.message != null)
				sb.append(context.message);
			sb.append("' failed");
			appendLocation(sb, context);
		}
	}

	/**
	 * Follows the same type and subtype branches as appendPlain with localized wording, so a new
	 * type or subtype must be added to both methods to render in both languages.
	 */
	public void appendChinese(StringBuilder sb, Packet context) {
		if (context.type == 0) {
			// Fills the same shared table with the same entries, so whichever renderer runs first
			// initializes it.
			if (responseCodes.size() == 0) {
				responseCodes.put(1, "200");
				responseCodes.put(2, "201");
				responseCodes.put(3, "202");
				responseCodes.put(4, "203");
				responseCodes.put(5, "204");
				responseCodes.put(6, "206");
				responseCodes.put(7, "300");
				responseCodes.put(8, "301");
				responseCodes.put(9, "302");
				responseCodes.put(10, "304");
				responseCodes.put(11, "307");
				responseCodes.put(12, "400");
				responseCodes.put(13, "401");
				responseCodes.put(14, "403");
				responseCodes.put(15, "404");
				responseCodes.put(16, "407");
				responseCodes.put(17, "408");
				responseCodes.put(18, "480");
				responseCodes.put(19, "500");
				responseCodes.put(20, "501");
				responseCodes.put(21, "502");
				responseCodes.put(22, "503");
				responseCodes.put(23, "504");
				responseCodes.put(24, "505");
			}

			sb.append("\u6536\u5230\u54cd\u5e94\u7801\u4e3a ").append(
					context.value);
			String s = responseCodes.get(context.subtype);
			if (s != null)
				sb.append("[").append("\u4f46\u5f55\u5236\u65f6\u54cd\u5e94\u7801\u662f\uff1a ").append(s).append("]");
			appendLocation(sb, context);
			if (context.name != null)
				sb.append(", ip:port = ").append(context.name);
			sb.append("\r\n");
			if(context.message != null)
				sb.append(context.message);
		} else if (context.type == 1) {
			sb.append("\u521b\u5efa\u8fde\u63a5\u5931\u8d25");
			if (context.name != null)
				sb.append(", ip:port = ").append(context.name);
			if (context.subtype == 3)
				sb.append(", \u7ed1\u5b9aIP\u5730\u5740 ").append(context.message).append(
						" \u5931\u8d25\uff0c\u8bf7\u786e\u8ba4IP\u5730\u5740\u5b58\u5728");
			else if (context.subtype == 1) {
				if (context.value == 0)
					sb
							.append(
									", \u7ed1\u5b9a\u7aef\u53e3\u5931\u8d25\uff0c\u53ef\u80fd\u7531\u4e8e\u9891\u7e41\u5efa\u7acb\u5e76\u5173\u95edTCP\u5bfc\u81f4TCP\u5904\u4e8efin-wait\u72b6\u6001\u672a\u7ed3\u675f\uff0c\u800c\u7cfb\u7edf\u6240\u6709\u7aef\u53e3\u90fd\u88ab\u5360\u7528\uff0c\u65e0\u6cd5\u518d\u5206\u914d\u65b0\u7684\u7aef\u53e3\u3002");
				else
					sb.append(", \u7ed1\u5b9a\u7aef\u53e3 ").append(
							context.value).append(
							" \u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u7aef\u53e3\u672a\u88ab\u5360\u7528\u3002");
			} else {
				if (context.subtype == 2)
					sb.append("\uff0c \u56e0\u4e3a\u521b\u5efaTLS/SSL\u5931\u8d25\u3002");
				else if (context.message != null) {
					// Unlike the plain version, the reason is wrapped in double quotes.
					sb.append(", \u56e0\u4e3a\"");
					sb.append(context.message);
					sb.append("\"");
				}
				sb.append("\uff0c\u82b1\u8d39\u65f6\u95f4\u4e3a ").append(context.value)
						.append(" \u6beb\u79d2\u3002");
				appendLocation(sb, context);
			}
		} else if (context.type == 2) {
			sb.append("TCP\u8fde\u63a5\u5efa\u7acb\u65f6\u95f4\u4e3a ").append(
					context.value).append(" \u6beb\u79d2");
			if (context.name != null)
				sb.append(", ip:port = ").append(context.name);
		} else if (context.type == 3) {
			sb.append("\u8d85\u65f6\u65f6\u95f4\u8bbe\u7f6e\u4e3a ").append(
					context.message).append(" \u79d2\uff0c");
			if (context.subtype == 0)
				sb
						.append("\u670d\u52a1\u5668\u65e0\u8fd4\u56de\u6570\u636e\uff0c\u54cd\u5e94\u65f6\u95f4\u8d85\u8fc7\u8be5\u503c\uff0c\u5373\u8d85\u65f6\u3002");
			else if (context.subtype == 1)
				sb.append("\u4f46\u670d\u52a1\u5668\u5728 ").append(
						context.value).append(
						" \u6beb\u79d2\u65f6\u5173\u95edTCP\u8fde\u63a5\uff0c\u4e14\u672a\u6536\u5230\u4efb\u4f55\u6570\u636e\u3002");
			else if (context.subtype == 2)
				sb
						.append("\u670d\u52a1\u5668\u8fd4\u56de\u90e8\u5206\u6570\u636e\uff0c\u4f46\u54cd\u5e94\u65f6\u95f4\u8d85\u8fc7\u8be5\u503c\u4ecd\u7136\u4e3a\u63a5\u6536\u5b8c\u6240\u6709\u6570\u636e\uff0c\u5373\u8d85\u65f6\u3002");
			else if (context.subtype == 3)
				sb.append("\u4f46\u670d\u52a1\u5668\u5728 ").append(
						context.value).append(
						" \u6beb\u79d2\u65f6\u5173\u95edTCP\u8fde\u63a5\uff0c\u53ea\u63a5\u6536\u4e86\u90e8\u5206\u6570\u636e\uff0c\u672a\u5b8c\u6210\u6240\u6709\u6570\u636e\u53d1\u9001\u670d\u52a1\u5668\u5c31\u5173\u95edTCP\u8fde\u63a5\u3002");
			appendLocation(sb, context);
			if (context.name != null)
				sb.append(", ip:port = ").append(context.name);
		} else if (context.type == 4) {
			sb.append(
					"\u65e0\u6cd5\u4ece\u54cd\u5e94\u5185\u5bb9\u5173\u8054\u83b7\u53d6\u53c2\u6570 ");
			if (context.message != null)
				sb.append(context.message);
			sb.append(" \u7684\u503c");
			appendLocation(sb, context);
		} else if (context.type == 5) {
			sb.append("\u66ff\u6362\u53c2\u6570 ");
			if (context.message != null)
				sb.append(context.message);
			sb.append(
					" \u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u5173\u8054\u6210\u529f\u6216\u8be5\u53c2\u6570\u5df2\u7ecf\u5728\u53c2\u6570\u5217\u8868\u914d\u7f6e\u3002");
			appendLocation(sb, context);
		}
	}

	/**
	 * Two-level lookup: flags selects a map in the owner's webIndexes and code selects the
	 * location text inside it. A code of 60000 or more, a missing map or a missing entry appends
	 * nothing; e.g. flags 2 and code 14 append " at " plus the text stored under 14 in map 2.
	 */
	public void appendLocation(StringBuilder sb, Packet context) {
		if (context.code < 60000) {
			HashMap<Integer, String> sub_map = owner.webIndexes.get(context.flags);
			if (sub_map != null) {
				String line_info = sub_map.get(context.code);
				if (line_info != null)
					sb.append(" at ").append(line_info);
			}
		}
	}

	/**
	 * Maps six fixed English keys to "key|" followed by a localized form, e.g. "bind port" becomes
	 * "bind port|" plus its localized text. Any other key is returned unchanged, and a null key
	 * throws NullPointerException.
	 */
	public static String translateKey(String key) {
		return key.equals("connection failed") ? key
				+ "|"
				+ "\u8fde\u63a5\u5931\u8d25"
				: (key.equals("over time") ? key
						+ "|"
						+ "\u8d85\u65f6\u65f6\u95f4"
						: (key
								.equals("server close tcp") ? key
								+ "|"
								+ "\u5173\u95edTCP\u8fde\u63a5"
								: (key
										.equals("receiving body") ? key
										+ "|"
										+ "\u90e8\u5206\u6570\u636e"
										: (key
												.equals("bind port") ? key
												+ "|"
												+ "\u7ed1\u5b9a\u7aef\u53e3"
												: (key
														.equals("can't find") ? key
														+ "|"
														+ "\u83b7\u53d6\u53c2\u6570"
														: key)))));
	}

	/**
	 * Adds a comma first only when the buffer already ends with '}', so successive calls build a
	 * comma-separated list. The buffer must not be empty, or charAt(-1) throws. seconds and level
	 * are written without escaping, and a null column appears as the text null inside the quotes.
	 */
	public void appendJson(StringBuilder sb) {
		if (sb.charAt(sb.length() - 1) == '}')
			sb.append(",");
		sb.append("\r\n");
		sb.append("{\"seconds\":\"");
		sb.append(getField(0));
		sb.append("\",\"name\":\"");
		sb.append(escapeJson(getField(1)));
		sb.append("\",\"level\":\"");
		sb.append(getField(2));
		sb.append("\",\"user\":\"");
		sb.append(escapeJson(getField(3)));
		sb.append("\",\"log\":\"");
		sb.append(escapeJson(getField(4)));
		sb.append("\"}");
	}

	/**
	 * Backslashes are doubled first so the escapes added afterwards are not doubled again. Double
	 * quotes become single quotes rather than being escaped, forward slashes become \/, and null
	 * passes through as null.
	 */
	public static String escapeJson(String str) {
		return str == null ? null : str.replace("\\", "\\\\")
				.replace("\"", "'").replace("\r", "\\r")
				.replace("\t", "\\t").replace("\f", "\\f")
				.replace("\n", "\\n").replace("\b", "\\b").replace("/", "\\/");
	}
}
