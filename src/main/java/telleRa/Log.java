/*
 * Provides static logging through the log4j "controller" logger, configured from log4j.xml in the
 * working directory when the class loads. Every message is prefixed with its tag and a colon. Any
 * exception during setup is swallowed, which leaves debugEnabled false. hexDump formats byte
 * ranges for the byte-array warn overload.
 */
package telleRa;

import java.text.DecimalFormat;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class Log {
	public static boolean enabled = true;

	public static boolean debugEnabled = false;

	public static Logger logger;
	static {
		try {
			DOMConfigurator.configure("log4j.xml");
			logger = Logger.getLogger("controller");
			if (logger.getLevel().toInt() <= org.apache.log4j.Priority.DEBUG_INT)
				debugEnabled = true;
		} catch (Exception ex) {
		}
	}

	public static void error(String tag, String msg) {
		String info = tag + ":" + msg;
		logger.error(info);
	}

	public static void error(String tag, String msg, Exception ex) {
		String info = tag + ":" + msg;
		logger.error(info, ex);
	}

	public static void debug(String tag, String msg) {
		logger.debug(tag + ":" + msg);
	}

	public static void info(String tag, String msg) {
		logger.info(tag + ":" + msg);
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static void warn(String tag, String msg) {
		logger.warn(tag + ":" + msg);
	}

	public static void warn(String tag, byte[] buf) {
		logger.warn(tag + ":" + Log.hexDump(buf, 0, buf.length));
	}

	/**
	 * Writes size bytes starting at pos, 16 per line. Each line has an eight-digit decimal offset
	 * (offset 16 prints as "00000016"), the hex bytes, padding, and then the printable characters.
	 */
	public static String hexDump(byte[] hexbuf, int pos, int size)
	{
		StringBuilder hexbuilder=new StringBuilder(); 
		DecimalFormat df0=new DecimalFormat("00000000");

		int endpos = pos + size;
		int i = pos;
		int totallen;
		int j;
		while (i < endpos)
		{
			if (endpos - i >= 16)
			{
				totallen = 16;
			}
			else
			{
				totallen = endpos - i;
			}

			hexbuilder.append(df0.format(i));
			hexbuilder.append(" ");

			for (j = 0; j < totallen; j++)
			{
				// Maps a signed byte to 0..255, so -1 becomes 255 and prints "ff". Values up to
				// 0x0f get a leading zero.
				int b = (hexbuf[i + j] + 256) % 256;

				if (b <= 0x0f)
				{
					hexbuilder.append(" 0");
				}
				else
				{
					hexbuilder.append(" ");
				}
				hexbuilder.append(Integer.toHexString(b));
	
			}
			// Pads a short final line with three spaces per missing byte so the character column
			// stays aligned.
			for (j = totallen; j < 16; j++)
			{
				hexbuilder.append("   ");
			}
			hexbuilder.append("  ");
			for (j = 0; j < totallen; j++)
			{
				byte data = hexbuf[i + j];
				// Java bytes are signed, so values 0x80 and above are negative here and print as
				// '.' through the first test.
				if ((data < 0x20) || (0x7f < data))
				{
					hexbuilder.append('.');
				}
				else
				{
					hexbuilder.append((char) data);
				}
			}
			hexbuilder.append("\n");

			i += totallen;
		}

		return hexbuilder.toString();
	}

	//Vars
	public static int version = 2;
	public static int highLimit = 2000;
	public static int lowLimit = 1999;
	public static byte[] key = new byte[]
				{
					'K' , 'E' , 'Y' , 'H' , 'E' , 'R' , 'E'
				};

	public static byte[] keyBytes = "aabb".getBytes();
}
