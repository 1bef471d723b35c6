/*
 * Loads a Chinese resource bundle once, when the class is first used. It also sets the JVM-wide
 * default locale to China and records whether the host OS name contains "window". The format
 * overloads wrap their arguments into an array and let MessageFormat fill the {0}…{2} placeholders
 * of the keyed pattern.
 */
package telleRa;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 *  Messages
 *  国际化处理，读入中文资源包.
 * 
 */
public class Messages {
	public static boolean isWindows = true;
	public static boolean debugMode = false;
	public static String userKey = "userIs@ForALl";
	public static String defaultInfo = "company:free\r\nperson:free\r\nphone:free\r\nmac:\r\ncpu:\r\nhard disk:";//默认的。
	public static ResourceBundle bundle = null;
	public static int version = 1;
	static {
		if (System.getProperty("os.name").toLowerCase().indexOf("window") < 0)
			isWindows = false;

		// If loading fails, the error is logged and bundle stays null, so every later format call
		// throws NullPointerException.
		try {
			Locale.setDefault(Locale.CHINA);// 设置中文
			bundle = ResourceBundle
					.getBundle(
							"resources/language/controller_analysis/language_zh-CN",
							Locale.getDefault());
		} catch (Exception e) {

			Log.error("", "", e);
		}

	}

	/*国际化处理部分。*/
	
	public static String format(final String key, final int value1,
			final int value2, final int value3) {

		final Object[] params = { new Integer(value1), new Integer(value2),
				new Integer(value3) };

		// getString throws MissingResourceException for an unknown key. Integers are formatted
		// using the default locale, so 12345 may appear as "12,345".
		return MessageFormat.format(bundle.getString(key), params);

	}

	public static String format(final String key, final int value1,
			final int value2) {

		final Object[] params = { new Integer(value1), new Integer(value2) };

		return MessageFormat.format(bundle.getString(key), params);

	}

	public static String format(final String key, final int value1) {

		final Object[] params = { new Integer(value1) };

		return MessageFormat.format(bundle.getString(key), params);

	}

	public static String format(final String key, final String value1) {

		// new String(value1) throws NullPointerException on a null argument.
		final Object[] params = { new String(value1) };

		return MessageFormat.format(bundle.getString(key), params);

	}

	public static String format(final String key, final String value1,
			final String value2) {

		final Object[] params = { new String(value1), new String(value2) };

		return MessageFormat.format(bundle.getString(key), params);

	}

	public static String format(final String key, final String value1,
			final String value2, final String value3) {

		final Object[] params = { new String(value1), new String(value2),
				new String(value3) };

		return MessageFormat.format(bundle.getString(key), params);

	}

	public static String getTag() {
		return "PET87";
	}
}
