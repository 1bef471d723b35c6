/*
 * Aggregates one user's request records into per-host counts and timing tables for an
 * OneUserAnalysis result. The constructor does the first pass: it adds each record to a
 * UserRequestList, and for each error-free record with a resolved ResourceInfo it raises the host
 * count, adds the duration to totalTime, collects contentType names into types, and records time
 * in the "all" table. process is a second pass, run after currentType is set, that records
 * matching records in a table named by currentType; getCount reads that table, and getTotalBytes
 * and getTotalTime read "all". buildAnalysis packages the host counts, tables and the user list.
 */
package telleRa;

import com.cloud.analysis.entity.OneUserAnalysis;
import com.cloud.analysis.entity.URLDetailEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class UserAnalysis {
	/** key:主机地址，V:请求次数 */
	public HashMap<String, Integer> hostCounts = new HashMap<String, Integer>();
	
	/** 定时请求URL集合 */
	ArrayList<RequestRecord> entries = null;

	/** F16代理的id*/
	String userId;

	/** 用户定时URL分析</br>
	 * k:url类型</br>
	 * V:类型下的请求URL集合<br>
	 * all：所有类型URL集合</br>
	 *  */
	public HashMap<String, HashMap<String, URLDetailEntity>> typeDetails = new HashMap<String, HashMap<String, URLDetailEntity>>();

	/**  网页url类型*/
	public ArrayList<String> types = new ArrayList<String>();

	/** url请求个数 */
	int count = 0;
	
	/** 当前总分析的URLs的类型，css,javascript,jpeg,png...*/
	public String currentType = "";

	/** 页面请求总时间，毫秒 */
	public long totalTime = 0L;

	/**有关user和type,host,url的总计数过程 格式为 0。 */
	DecimalFormat format = new DecimalFormat("######0.0");

	HashMap<Integer, ResourceInfo> urlsById;

	/** 分析时间索引 */
	int index = 0;

	int subIndex = 0;

	long timestamp = 0L;

	/** true:是否有效 */
	boolean enabled = true;

	/**  use only once. */
	boolean unique = true;

	ResultSession context;

	UserRequestList userList;

	/** 
	 * <br>
	 * @param nList 网页url集合
	 * @param index 分析时间索引
	 * @param checked true:是否有效
	 * */
	public UserAnalysis(ResultSession context, ArrayList<RequestRecord> nList, String userId,int index, int sIndex, long timestamp, boolean checked) {
		this.context = context;
		this.entries = nList;
		this.index = index;
		this.subIndex = sIndex;
		this.timestamp = timestamp;
		this.enabled = checked;
		this.userId = userId;
		// unique becomes false only when intValues holds more than 1 for this user; a missing
		// entry leaves it true.
		if (context.reportData.intValues.get(userId) != null) {
			if (context.reportData.intValues.get(userId) > 1) {
				unique = false;
			}
		}
		int nSize = nList.size();
		urlsById = context.reportData.nameToTimeSeries.get(userId);
		userList = new UserRequestList(context, urlsById,nSize,index);
		if (nSize > 0) {
			for (int i = 0; i < nSize; i++) {
				RequestRecord n = nList.get(i);
				userList.records.add(n);
				// Records that are not found, or whose status is not 0, still go into userList but
				// add nothing to counts or times.
				ResourceInfo d = findDetail(context, urlsById, n.id, index); // look up, then the fallback
				if (n.status == 0 && d != null) {  // no error
					if (d != null && d.host != null) { // has host
						Integer value = hostCounts.get(d.host);
						if (value == null) {
							hostCounts.put(d.host, 1);
						} else {
							hostCounts.put(d.host, value + 1);
						}
					}
					// The duration is endTime minus startTime, narrowed to int.
					int dis = (int) (n.endTime - n.startTime);
					totalTime += dis;
					if(d.contentType!=null){ // 加入URL类型集合
					    StringTokenizer st = new StringTokenizer(d.contentType, ",");
					    while (st.hasMoreTokens()) {
						    String v = st.nextToken();
						    if (!types.contains(v)) {
							   types.add(v);
						    }
					    }
					}
					count++;
					// Resource type, host and content-type names all go into the single "all"
					// table, so their keys share one namespace; a null host becomes a null key
					// there.
					record(dis, String.valueOf(d.resourceType),"all");
					record(dis,d.host,"all"); // host.
					if(d.contentType!=null && d.contentType.length()>0){ // not empty
					   StringTokenizer st = new StringTokenizer(d.contentType, ","); 
					   while (st.hasMoreTokens()) { // type
						   record(dis,st.nextToken(),"all");
					   }		
					}
				}
			}
		}
	}

	/**构造新用户分析过程数据的属性以及内容 */
	public OneUserAnalysis buildAnalysis() {
		OneUserAnalysis ua = new OneUserAnalysis();
		ua.setHost(hostCounts);
		ua.setType(typeDetails);
		// itemsByName must hold userId, or the x dereference throws NullPointerException.
		TaskStats x = context.reportData.itemsByName.get(userId);
		ua.setRecord(x.trtTemp);
		ua.setUrls(x.scripter);
		ua.setList(userList.toEntities());
		return ua;
	}

	/**<b>有关user和type,host,url的总计数过程</b>
	 * @param timeConsumed 消耗时间
	 * @param key k:服务器Id...) 用于type/host/service.
	 * @param type  "all"...
	 * */
	public void record(int timeConsumed, String key,String type) {
		// Creates the table for type and the entry for key on first use, then adds one request and
		// its time; two calls with 30 and 50 give number 2 and totalTime 80.
		HashMap<String, URLDetailEntity> m = typeDetails.get(type);
		if (m == null) {
			m = new HashMap<String, URLDetailEntity>();
			typeDetails.put(type, m);
		}
		URLDetailEntity et = m.get(key); // URLDetailEntity对象字符串
		if (et == null) {
			et = new URLDetailEntity();
			m.put(key, et);
		}
		et.number++;
		et.totalTime += timeConsumed;
	}

	/**返回当前分析类型下指定键的url请求总数 */
	public int getCount(String type) {
		try {
			// The lookup uses the currentType table, or "all" when currentType is empty, with the
			// argument as key. A missing table throws NullPointerException, which is caught and
			// returned as 0.
			HashMap<String, URLDetailEntity> m = this.getTypeMap(currentType);
			URLDetailEntity et = m.get(type);
			if (et == null) {
				return 0;
			} else {
				return et.number;
			}
		} catch (Exception e) {
			return 0;
		}
	}
	/** 返回指定type(以url类型字符串：css,javascript...作为hash的键)的页面大小<b>有待完善</b>
	 * @param type url的类型
	 * */
	public int getTotalBytes(String type) {
		URLDetailEntity blk = this.getTypeMap("all").get(type);
		if (blk == null) {
			// A key with no entry yields 1, not 0; getTotalTime does the same.
			return 1;
		} else {
			return blk.totalBytes;
		}
	}

	/**返回指定type(以url类型字符串：css,javascript...作为hash的键)的请求时间总和 */
	public long getTotalTime(String type) {
		URLDetailEntity blk = this.getTypeMap("all").get(type);
		if (blk == null) {
			return 1;
		} else {
			return blk.totalTime;
		}
	}

	/** 返回当前指定的url类型(css,javascript...)作为hash的键名 
	 * @param type url的类型
	 * @return HashMap<String, URLDetailEntity></BR>
	 * */
	public HashMap<String, URLDetailEntity> getTypeMap(String type) {
		// Null or empty falls back to "all"; the result is null when no table with that name has
		// been recorded yet.
		if (type == null || type.length() == 0) {
			type = "all";
		}
		return this.typeDetails.get(type);
	}

	/** 处理用户请求的所有网页url */
	public void process() {
		int nSize = entries.size();
		for (int i = 0; i < nSize; i++) {
			RequestRecord n = entries.get(i);
			ResourceInfo d = findDetail(context,urlsById, n.id, index); // find details.
			// Matching is by substring and ignores status: an empty currentType matches every
			// record with a non-null contentType, and "/a" also matches ",/ab,".
			if (d != null && d.contentType != null && d.contentType.indexOf(this.currentType) >= 0) {
				int dis = (int) (n.endTime - n.startTime);
				record(dis,String.valueOf(d.resourceType),currentType);
				record(dis,d.host,currentType); //+host主机地址
			}
		}
	}

	/** 基本url信息 
	 * @param context 参见DataMap
	 * @param urlsById key:url请求序号，V:UrlUtil对象
	 * @param id url的请求序号
	 * @param index F16请求用户的标识id
	 * */
	public static ResourceInfo findDetail(ResultSession context,
			HashMap<Integer, ResourceInfo> urlsById, int id, int index) {
		// The user's own map is checked first, then the idToTimeSeries entry for index; the result
		// is null when neither holds id, and urlsById must not be null.
		ResourceInfo d = urlsById.get(id);
		if (d == null && context.reportData.idToTimeSeries.get(index) != null) {
			d = context.reportData.idToTimeSeries.get(index).get(id); // try
		}
		return d;
	}
}
