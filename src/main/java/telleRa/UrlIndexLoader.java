package telleRa;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据类型文件索引装载
 */
public class UrlIndexLoader {
	/** url数据类型文件路径*/
	String dir = null;

	/** url类型文件前缀*/
	String prefix;

	/** 类型 */
	String key;

	/** k:url,V:字节长度 */
	public ConcurrentHashMap<String, int[]> lengths;

	/** 重用信息对象 */
	public llIllIllIIllIIII owner;

	/**
	 * 构造函数
	 * @param k 服务器标识
	 * @param prefix url类型文件前缀
	 * @param dir url类型文件路径*/
	public UrlIndexLoader(String k, String prefix, String dir, ConcurrentHashMap<String, int[]> lengths,llIllIllIIllIIII owner) {
		this.prefix = prefix;
		this.key = k;
		this.dir = dir;
		this.lengths = lengths;
		this.owner=owner;
	}

	/**
	 *  读取类型文件的索引
	 * @return 类型索引文件内容 */
	public byte[] readIndexFile() {
		try {
			File f = new File(dir + "/" + prefix + "_url_index"); // 索引文件
			if (!f.exists()) {
				return null;
			}
			FileInputStream fis = new FileInputStream(f);
			byte[] data = new byte[fis.available()];
			fis.read(data);
			fis.close();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 装载索引
	 *  */
	public void loadIndex() {
		byte[] data = readIndexFile();
		if (data == null) {
			return;
		}
		int len;
		try {
			HashMap<Integer, IlIllIIIIIllIIII> m = owner._$32.get(key);
			if (m == null) {
				m = new HashMap<Integer, IlIllIIIIIllIIII>();
				owner._$32.put(key, m);
			}
			int i = 0;
			int urlNumber = 0;
			ArrayList<lIlllIIIIIllIIII> a = new ArrayList<lIlllIIIIIllIIII>(); // 存放folder的url
			HashMap<String, lIlllIIIIIllIIII> fh = new HashMap<String, lIlllIIIIIllIIII>(); // folder的url
			while (i < data.length) {
				IlIllIIIIIllIIII d = new IlIllIIIIIllIIII();
				len = IIlIIlIIllIIIIII._$4(data, i, 2);
				i += 2;
				d._$13 = new String(data, i, len, "utf-8");
				if (d._$13.startsWith("http")) {
					int index0 = d._$13.indexOf(":"); // 取://的位置
					int pos = d._$13.indexOf("/", index0 + 4); // ://后的第一个/
					d._$12 = d._$13.substring(index0 + 3, pos); // 取主机名
					if (d._$13.startsWith("https")) { // 是https不是http
						d._$11 = true;
					}
					int tick = d._$13.lastIndexOf("`"); // 最后一个"`"
					if (tick > 0) { // 存在URL类型信息
						d._$10 = d._$13.substring(tick + 1); // 类型信息
						int pos1 = d._$10.indexOf("_"); // labels的名称跟有无P３Ｐ标记
						if (pos1 > 0) { // 存在 ＰＴＰ标记
							if (d._$10.endsWith("0")) {
								d._$2 = false; // 非ＰＴＰ
							}
							d._$3 = Integer.valueOf(d._$10.substring(pos1 + 1, d._$10.length() - 1)); // PTP标识
							d._$10 = d._$10.substring(0, pos1); // 去掉ＰＴＰ标识
						}

						d._$13 = d._$13.substring(pos, tick); // 去掉主机名和类型
					} else {
						d._$13 = d._$13.substring(pos);
					}
				}
				i += len; // url字符串 2
				len = IIlIIlIIllIIIIII._$4(data, i, 2); // url号 2
				i += 2;
				d._$14 = len;
				len = IIlIIlIIllIIIIII._$4(data, i, 2); // 类型标记
				if (len == 120) {
					lIlllIIIIIllIIII h = new lIlllIIIIIllIIII();
					h._$2 = d._$13; // url 名称
					a.add(h);
					fh.put(h._$2, h); // 加入folder表
				} else if (len == 121) {
					int aSize = a.size();
					for (int j = 0; j < aSize; j++) {
						lIlllIIIIIllIIII h = a.get(j);
						if (h._$2.equals(d._$13)) {
							a.remove(j);
							break;
						}
					}
					if (lengths != null) { // 记录字节长度
						int vv[] = lengths.get(d._$13);
						if (vv != null) {
							d._$5 = vv[0]; // 字节长度
						}
					}
				} else { // 页面地址
					urlNumber++;
					int aSize = a.size();
					for (int j = 0; j < aSize; j++) {
						lIlllIIIIIllIIII s = a.get(j);
						s._$1++; // 增加size值
					}
					d._$4 = joinIds(a);
				}
				d._$1(len);
				i += 2; // 保留
				if (data[i] == 1) {
					d._$9 = true; // 已经下载
				}
				i++;
				m.put(d._$14, d);
			}
			owner._$18.put(key, urlNumber); // 记录页面URL条数
			for (Map.Entry<String, lIlllIIIIIllIIII> entry : fh.entrySet()) {
				owner._$18.put(key + "-" + entry.getKey(), entry.getValue()._$1);
			}
		} catch (Exception e) {
			llIIIlIIllIIIIII._$1(getTag(),"public void meth70():", e);
		}
	}

	/**
	 * 解析ＵＲＬ类型索引
	 * @param data ＵＲＬ类型文件内容
	 * @param offset 起始
	 * @param len 要解析的长度
	 * @return URL</br>*/
	public HashMap<Integer, String> parseUrls(byte[] data, int offset, int len) throws Exception {
		HashMap<Integer, String> m = new HashMap<Integer, String>();
		int start = offset;
		int end = start + len;
		int l = 0;
		while (start < end) { // within boundary.
			IlIllIIIIIllIIII d = new IlIllIIIIIllIIII();
			l = IIlIIlIIllIIIIII._$4(data, start, 2);
			start += 2;
			d._$13 = new String(data, start, l, "utf-8");
			// url,number,flag
			int pos = d._$13.lastIndexOf("`"); // 最后一个"`"
			if (pos > 0) { // 存在URL类型信息
				pos = d._$13.indexOf("_", pos + 1);
				if (pos > 0) { // 是P2P
					d._$13 = d._$13.substring(0, pos);
				}
			}
			start += l; // url字符串 2
			l = IIlIIlIIllIIIIII._$4(data, start, 2); // url号 2
			start += 2; // urlnumber
			d._$14 = l;
			l = IIlIIlIIllIIIIII._$4(data, start, 2); // 类型标记 2
			d._$1(l);
			start += 2; // flag
			if (data[start] == 1) {
				d._$9 = true; // 已经下载
			}
			start++; // url
			m.put(d._$14, d._$13);
		}
		return m;
	}

	/**
	 * 把url上游页面号字符串，用逗号分开url号字符串
	 * @param a 上游页面集合
	 * @return 
	 * */
	public String joinIds(ArrayList<lIlllIIIIIllIIII> a) {
		if (a == null || a.size() == 0) {
			return "";
		}
		int aSize = a.size();
		StringBuilder sb = new StringBuilder(aSize * 16);
		sb.append(",");
		for (int i = 0; i < aSize; i++) {
			sb.append(a.get(i)._$2).append(",");
		}
		return sb.toString();
	}

	public String getTag() {
		return "PET10";
	}

}
