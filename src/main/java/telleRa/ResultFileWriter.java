package telleRa;

import com.alibaba.fastjson.JSON;

/** 保存结果文件result.rpet：会话的整体数据(各节点的统计项及全部曲线点)与日志，JSON格式 */
public class ResultFileWriter {
	String path;
	ResultSession session;

	public ResultFileWriter(String path, ResultSession session) {
		this.path = path;
		this.session = session;
	}

	public void save() {
		try {
			String json = session.toJson(false, true, true);
			IpAddressUtils.writeFileBytes(path, ("{\"name\":" + JSON.toJSONString(session.resultPrefix) + ",\"result\":" + json + "}").getBytes("utf-8"));
		} catch (Exception e) {
			Log.error("PET44", "", e);
		}
	}
}
