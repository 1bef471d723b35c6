package telleRa;

/** 失败代码与URL类型的显示文字 */
public class CodeNames {
	static String[] codeNames = { "", "HTTP", "time", "tcp", "asset", "file", "serverTcp", "dns", "tls", "callJava" };
	static String[] typeNames = { "其他", "页面", "脚本", "样式", "图片" };

	/** 代码1为HTTP状态错误，有状态文字时显示它 */
	public static String describe(int code, String text) {
		if (code == 1 && text != null)
			return text;
		return WebUserTable.errorName(null, code >= 0 && code < codeNames.length ? codeNames[code] : "other");
	}

	public static String describe(int resourceType) {
		if (resourceType >= 0 && resourceType < typeNames.length)
			return typeNames[resourceType];
		return String.valueOf(resourceType);
	}
}
