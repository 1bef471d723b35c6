package telleRa;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 
 * 显示pdf,js,image,other url数据的时间/频率信息 */
public class TypeFilter {
	/** 过滤前缀 */
	public String prefix = null;

	IlIllIllIIllIIII owner;

	/** 截取请求次数的个数 */
	int limit = 0;

	/** 请求次数起始位 */
	int offset = 0;

	/** 名称 */
	public String name;

	/** labels集合在getPTableNames中的索引<br>
	 * 在请求用户集合    */
	int index = 0;

	/** 重用对象 */
	IIIlllIlIIllIIII context;

	/** 用户集合 */
	public ArrayList<llllIIllIIlIlIIl> items = null;

	/** 请求url地址集合*/
	public ArrayList<lllllIIIIIllIIII> entries = null;

	/** 构造函数
	 * @param owner 外部对象
	 * @param name 新建文件名
	 * @param index  labels集合在getPTableNames中的索引，在请求用户集合  
	 * 
	 * @param context 重用对象*/
	public TypeFilter(IlIllIllIIllIIII owner, String name, int index,
			IIIlllIlIIllIIII context) {
		this.owner = owner;
		this.name = name;
		this.index = index;
		this.context = context;
	}

	/**
	 * 设置过滤前缀并重建集合<br>
	 * @param m 过滤前缀<br>*/
	public void setPrefix(String m) {
		this.prefix = m;
		buildItems();
		buildEntries();
	}

	/**UserRequest标签的信息 */
	public void buildItems() {
		if (prefix == null) {
			items = new ArrayList<llllIIllIIlIlIIl>(
							context._$7._$10.size());
			int itemsSize = context._$7._$10.size();
			for (int i = 0; i < itemsSize; i++) {
				llllIIllIIlIlIIl item = context._$7._$10.get(i);
				items.add(item);
			}
		} else {
			items = new ArrayList<llllIIllIIlIlIIl>();
			int itemsSize = context._$7._$10.size();
			for (int i = 0; i < itemsSize; i++) {
				llllIIllIIlIlIIl item = context._$7._$10.get(i);
				if (item._$7.startsWith(prefix)) {
					items.add(item);
				}
			}
			if (prefix != null
					&& context._$7._$26.contains(prefix)) {
				Collections.sort(items, new Comparator<llllIIllIIlIlIIl>() {
					public int compare(llllIIllIIlIlIIl o1, llllIIllIIlIlIIl o2) {
						return o1._$6 > o2._$6 ? 1 : (o1._$6 < o2._$6 ? -1 : 0);
					}
				});
			}
		}
	}

	/** 构造url地址集合
	 * 参见buildItems*/
	public void buildEntries() {
		if (prefix == null) {
			entries = new ArrayList<lllllIIIIIllIIII>(context._$7._$9.size());
			int entriesSize = context._$7._$9.size();
			for (int i = 0; i < entriesSize; i++) {
				lllllIIIIIllIIII entry = context._$7._$9.get(i);
				entries.add(entry);
			}
		} else {
			entries = new ArrayList<lllllIIIIIllIIII>();
			int cnt = 0;
			int entries0Size = context._$7._$9.size();
			for (int i = 0; i < entries0Size; i++) {
				lllllIIIIIllIIII entry = context._$7._$9.get(i);
				if (entry._$5.startsWith(prefix)) {
					if (prefix != null
							&& context._$7._$26.contains(prefix)) {
						// 不含"@"的排在前面
						if (entry._$4.indexOf("@") < 0) {
							entries.add(cnt, entry);
							cnt++;
						} else {
							entries.add(entry);
						}
					} else {
						entries.add(entry);
					}
				}
			}
		}
	}
}
