/*
 * Reads a binary "<prefix>_url_index" file from dir and turns its records into ResourceInfo
 * objects, keyed by url number, in the owner's nameToTimeSeries map under key. Each record is a
 * 2-byte big-endian length, that many UTF-8 url bytes, a 2-byte url number, a 2-byte type tag and
 * one flag byte. loadIndex also splits out host, scheme and trailing type info, tracks folder
 * nesting, and writes counts to owner.countByName. parseUrls reads the same layout from any byte
 * range but keeps only number-to-url strings. joinIds builds the folder list that loadIndex stores
 * on each page record.
 */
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
	public AppState owner;

	/**
	 * 构造函数
	 * @param k 服务器标识
	 * @param prefix url类型文件前缀
	 * @param dir url类型文件路径*/
	public UrlIndexLoader(String k, String prefix, String dir, ConcurrentHashMap<String, int[]> lengths,AppState owner) {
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
			// A missing index file yields null, which loadIndex treats as nothing to load.
			if (!f.exists()) {
				return null;
			}
			FileInputStream fis = new FileInputStream(f);
			byte[] data = new byte[fis.available()];
			fis.read(data);
			fis.close();
			return data;
		} catch (Exception e) {
			Log.error(getTag(), "public byte[] readIndexFile():", e);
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
			// An existing map for this key is reused, so loading again replaces records with the
			// same url number but leaves the others in place.
			HashMap<Integer, ResourceInfo> m = owner.nameToTimeSeries.get(key);
			if (m == null) {
				m = new HashMap<Integer, ResourceInfo>();
				owner.nameToTimeSeries.put(key, m);
			}
			int i = 0;
			int urlNumber = 0;
			ArrayList<NamedLong> a = new ArrayList<NamedLong>(); // 存放folder的url
			HashMap<String, NamedLong> fh = new HashMap<String, NamedLong>(); // folder的url
			while (i < data.length) {
				ResourceInfo d = new ResourceInfo();
				len = IpAddressUtils.readUnsignedBE(data, i, 2);
				i += 2;
				d.url = new String(data, i, len, "utf-8");
				if (d.url.startsWith("http")) {
					int index0 = d.url.indexOf(":"); // 取://的位置
					int pos = d.url.indexOf("/", index0 + 4); // ://后的第一个/
					d.host = d.url.substring(index0 + 3, pos); // 取主机名
					if (d.url.startsWith("https")) { // 是https不是http
						d.https = true;
					}
					// Text after the last backquote is type info. An "_" in it splits off a
					// marker: a final "0" clears enabled, and the digits between "_" and the last
					// character become port. For "/p`img_350" this gives ip "img", port 35,
					// enabled false and url "/p".
					int tick = d.url.lastIndexOf("`"); // 最后一个"`"
					if (tick > 0) { // 存在URL类型信息
						d.ip = d.url.substring(tick + 1); // 类型信息
						int pos1 = d.ip.indexOf("_"); // labels的名称跟有无P３Ｐ标记
						if (pos1 > 0) { // 存在 ＰＴＰ标记
							if (d.ip.endsWith("0")) {
								d.enabled = false; // 非ＰＴＰ
							}
							d.port = Integer.valueOf(d.ip.substring(pos1 + 1, d.ip.length() - 1)); // PTP标识
							d.ip = d.ip.substring(0, pos1); // 去掉ＰＴＰ标识
						}

						d.url = d.url.substring(pos, tick); // 去掉主机名和类型
					} else {
						// Without type info only the scheme and host are removed; urls not
						// starting with "http" keep their whole text.
						d.url = d.url.substring(pos);
					}
				}
				i += len; // url字符串 2
				len = IpAddressUtils.readUnsignedBE(data, i, 2); // url号 2
				i += 2;
				d.index = len;
				len = IpAddressUtils.readUnsignedBE(data, i, 2); // 类型标记
				// Tag 120 opens an entry in both the open list a and fh. Tag 121 closes the first
				// open entry with the same url and picks up its byte length. Any other tag counts
				// as a page, adds one to every open entry and stores their names as contentType.
				// For example, 120 "/f", two pages, then 121 "/f" give urlNumber 2 and a key-"/f"
				// count of 2.
				if (len == 120) {
					NamedLong h = new NamedLong();
					h.name = d.url; // url 名称
					a.add(h);
					fh.put(h.name, h); // 加入folder表
				} else if (len == 121) {
					int aSize = a.size();
					for (int j = 0; j < aSize; j++) {
						NamedLong h = a.get(j);
						if (h.name.equals(d.url)) {
							a.remove(j);
							break;
						}
					}
					if (lengths != null) { // 记录字节长度
						int vv[] = lengths.get(d.url);
						if (vv != null) {
							d.size = vv[0]; // 字节长度
						}
					}
				} else { // 页面地址
					urlNumber++;
					int aSize = a.size();
					for (int j = 0; j < aSize; j++) {
						NamedLong s = a.get(j);
						s.value++; // 增加size值
					}
					d.contentType = joinIds(a);
				}
				d.classify(len);
				i += 2; // 保留
				// A flag byte of 1 sets keepAlive; a later record with the same url number
				// replaces the earlier one in m.
				if (data[i] == 1) {
					d.keepAlive = true; // 已经下载
				}
				i++;
				m.put(d.index, d);
			}
			// Counts are written only after the whole file parses; an exception partway through
			// leaves records already put in m but writes no counts.
			owner.countByName.put(key, urlNumber); // 记录页面URL条数
			for (Map.Entry<String, NamedLong> entry : fh.entrySet()) {
				owner.countByName.put(key + "-" + entry.getKey(), (int) entry.getValue().value);
			}
		} catch (Exception e) {
			Log.error(getTag(),"public void meth70():", e);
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
			ResourceInfo d = new ResourceInfo();
			l = IpAddressUtils.readUnsignedBE(data, start, 2);
			start += 2;
			d.url = new String(data, start, l, "utf-8");
			// url,number,flag
			int pos = d.url.lastIndexOf("`"); // 最后一个"`"
			if (pos > 0) { // 存在URL类型信息
				// Only when an "_" follows the last backquote is the url cut, at that "_"; host
				// and type name stay in the string, and without an "_" the whole text is kept.
				pos = d.url.indexOf("_", pos + 1);
				if (pos > 0) { // 是P2P
					d.url = d.url.substring(0, pos);
				}
			}
			start += l; // url字符串 2
			l = IpAddressUtils.readUnsignedBE(data, start, 2); // url号 2
			start += 2; // urlnumber
			d.index = l;
			l = IpAddressUtils.readUnsignedBE(data, start, 2); // 类型标记 2
			d.classify(l);
			start += 2; // flag
			if (data[start] == 1) {
				d.keepAlive = true; // 已经下载
			}
			start++; // url
			m.put(d.index, d.url);
		}
		return m;
	}

	/**
	 * 把url上游页面号字符串，用逗号分开url号字符串
	 * @param a 上游页面集合
	 * @return 
	 * */
	public String joinIds(ArrayList<NamedLong> a) {
		// Null or empty input gives ""; otherwise every name is preceded and followed by a comma,
		// e.g. ["/a","/b"] becomes ",/a,/b,".
		if (a == null || a.size() == 0) {
			return "";
		}
		int aSize = a.size();
		StringBuilder sb = new StringBuilder(aSize * 16);
		sb.append(",");
		for (int i = 0; i < aSize; i++) {
			sb.append(a.get(i).name).append(",");
		}
		return sb.toString();
	}

	public String getTag() {
		return "PET10";
	}

}
