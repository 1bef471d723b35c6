/*
 * Builds a filtered view of a report session: items taken from the session's configs list and
 * entries taken from its prints list, each kept only when its taskDes starts with prefix.
 * setPrefix stores the prefix and rebuilds both lists, so code that assigns prefix directly must
 * call buildItems and buildEntries itself. A null prefix copies both source lists whole, in their
 * original order, with no sorting or reordering.
 */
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

	WebDetailReport owner;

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
	ResultSession context;

	/** 用户集合 */
	public ArrayList<ErrorStats> items = null;

	/** 请求url地址集合*/
	public ArrayList<AgentTotals> entries = null;

	/** 构造函数
	 * @param owner 外部对象
	 * @param name 新建文件名
	 * @param index  labels集合在getPTableNames中的索引，在请求用户集合  
	 * 
	 * @param context 重用对象*/
	public TypeFilter(WebDetailReport owner, String name, int index,
			ResultSession context) {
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
			// The new list holds the same objects as configs, so adding to or removing from it
			// leaves the session list alone, but changes to an item are shared.
			items = new ArrayList<ErrorStats>(
							context.reportData.configs.size());
			int itemsSize = context.reportData.configs.size();
			for (int i = 0; i < itemsSize; i++) {
				ErrorStats item = context.reportData.configs.get(i);
				items.add(item);
			}
		} else {
			items = new ArrayList<ErrorStats>();
			int itemsSize = context.reportData.configs.size();
			for (int i = 0; i < itemsSize; i++) {
				ErrorStats item = context.reportData.configs.get(i);
				if (item.taskDes.startsWith(prefix)) {
					items.add(item);
				}
			}
			// When the prefix is in the session's filterSet, matching items are sorted ascending
			// by failedType; Collections.sort is stable, so items with equal failedType keep their
			// configs order.
			if (prefix != null
					&& context.reportData.filterSet.contains(prefix)) {
				Collections.sort(items, new Comparator<ErrorStats>() {
					public int compare(ErrorStats o1, ErrorStats o2) {
						return o1.failedType > o2.failedType ? 1 : (o1.failedType < o2.failedType ? -1 : 0);
					}
				});
			}
		}
	}

	/** 构造url地址集合
	 * 参见buildItems*/
	public void buildEntries() {
		if (prefix == null) {
			entries = new ArrayList<AgentTotals>(context.reportData.prints.size());
			int entriesSize = context.reportData.prints.size();
			for (int i = 0; i < entriesSize; i++) {
				AgentTotals entry = context.reportData.prints.get(i);
				entries.add(entry);
			}
		} else {
			entries = new ArrayList<AgentTotals>();
			int cnt = 0;
			int entries0Size = context.reportData.prints.size();
			for (int i = 0; i < entries0Size; i++) {
				AgentTotals entry = context.reportData.prints.get(i);
				if (entry.taskDes.startsWith(prefix)) {
					// For prefixes in filterSet, entries whose displayName has no "@" are inserted
					// at position cnt, which keeps them in source order ahead of all "@" entries;
					// sources A@x, B, C@y, D give B, D, A@x, C@y.
					if (prefix != null
							&& context.reportData.filterSet.contains(prefix)) {
						// 不含"@"的排在前面
						if (entry.displayName.indexOf("@") < 0) {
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
